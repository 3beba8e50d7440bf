/*
 * Tests RequestMultiplexer against a socket server run inside the test, which echoes each request
 * line and body back. The tests check GET query encoding, multipart bodies, chunked and gzip
 * replies, reuse of a kept-alive connection until the server sends Connection: close, and the
 * error paths for a refused connection, a dropped connection and a read timeout. The connections
 * counter shows how many sockets the multiplexer opened. Replies reach Result on the main looper,
 * and Result.await pumps that looper until a callback fires. The tests read and set the
 * multiplexer's package-visible threads, idleTimeout and socketTimeout.
 */
package com.pelsalio.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelsalio.http.listener.OnTextResponseListener;
import com.pelsalio.http.request.Http;
import com.pelsalio.http.request.HttpGet;
import com.pelsalio.http.request.HttpMultipartPost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class RequestMultiplexerTest {

	/**
	 * Used both to bind the server and to build the multiplexer, so both sides agree on the
	 * address.
	 */
	private static final String HOST = "localhost";

	/**
	 * Stays null until startServer runs. Closing it in stopServer makes accept throw, which ends
	 * the accept thread.
	 */
	private ServerSocket server;

	/**
	 * Counts accepted sockets. Each one is a connection the multiplexer opened, so a count of 1
	 * after two requests means they shared a socket.
	 */
	private final AtomicInteger connections = new AtomicInteger();

	/** Replies "<request line>\n<body>": chunked to a GET, gzip with Content-Length to a POST. */
	private void startServer() throws Exception {
		// Port 0 takes any free port, which server.getLocalPort() then reports. The backlog is 50
		// and the server listens on localhost only.
		server = new ServerSocket(0, 50, InetAddress.getByName(HOST));
		new Thread() {
			public void run() {
				try {
					while (true) {
						final Socket s = server.accept();
						connections.incrementAndGet();
						// Each connection gets its own thread, so a kept-alive socket waiting for
						// its next request never blocks accept.
						new Thread() {
							public void run() {
								serve(s);
							}
						}.start();
					}
				} catch (Exception closed) {
				}
			}
		}.start();
	}

	/**
	 * Serves requests on one socket one after another until the client closes it, the request line
	 * asks to drop, or a reply closes it.
	 */
	private static void serve(Socket s) {
		try {
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();
			String requestLine;
			while ((requestLine = line(in)) != null) {
				// A request line containing "drop" closes the socket without replying, so the
				// client's read fails.
				if (requestLine.contains("drop")) {
					s.close();
					return;
				}
				int length = 0;
				for (String h; (h = line(in)).length() > 0;) {
					if (h.toLowerCase().startsWith("content-length:")) {
						// "content-length:" has 15 characters, so for "Content-Length: 42" the
						// rest is " 42", which trims and parses to 42.
						length = Integer.parseInt(h.substring(15).trim());
					}
				}
				byte[] body = new byte[length];
				// read may return fewer bytes than asked for, so the loop repeats until all length
				// bytes are in.
				for (int off = 0; off < length;) {
					off += in.read(body, off, length - off);
				}
				// "slow" waits 500 ms before replying, longer than the 200 ms socketTimeout in
				// failedRequestsLeaveNoWorkerAndNoLateReply.
				Thread.sleep(requestLine.contains("slow") ? 500 : 0);
				byte[] reply = (requestLine + "\n" + new String(body, "UTF-8")).getBytes("UTF-8");
				boolean close = requestLine.contains("close");
				if (requestLine.startsWith("GET")) {
					// The reply is split into two chunks, the second holding only the last two
					// bytes, so the client must join chunks. "GET /fast HTTP/1.1\n" has 19 bytes,
					// giving a first chunk of 17 bytes (hex 11) and a second of 2.
					out.write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n" + Integer.toHexString(reply.length - 2) + "\r\n").getBytes("UTF-8"));
					out.write(reply, 0, reply.length - 2);
					out.write("\r\n2\r\n".getBytes("UTF-8"));
					out.write(reply, reply.length - 2, 2);
					out.write("\r\n0\r\n\r\n".getBytes("UTF-8"));
				} else {
					// A POST reply is gzipped, its Content-Length is the compressed size, and it
					// carries Connection: close only when the request line contains "close".
					ByteArrayOutputStream gz = new ByteArrayOutputStream();
					GZIPOutputStream z = new GZIPOutputStream(gz);
					z.write(reply);
					z.close();
					out.write(("HTTP/1.1 201 Created\r\nContent-Encoding: gzip\r\nContent-Length: " + gz.size()
							+ (close ? "\r\nConnection: close" : "") + "\r\n\r\n").getBytes("UTF-8"));
					gz.writeTo(out);
				}
				out.flush();
				// Once the socket is closed here, the client's next request needs a new
				// connection, which connections then counts.
				if (close) {
					s.close();
					return;
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Reads bytes up to '\n' and drops '\r'. Each byte becomes one char, which suits the ASCII
	 * request and header lines. End of stream gives null, even partway through a line.
	 */
	private static String line(InputStream in) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int c; (c = in.read()) != '\n';) {
			if (c < 0) {
				return null;
			}
			if (c != '\r') {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}

	@After
	public void stopServer() throws Exception {
		// refusedConnectionReachesOnError never starts the server, so server can still be null
		// here.
		if (server != null) {
			server.close();
		}
	}

	/** Collects one reply; the multiplexer delivers on the main looper since execute runs on it. */
	static class Result extends OnTextResponseListener {
		volatile int status;
		volatile String text;
		volatile Throwable error;
		volatile boolean done;

		@Override
		public void onSuccess(int statusCode, String content, String raw, Map headers) {
			status = statusCode;
			text = content;
			done = true;
		}

		@Override
		public void onError(Throwable e) {
			error = e;
			done = true;
		}

		/**
		 * Each pass runs the callbacks queued on the main looper, then sleeps 10 ms. After 10 s
		 * without a callback, "no reply" fails the test.
		 */
		Result await() throws Exception {
			long deadline = System.currentTimeMillis() + 10000;
			while (!done && System.currentTimeMillis() < deadline) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			assertTrue("no reply", done);
			return this;
		}
	}

	/**
	 * Reads the server's port, so it works only after startServer.
	 */
	private String url(String path) {
		return "http://" + HOST + ":" + server.getLocalPort() + path;
	}

	@Test
	public void getThenMultipartPostReuseOneConnectionUntilServerCloses() throws Exception {
		startServer();
		RequestMultiplexer mux = new RequestMultiplexer(HOST, server.getLocalPort());
		// A short idle timeout makes the worker's idle sleep end soon after the first reply, which
		// the synchronized block below needs.
		mux.idleTimeout = 300;

		Http get = new HttpGet();
		get.setUrl(url("/echo?x=1"));
		Map params = new LinkedHashMap();
		params.put("q", "a b&\u4e2d");
		get.setParams(params);
		Result r1 = new Result();
		mux.execute(get, r1);
		r1.await();
		assertEquals(200, r1.status);
		// The params follow the existing query after '&', form-encoded in UTF-8: space becomes
		// '+', '&' becomes %26 and 中 becomes %E4%B8%AD. The GET body is empty, so the text ends at
		// the newline.
		assertEquals("GET /echo?x=1&q=a+b%26%E4%B8%AD HTTP/1.1\n", r1.text);

		// Hand the next request over just as the worker's idle sleep ends: it must still run.
		RequestMultiplexer.HandleRequestThread worker = (RequestMultiplexer.HandleRequestThread) mux.threads.get(0);
		File file = File.createTempFile("upload", ".txt");
		file.deleteOnExit();
		FileOutputStream fo = new FileOutputStream(file);
		fo.write("file body".getBytes("UTF-8"));
		fo.close();
		HttpMultipartPost post = new HttpMultipartPost();
		post.setUrl(url("/up?close"));
		post.setParams(Collections.singletonMap("title", "hello"));
		post.setUploadFiles(Collections.singletonList(new HttpMultipartPost.UploadFile("pic", file, "text/plain")));
		Result r2 = new Result();
		// Holding the multiplexer's lock makes the worker block on it as its idle sleep ends.
		// execute then hands over the post at that very moment, and r2 arriving on one connection
		// shows the worker still took it.
		synchronized (mux) {
			while (worker.getState() != Thread.State.BLOCKED) {
				Thread.sleep(5);
			}
			mux.execute(post, r2);
		}
		r2.await();
		assertEquals(201, r2.status);
		// The reply arrives gzipped, so this text also proves the client inflated it. The
		// multipart parts are separated by CRLF, and the boundary line starts with "--".
		assertTrue(r2.text, r2.text.startsWith("POST /up?close HTTP/1.1\n--"));
		assertTrue(r2.text, r2.text.contains("Content-Disposition: form-data; name=\"title\"\r\n\r\nhello\r\n"));
		assertTrue(r2.text, r2.text.contains("name=\"pic\"; filename=\"" + file.getName() + "\"\r\nContent-Type: text/plain\r\n\r\nfile body\r\n"));
		// The GET and the multipart POST travelled on the same socket.
		assertEquals(1, connections.get());

		// The server answered "Connection: close", so the next request opens a new connection.
		Http again = new HttpGet();
		again.setUrl(url("/again"));
		Result r3 = new Result();
		mux.execute(again, r3);
		assertEquals(200, r3.await().status);
		assertEquals(2, connections.get());
		// After the closed connection, a second socket opens, yet only one worker remains in
		// threads.
		assertEquals(1, mux.threads.size());
	}

	@Test
	public void refusedConnectionReachesOnError() throws Exception {
		// Binding and then closing a socket yields a port with no listener, so connecting to it is
		// refused.
		ServerSocket closed = new ServerSocket(0, 50, InetAddress.getByName(HOST));
		int port = closed.getLocalPort();
		closed.close();
		Http get = new HttpGet();
		get.setUrl("http://" + HOST + ":" + port + "/");
		Result r = new Result();
		RequestMultiplexer mux = new RequestMultiplexer(HOST, port);
		// The message shows the actual error if it is not a ConnectException. No worker may stay
		// in threads after the failure.
		assertTrue(String.valueOf(run(mux, get, r).error), r.error instanceof ConnectException);
		assertTrue(mux.threads.isEmpty());
	}

	/** Runs one request and waits for its worker to end; the worker is read before it can leave the list. */
	private static Result run(RequestMultiplexer mux, Http http, Result r) throws Exception {
		Thread worker;
		synchronized (mux) {
			mux.execute(http, r);
			worker = (Thread) mux.threads.get(mux.threads.size() - 1);
		}
		r.await();
		worker.join(5000);
		return r;
	}

	@Test
	public void failedRequestsLeaveNoWorkerAndNoLateReply() throws Exception {
		startServer();
		RequestMultiplexer mux = new RequestMultiplexer(HOST, server.getLocalPort());
		// 200 ms is shorter than the server's 500 ms "slow" delay, so that request times out.
		mux.socketTimeout = 200;
		Http drop = new HttpGet();
		drop.setUrl(url("/drop"));
		assertTrue(run(mux, drop, new Result()).error != null);
		assertTrue(mux.threads.isEmpty());

		Http slow = new HttpGet();
		slow.setUrl(url("/slow"));
		Result r1 = new Result();
		mux.execute(slow, r1);
		// The slow request fails with SocketTimeoutException.
		assertTrue(r1.await().error instanceof SocketTimeoutException);
		Http fast = new HttpGet();
		fast.setUrl(url("/fast"));
		Result r2 = new Result();
		mux.execute(fast, r2);
		// The text must be exactly the fast reply. The slow reply the server writes later on the
		// old socket must never reach r2.
		assertEquals("GET /fast HTTP/1.1\n", r2.await().text);
	}
}
