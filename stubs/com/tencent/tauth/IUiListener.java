package com.tencent.tauth;

import org.json.JSONObject;

/**
 * Stand-in for the QQ SDK's listener: the answer of a QQ login or share screen.
 */
public interface IUiListener {
	void onComplete(JSONObject response);

	void onError(UiError e);

	void onCancel();
}
