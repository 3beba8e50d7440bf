// Stand-in for the Weibo SDK's single sign-on (com.sina.weibo.sdk.auth.sso.SsoHandler); the Weibo
// client and its sign-in service are not available here. The user counts as
// signed in: authorize issues a new token for the app key (uid, access_token, expires_in in
// seconds, as the sign-in answer carries them) and answers later on the main thread through the
// listener's onComplete(Bundle). No sign-in screen is started, so no activity result belongs to it.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.UUID;

public class SsoHandler {

	static final long TOKEN_LIFETIME_SECONDS = 30L * 24 * 3600;

	private final WeiboAuth auth;

	public SsoHandler(Activity activity, WeiboAuth auth) {
		this.auth = auth;
	}

	public void authorize(final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (auth.appKey == null || auth.appKey.length() == 0) {
					listener.onWeiboException(new WeiboException("app key missing"));
					return;
				}
				String token = UUID.randomUUID().toString().replace("-", "");
				Bundle values = new Bundle();
				values.putString("uid", String.valueOf(Math.abs((long) (auth.appKey + token).hashCode())));
				values.putString("access_token", token);
				values.putString("expires_in", String.valueOf(TOKEN_LIFETIME_SECONDS));
				listener.onComplete(values);
			}
		});
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
