// Stand-in for the Weibo SDK's text content (com.sina.weibo.sdk.api.TextObject). Short names as
// the callers use them: a is the action URL, d the title, g the text.
package com.sina.weibo.sdk.api;

public class TextObject {

	public String a;
	public String d;
	public String g;
}
