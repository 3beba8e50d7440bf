/*
 * Builds a multipart/form-data body in memory from the params and the upload files, ignoring any
 * body given to setBody, and sets the matching Content-Type header as it goes. execute calls
 * getRequestBody before it writes the headers, which is why the header set here is sent. Each part
 * starts with a boundary line and ends with CRLF, and the body closes with the boundary followed
 * by two dashes.
 */
package com.pelsalio.http.request;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A multipart/form-data POST: each param as a field, each upload file as a file part.
 */
public class HttpMultipartPost extends HttpPost {

	/**
	 * One file part: the form field name, the file whose name and bytes are sent, and a MIME type,
	 * where null means application/octet-stream.
	 */
	public static class UploadFile {

		private final String field;

		private final File file;

		private final String mime;

		public UploadFile(String field, File file, String mime) {
			this.field = field;
			this.file = file;
			this.mime = mime;
		}
	}

	private List uploadFiles;

	public void setUploadFiles(List uploadFiles) {
		this.uploadFiles = uploadFiles;
	}

	@Override
	protected byte[] getRequestBody() throws IOException {
		// The boundary mixes the clock with random bits so that it is unlikely to occur in the
		// content; each call makes a new one and replaces the Content-Type header.
		String boundary = "----pelsalio" + Long.toHexString(System.nanoTime()) + Long.toHexString(Double.doubleToLongBits(Math.random()));
		headers.put("Content-Type", "multipart/form-data; boundary=" + boundary);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (params != null) {
			for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
						+ (e.getValue() == null ? "" : String.valueOf(e.getValue())) + "\r\n");
			}
		}
		if (uploadFiles != null) {
			for (Iterator it = uploadFiles.iterator(); it.hasNext();) {
				UploadFile f = (UploadFile) it.next();
				write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f.field + "\"; filename=\""
						+ f.file.getName() + "\"\r\nContent-Type: " + (f.mime == null ? "application/octet-stream" : f.mime)
						+ "\r\n\r\n");
				// The whole file is copied into memory; a missing file throws
				// FileNotFoundException, so execute fails before anything is written.
				InputStream in = new FileInputStream(f.file);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					in.close();
				}
				write(out, "\r\n");
			}
		}
		write(out, "--" + boundary + "--\r\n");
		return out.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, String s) throws IOException {
		out.write(s.getBytes("UTF-8"));
	}
}
