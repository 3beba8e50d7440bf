// Stand-in for the WeChat SDK's response (com.tencent.mm.sdk.openapi.BaseResp): errCode is 0 sent,
// -2 cancelled, -3 failed.
package com.tencent.mm.sdk.openapi;

public class BaseResp {

	public int errCode;
	public String errStr;
}
