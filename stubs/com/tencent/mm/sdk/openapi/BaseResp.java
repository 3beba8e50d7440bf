// Stand-in for the WeChat SDK's response (com.tencent.mm.sdk.openapi.BaseResp). Short names as the
// callers use them: a is errCode (0 sent, -2 cancelled, -3 failed), b errStr.
package com.tencent.mm.sdk.openapi;

public class BaseResp {

	public int a;
	public String b;
}
