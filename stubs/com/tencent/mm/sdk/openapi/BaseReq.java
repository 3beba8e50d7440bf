// Stand-in for the WeChat SDK's request base (com.tencent.mm.sdk.openapi.BaseReq). Short name as
// the callers use it: a is the transaction.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

	public String a;
}
