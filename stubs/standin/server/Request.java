/*
 * Part of the stand-in for the app's server (see StandInServer): one HTTP request as the
 * handlers read it, with the query, a URL-encoded form body or a multipart/form-data body taken
 * apart into fields and file parts.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

final class Request {

	/** A file part of a multipart body. */
	static final class Part {
		final String fileName;
		final String contentType;
		final byte[] data;

		Part(String fileName, String contentType, byte[] data) {
			this.fileName = fileName;
			this.contentType = contentType;
			this.data = data;
		}
	}

	final String method;
	final String path;
	final String host;
	final byte[] body;
	final Map<String, String> params = new HashMap<String, String>();
	final Map<String, Part> files = new HashMap<String, Part>();

	Request(HttpExchange exchange) throws IOException {
		method = exchange.getRequestMethod();
		path = exchange.getRequestURI().getRawPath();
		host = exchange.getRequestHeaders().getFirst("Host");
		body = readAll(exchange.getRequestBody());
		parseQuery(exchange.getRequestURI().getRawQuery());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type == null) {
			return;
		}
		String lower = type.toLowerCase();
		if (lower.startsWith("application/x-www-form-urlencoded")) {
			parseQuery(new String(body, "ISO-8859-1"));
		} else if (lower.startsWith("multipart/form-data")) {
			int b = lower.indexOf("boundary=");
			if (b >= 0) {
				String boundary = type.substring(b + 9).trim();
				if (boundary.startsWith("\"") && boundary.endsWith("\"")) {
					boundary = boundary.substring(1, boundary.length() - 1);
				}
				parseMultipart(boundary);
			}
		}
	}

	String param(String name) {
		return params.get(name);
	}

	long longParam(String name, long fallback) {
		try {
			return Long.parseLong(params.get(name).trim());
		} catch (Exception e) {
			return fallback;
		}
	}

	private void parseQuery(String query) throws UnsupportedEncodingException {
		if (query == null || query.length() == 0) {
			return;
		}
		for (String pair : query.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	/**
	 * Parts are separated by CRLF "--" boundary; each has its headers, an empty line and its bytes.
	 */
	private void parseMultipart(String boundary) throws UnsupportedEncodingException {
		byte[] delimiter = ("--" + boundary).getBytes("ISO-8859-1");
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF after the boundary
			int headEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
			if (headEnd < 0) {
				break;
			}
			int next = indexOf(body, ("\r\n--" + boundary).getBytes("ISO-8859-1"), headEnd + 4);
			if (next < 0) {
				break;
			}
			String head = new String(body, start, headEnd - start, "UTF-8");
			byte[] data = new byte[next - (headEnd + 4)];
			System.arraycopy(body, headEnd + 4, data, 0, data.length);
			String name = headerAttribute(head, "name");
			String fileName = headerAttribute(head, "filename");
			if (name != null) {
				if (fileName != null) {
					String contentType = null;
					for (String line : head.split("\r\n")) {
						if (line.toLowerCase().startsWith("content-type:")) {
							contentType = line.substring(13).trim();
						}
					}
					files.put(name, new Part(fileName, contentType, data));
				} else {
					params.put(name, new String(data, "UTF-8"));
				}
			}
			pos = next + 2;
		}
	}

	/** name="value" in a Content-Disposition header. */
	private static String headerAttribute(String head, String attribute) {
		String key = attribute + "=\"";
		int i = 0;
		while ((i = head.indexOf(key, i)) >= 0) {
			char before = i == 0 ? ' ' : head.charAt(i - 1);
			if (before == ' ' || before == ';') {
				int end = head.indexOf('"', i + key.length());
				return end < 0 ? null : head.substring(i + key.length(), end);
			}
			i += key.length();
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
