// Stand-in for the WeChat SDK's message request (com.tencent.mm.sdk.openapi.SendMessageToWX).
// Short names as the callers use them: Req.a is the transaction (in BaseReq), b the message,
// c the scene (0 a chat, 1 Moments).
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req extends BaseReq {
		public WXMediaMessage b;
		public int c;
	}
}
