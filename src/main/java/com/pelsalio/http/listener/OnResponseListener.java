/*
 * Takes a reply's status, headers and body, gunzips the body when the Content-Encoding header
 * mentions gzip, and passes the raw and decoded bytes to onSuccess. A body that fails to gunzip
 * goes to onError instead, so each reply ends in only one of the two callbacks.
 */
package com.pelsalio.http.listener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Takes the reply from RequestMultiplexer and hands it on with the body gunzipped when the
 * Content-Encoding is gzip.
 */
public abstract class OnResponseListener {

	/**
	 * raw is the body as received; decoded is it gunzipped for Content-Encoding gzip, else the same
	 * bytes.
	 */
	public abstract void onSuccess(int statusCode, byte[] raw, byte[] decoded, Map headers);

	public abstract void onError(Throwable error);

	/**
	 * Forwards to the abstract Throwable form, so a subclass implements only that one.
	 */
	public void onError(Exception error) {
		onError((Throwable) error);
	}

	public void onResponse(int statusCode, String statusMessage, Map headers, byte[] body) {
		byte[] decoded = body;
		Object encoding = headers == null ? null : headers.get("Content-Encoding");
		// The match is a substring of the lowercased value, so GZIP or x-gzip also decode. A null
		// body or headers map skips decoding. The lookup uses the exact key Content-Encoding.
		if (body != null && encoding != null && String.valueOf(encoding).toLowerCase().contains("gzip")) {
			try {
				decoded = gunzip(body);
			} catch (IOException e) {
				onError(e);
				return;
			}
		}
		onSuccess(statusCode, body, decoded, headers);
	}

	/**
	 * Reads the whole gzip stream into memory in 4096-byte steps; corrupt or cut-off data throws
	 * IOException, which onResponse turns into onError.
	 */
	private static byte[] gunzip(byte[] data) throws IOException {
		GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
