// Stand-in for the QQ SDK's error (com.tencent.tauth.UiError).
package com.tencent.tauth;

public class UiError {

	public String errorMessage;

	public UiError(String message) {
		errorMessage = message;
	}
}
