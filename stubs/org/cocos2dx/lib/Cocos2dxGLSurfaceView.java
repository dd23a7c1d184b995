package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;

/**
 * Stand-in for the cocos2d-x engine's GL view, with no renderer: it forwards every key press to
 * its HardkeyPress delegate and consumes the back key, so that the delegate decides about quitting.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	private HardkeyPress mKeyPressDelegate;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		setFocusableInTouchMode(true);
	}

	public void setMkeyPressDelegate(HardkeyPress delegate) {
		mKeyPressDelegate = delegate;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent pKeyEvent) {
		if (mKeyPressDelegate != null) {
			mKeyPressDelegate.keyPressed(keyCode, pKeyEvent);
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, pKeyEvent);
	}
}
