// Stand-in for the QQ SDK's error (com.tencent.tauth.UiError). Short name as the callers use it:
// b is the error message.
package com.tencent.tauth;

public class UiError {

	public String b;

	public UiError(String message) {
		b = message;
	}
}
