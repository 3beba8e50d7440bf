// Stand-in for the WeChat SDK's API handle (com.tencent.mm.sdk.openapi.IWXAPI); the SDK and the
// WeChat client are not available here.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
