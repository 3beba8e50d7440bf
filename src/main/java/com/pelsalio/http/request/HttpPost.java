/*
 * Sends the bytes from setBody as they are. Without them it sends the encoded params and sets a
 * form Content-Type, unless one was already added in any letter case.
 */
package com.pelsalio.http.request;

import java.io.IOException;

/**
 * A POST of the body given by setBody, or else of the params as a URL-encoded form.
 */
public class HttpPost extends Http {

	@Override
	protected String getMethod() {
		return "POST";
	}

	@Override
	protected byte[] getRequestBody() throws IOException {
		if (body != null) {
			return body;
		}
		if (!hasHeader("Content-Type")) {
			addHeader("Content-Type", "application/x-www-form-urlencoded");
		}
		return encodeParams().getBytes("UTF-8");
	}
}
