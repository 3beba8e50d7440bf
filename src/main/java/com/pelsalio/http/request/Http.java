/*
 * Writes one HTTP/1.1 request on a Connection that is already open and reads the whole reply into
 * memory, keeping status, headers and body for the getters. Subclasses supply the method and the
 * body. execute asks for the body before it builds the head, so headers a subclass adds there are
 * sent. setUrl and setConnection must come before execute, and the getters hold nothing until it
 * returns. The connection is closed after the reply unless keep-alive was asked for and the reply
 * allows it.
 */
package com.pelsalio.http.request;

import com.pelsalio.http.Connection;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * An HTTP/1.1 request written on a Connection that is already open. The request line carries only
 * the URL's path and query; the Host header names the URL's host.
 */
public abstract class Http {

	protected URL url;

	protected Map params;

	/**
	 * Request headers in insertion order, sent as given; the map compares names by case, so
	 * hasHeader is the case-insensitive check.
	 */
	protected Map<String, String> headers = new LinkedHashMap<String, String>();

	protected byte[] body;

	/**
	 * False by default, which sends Connection: close and closes the connection once the reply is
	 * read.
	 */
	private boolean keepAlive;

	private Connection connection;

	private int statusCode;

	private String statusMessage;

	private Map<String, String> responseHeaders;

	private byte[] responseBody;

	/**
	 * GET, POST ...
	 */
	protected abstract String getMethod();

	/**
	 * The bytes sent after the headers, or null for none. Subclasses may add headers here.
	 */
	protected abstract byte[] getRequestBody() throws IOException;

	public void setUrl(String url) throws MalformedURLException {
		this.url = new URL(url);
	}

	public void setParams(Map params) {
		this.params = params;
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public void setBody(byte[] body) {
		this.body = body;
	}

	public void setKeepAlive(boolean keepAlive) {
		this.keepAlive = keepAlive;
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	/**
	 * Reply headers; names are looked up without regard to case.
	 */
	public Map getHeaders() {
		return responseHeaders;
	}

	public byte[] getBody() {
		return responseBody;
	}

	/**
	 * The URL's path and query.
	 */
	protected String getRequestTarget() {
		String file = url.getFile();
		return file.length() == 0 ? "/" : file;
	}

	protected boolean hasHeader(String name) {
		for (String key : headers.keySet()) {
			if (key.equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * params as name=value pairs joined by '&', both URL-encoded as UTF-8.
	 */
	protected String encodeParams() throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Pairs follow the params map's iteration order: {a="1 2", b=null} gives a=1+2&b=,
				// and null or empty params give an empty string.
				sb.append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : String.valueOf(e.getValue()), "UTF-8"));
			}
		}
		return sb.toString();
	}

	/**
	 * Writes the request, then reads the status line, the headers and the body (by Content-Length,
	 * chunked, or up to the end of the stream). Read timeouts are thrown as they are.
	 */
	public void execute() throws Exception {
		byte[] content = getRequestBody();
		StringBuilder head = new StringBuilder();
		head.append(getMethod()).append(' ').append(getRequestTarget()).append(" HTTP/1.1\r\n");
		head.append("Host: ").append(url.getHost());
		// getPort is -1 when the URL names no port, and then Host carries only the host.
		if (url.getPort() != -1) {
			head.append(':').append(url.getPort());
		}
		head.append("\r\n");
		head.append("Connection: ").append(keepAlive ? "keep-alive" : "close").append("\r\n");
		for (Map.Entry<String, String> e : headers.entrySet()) {
			head.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
		}
		if (content != null) {
			// Only a non-null body gets a Content-Length; an empty array still sends
			// Content-Length: 0.
			head.append("Content-Length: ").append(content.length).append("\r\n");
		}
		head.append("\r\n");

		OutputStream out = connection.getOutputStream();
		out.write(head.toString().getBytes("UTF-8"));
		if (content != null) {
			out.write(content);
		}
		// Flushing before reading makes sure the whole request has gone out before the reply is
		// awaited.
		out.flush();

		readResponse(new BufferedInputStream(connection.getInputStream()));
	}

	private void readResponse(InputStream in) throws IOException {
		String statusLine = readLine(in);
		if (statusLine == null) {
			throw new EOFException("connection closed before the reply");
		}
		// HTTP/1.1 200 OK
		String[] parts = statusLine.split(" ", 3);
		// The split limit of 3 keeps spaces in the message: HTTP/1.1 404 Not Found gives 404 and
		// Not Found. A code that is not a number throws NumberFormatException.
		if (parts.length < 2 || !parts[0].startsWith("HTTP/")) {
			throw new IOException("bad status line: " + statusLine);
		}
		statusCode = Integer.parseInt(parts[1].trim());
		statusMessage = parts.length > 2 ? parts[2] : "";

		// Case-insensitive keys let the lookups below use one spelling. A repeated header is
		// joined to the earlier value with a comma. A line with nothing before its colon is
		// dropped.
		responseHeaders = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		String line;
		while ((line = readLine(in)) != null && line.length() > 0) {
			int colon = line.indexOf(':');
			if (colon > 0) {
				String name = line.substring(0, colon).trim();
				String value = line.substring(colon + 1).trim();
				String old = responseHeaders.get(name);
				responseHeaders.put(name, old == null ? value : old + ", " + value);
			}
		}

		String connectionHeader = responseHeaders.get("Connection");
		// The connection stays open only if keep-alive was asked for and the reply does not say
		// close. With no Connection header, an HTTP/1.0 reply counts as close.
		boolean close = !keepAlive
				|| (connectionHeader != null ? connectionHeader.toLowerCase().contains("close")
						: parts[0].equals("HTTP/1.0"));
		String transferEncoding = responseHeaders.get("Transfer-Encoding");
		String contentLength = responseHeaders.get("Content-Length");
		// 204 and 304 never carry a body. Chunked encoding takes precedence over Content-Length.
		if (statusCode == 204 || statusCode == 304) {
			responseBody = new byte[0];
		} else if (transferEncoding != null && transferEncoding.toLowerCase().contains("chunked")) {
			responseBody = readChunked(in);
		} else if (contentLength != null) {
			responseBody = readFully(in, Integer.parseInt(contentLength.trim()));
		} else {
			// Without a length the body ends with the connection.
			responseBody = readToEnd(in);
			// The stream has been read to its end, so the connection can't be reused.
			close = true;
		}
		if (close) {
			connection.close();
		}
	}

	private static byte[] readChunked(InputStream in) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		while (true) {
			String sizeLine = readLine(in);
			if (sizeLine == null) {
				throw new EOFException("chunked body ended early");
			}
			int semicolon = sizeLine.indexOf(';');
			// The size is hex, and any extension after ';' is dropped: 1a;x=1 gives 26 bytes. A
			// zero size ends the data.
			int size = Integer.parseInt((semicolon >= 0 ? sizeLine.substring(0, semicolon) : sizeLine).trim(), 16);
			if (size == 0) {
				break;
			}
			body.write(readFully(in, size));
			// Consumes the CRLF that follows each chunk's data.
			readLine(in);
		}
		// trailers up to the empty line
		String line;
		// Trailer lines are read and thrown away so that the stream is left just past the reply.
		while ((line = readLine(in)) != null && line.length() > 0) {
		}
		return body.toByteArray();
	}

	private static byte[] readFully(InputStream in, int length) throws IOException {
		byte[] data = new byte[length];
		int off = 0;
		while (off < length) {
			// read may return fewer bytes than asked, so the loop goes on until length is reached
			// or the stream ends.
			int n = in.read(data, off, length - off);
			if (n < 0) {
				throw new EOFException("body ended after " + off + " of " + length + " bytes");
			}
			off += n;
		}
		return data;
	}

	private static byte[] readToEnd(InputStream in) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			body.write(buffer, 0, n);
		}
		return body.toByteArray();
	}

	/**
	 * A line without its CRLF (or LF), as ISO-8859-1; null at the end of the stream.
	 */
	private static String readLine(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = in.read()) != -1) {
			if (c == '\n') {
				int len = sb.length();
				// Only a CR right before the LF is stripped; a CR elsewhere stays in the text.
				if (len > 0 && sb.charAt(len - 1) == '\r') {
					sb.setLength(len - 1);
				}
				return sb.toString();
			}
			sb.append((char) c);
		}
		// Text after the last LF is returned as a final line at the end of the stream.
		return sb.length() > 0 ? sb.toString() : null;
	}
}
