/*
 * Shares a link to QQ through the Tencent SDK. share builds a Bundle with the text fields and one
 * image, then shareWithBundle tags it and calls shareToQQ. The IUiListener from createListener
 * forwards the SDK's cancel, complete and error callbacks to the listener inherited from Social.
 * The Tencent instance is created once per object and also receives every onActivityResult.
 * QzoneSocial reuses both the instance and the listener.
 */
package com.duowan.social.tencent.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.duowan.social.Social;
import com.duowan.social.SocialUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class QqSocial extends Social {

	protected Tencent tencent;

	public QqSocial(Activity activity) {
		super(activity);
		tencent = Tencent.createInstance(Social.QQ.appId, activity.getApplicationContext());
	}

	@Override
	public String getEventId() {
		return Social.QQ.successEvent;
	}

	@Override
	public String getDisplayName(Context context) {
		return "QQ";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (tencent != null) {
			tencent.onActivityResult(requestCode, resultCode, data);
		}
		// A result with request code 0, result code 0 and no data also counts as success, so
		// onSuccess can fire here as well as from the SDK callback.
		if (requestCode == 0 && resultCode == 0 && data == null) {
			if (listener != null) {
				listener.onSuccess();
			}
		}
	}

	protected void shareWithBundle(Activity activity, Bundle params) {
		params.putInt("cflag", 2);
		tencent.shareToQQ(activity, params, createListener(activity));
	}

	@Override
	public void share(Activity activity, String title, String summary, String targetUrl, String imageUrl) {
		Bundle params = new Bundle();
		params.putString("appName", getAppLabel(activity));
		// Empty text fields are left out of the Bundle instead of being sent as empty strings.
		if (!TextUtils.isEmpty(title))
			params.putString("title", title);// 标题
		if (!TextUtils.isEmpty(summary))
			params.putString("summary", summary);// 摘要
		if (!TextUtils.isEmpty(targetUrl))
			params.putString("targetUrl", targetUrl);// 内容地址
		// When no URL is given, the app icon is saved to a file and used, or skipped if saving
		// returns null. A value starting with "http" is sent as a remote imageUrl. Anything else,
		// such as "/sdcard/a.png", is sent as a local path.
		if (TextUtils.isEmpty(imageUrl)) {
			String iconPath = SocialUtil.saveAppIcon(activity);
			if (iconPath != null) {
				params.putString("imageLocalUrl", iconPath);
			}
		} else if (imageUrl.startsWith("http")) {
			params.putString("imageUrl", imageUrl);
		} else {
			params.putString("imageLocalUrl", imageUrl);
		}
		params.putInt("req_type", 1);
		shareWithBundle(activity, params);
	}

	@Override
	public boolean isAvailable(Activity activity) {
		return Util.a(activity);
	}

	protected IUiListener createListener(final Activity activity) {
		return new IUiListener() {

			@Override
			public void onCancel() {
				if (listener != null) {
					listener.onCancel();
				}
			}

			@Override
			public void onComplete(Object response) {
				try {
					// The response is parsed only to pass it to handleResponse, which ignores its
					// content. If parsing fails, the error is printed and the listener is not
					// told.
					JSONObject jsonObject = new JSONObject(response.toString());
					handleResponse(jsonObject);
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
			}

			@Override
			public void onError(UiError error) {
				if (listener != null) {
					listener.onError(error.errorMessage);
				}
			}

			protected void handleResponse(JSONObject response) {
				if (listener != null) {
					listener.onSuccess();
				}
			}

		};
	}
}
