// Stand-in for the Weibo SDK's share answer (com.sina.weibo.sdk.api.share.BaseResponse): errCode 0
// shared, 1 cancelled, 2 failed, with errMsg.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

	public int errCode;
	public String errMsg;
}
