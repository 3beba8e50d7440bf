/*
 * Turns the decoded bytes of a successful reply into a UTF-8 string and passes it to the text form
 * of onSuccess; a null body gives null text.
 */
package com.pelsalio.http.listener;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * Hands on the decoded body as UTF-8 text.
 */
public abstract class OnTextResponseListener extends OnResponseListener {

	public abstract void onSuccess(int statusCode, String content, String raw, Map headers);

	@Override
	public void onSuccess(int statusCode, byte[] raw, byte[] decoded, Map headers) {
		String text = decoded == null ? null : new String(decoded, Charset.forName("UTF-8"));
		onSuccess(statusCode, text, text, headers);
	}
}
