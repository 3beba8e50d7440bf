// Stand-in for the WeChat SDK's API handle (com.tencent.mm.sdk.openapi.IWXAPI); the SDK and the
// WeChat client are not available here. Short names as the callers call them: a() is
// isWXAppInstalled, b() isWXAppSupportAPI.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

	boolean a();

	boolean b();

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
