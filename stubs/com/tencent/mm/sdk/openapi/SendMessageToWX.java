// Stand-in for the WeChat SDK's message request (com.tencent.mm.sdk.openapi.SendMessageToWX): the
// scene is 0 for a chat, 1 for Moments.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req extends BaseReq {
		public WXMediaMessage message;
		public int scene;
	}
}
