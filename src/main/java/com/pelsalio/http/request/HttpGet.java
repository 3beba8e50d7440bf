/*
 * Sends a GET with no body, so execute writes no Content-Length, and puts the encoded params in
 * the request target.
 */
package com.pelsalio.http.request;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * A GET; the params are appended to the URL's query.
 */
public class HttpGet extends Http {

	@Override
	protected String getMethod() {
		return "GET";
	}

	@Override
	protected String getRequestTarget() {
		String target = super.getRequestTarget();
		try {
			String query = encodeParams();
			if (query.length() > 0) {
				// An existing query is extended with '&': for /p?a=1 and params {b="x y"} the
				// target becomes /p?a=1&b=x+y.
				target += (url.getQuery() == null ? "?" : "&") + query;
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always there.
			throw new IllegalStateException(e);
		}
		return target;
	}

	@Override
	protected byte[] getRequestBody() throws IOException {
		return null;
	}
}
