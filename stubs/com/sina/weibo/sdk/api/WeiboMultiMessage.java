// Stand-in for the Weibo SDK's message (com.sina.weibo.sdk.api.WeiboMultiMessage). Short names as
// the callers use them: a is the text, b the image.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

	public TextObject a;
	public ImageObject b;
}
