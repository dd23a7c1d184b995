package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ SDK; the sign-in service is not rebuilt. The QQ login and share screens are started
 * for a result, and whoever answers them as QQ gives the JSON in the result's extra "response",
 * which comes back through the activity's onActivityResult.
 */
public class Tencent {
	private static final int REQUEST_LOGIN = 3001;
	private static final int REQUEST_SHARE = 3002;
	private static final Map<String, Tencent> instances = new HashMap<String, Tencent>();

	private final String appId;
	private boolean sessionValid;
	private IUiListener listener;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static synchronized Tencent createInstance(String appId, Context context) {
		Tencent tencent = instances.get(appId);
		if (tencent == null) {
			tencent = new Tencent(appId);
			instances.put(appId, tencent);
		}
		return tencent;
	}

	public boolean isSessionValid() {
		return sessionValid;
	}

	public void logout(Context context) {
		sessionValid = false;
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		Intent intent = new Intent("com.tencent.tauth.LOGIN").putExtra("scope", scope);
		start(activity, intent, REQUEST_LOGIN, listener);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		start(activity, new Intent("com.tencent.tauth.SHARE").putExtras(params), REQUEST_SHARE, listener);
	}

	private void start(Activity activity, Intent intent, int requestCode, IUiListener listener) {
		this.listener = listener;
		activity.startActivityForResult(intent.putExtra("appId", appId), requestCode);
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_SHARE) {
			return false;
		}
		if (resultCode == Activity.RESULT_CANCELED) {
			listener.onCancel();
			return true;
		}
		String response = data.getStringExtra("response");
		try {
			JSONObject values = new JSONObject(response);
			// Any response that parses as JSON, even {}, makes the login session valid in this
			// stub until logout; the real QQ SDK treats a session as valid only while it holds an
			// unexpired access token.
			sessionValid |= requestCode == REQUEST_LOGIN;
			listener.onComplete(values);
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.getMessage(), response));
		}
		return true;
	}
}
