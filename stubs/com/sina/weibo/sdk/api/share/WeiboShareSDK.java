// Stand-in for the Weibo SDK's share entry (com.sina.weibo.sdk.api.share.WeiboShareSDK) and, with
// it, for the Weibo client, which is not installed here. The client counts as installed. A sent
// request with text is taken as posted by the user: the answer comes back as the client gives it,
// a new intent to the activity that sent it (single top), which reads it with
// handleWeiboResponse; a request without text is answered as failed.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class WeiboShareSDK {

	static final String EXTRA_ERR_CODE = "weibo.resp.errCode";
	static final String EXTRA_ERR_MSG = "weibo.resp.errMsg";

	public static IWeiboShareAPI createWeiboAPI(final Context context, final String appKey) {
		return new IWeiboShareAPI() {
			private boolean registered;

			@Override
			public boolean isWeiboAppInstalled() {
				return true;
			}

			@Override
			public boolean isWeiboAppSupportAPI() {
				return true;
			}

			@Override
			public boolean registerApp() {
				registered = !TextUtils.isEmpty(appKey);
				return registered;
			}

			@Override
			public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
				if (!registered || request == null || request.multiMessage == null) {
					return false;
				}
				boolean hasText = request.multiMessage.textObject != null && !TextUtils.isEmpty(request.multiMessage.textObject.text);
				Intent answer = new Intent().setClassName(context, context.getClass().getName());
				answer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				if (!(context instanceof Activity)) {
					answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				answer.putExtra(EXTRA_ERR_CODE, hasText ? 0 : 2);
				answer.putExtra(EXTRA_ERR_MSG, hasText ? "" : "empty text");
				context.startActivity(answer);
				return true;
			}

			@Override
			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
				if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
					return false;
				}
				BaseResponse resp = new BaseResponse();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 2);
				resp.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
				response.onResponse(resp);
				return true;
			}
		};
	}
}
