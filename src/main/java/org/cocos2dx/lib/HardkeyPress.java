/*
 * Callback through which the engine hands hardware key events to a delegate.
 */
package org.cocos2dx.lib;

import android.view.KeyEvent;

public interface HardkeyPress {
	void keyPressed(int keyCode, KeyEvent pKeyEvent);
}
