// Stand-in for the Weibo SDK's share API (com.sina.weibo.sdk.api.share.IWeiboShareAPI). Short
// names as the callers call them: a() isWeiboAppInstalled, b() isWeiboAppSupportAPI, c()
// registerApp, a(Intent, Response) handleWeiboResponse, a(request) sendRequest.
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {

	boolean a();

	boolean b();

	boolean c();

	boolean a(Intent intent, IWeiboHandler.Response response);

	boolean a(SendMultiMessageToWeiboRequest request);
}
