// Stand-in for the QQ SDK (com.tencent.tauth.Tencent); the SDK and the QQ client are not available
// here. A share (shareToQQ, shareToQzone) starts the client for a result (intent action
// ACTION_SHARE, the share's fields as extras); the client's answer comes back through the
// activity's onActivityResult, which hands it to onActivityResult here: RESULT_OK is a completed
// share, anything else a cancel.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	public static final String ACTION_SHARE = "com.tencent.tauth.action.SHARE";
	public static final String EXTRA_TARGET = "com.tencent.tauth.extra.TARGET";
	static final int REQUEST_SHARE_QQ = 5101;
	static final int REQUEST_SHARE_QZONE = 5102;

	private final String appId;
	private IUiListener pending;
	private int pendingRequest;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share(activity, params, listener, "qq", REQUEST_SHARE_QQ);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share(activity, params, listener, "qzone", REQUEST_SHARE_QZONE);
	}

	private void share(Activity activity, Bundle params, IUiListener listener, String target, int request) {
		pending = listener;
		pendingRequest = request;
		Intent intent = new Intent(ACTION_SHARE).putExtras(params);
		intent.putExtra("appId", appId).putExtra(EXTRA_TARGET, target);
		activity.startActivityForResult(intent, request);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (pending == null || requestCode != pendingRequest) {
			return;
		}
		IUiListener listener = pending;
		pending = null;
		if (resultCode != Activity.RESULT_OK) {
			listener.onCancel();
			return;
		}
		try {
			listener.onComplete(new JSONObject().put("ret", 0));
		} catch (JSONException e) {
			listener.onError(new UiError(e.getMessage()));
		}
	}
}
