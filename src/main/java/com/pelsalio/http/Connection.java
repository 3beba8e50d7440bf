/*
 * Wraps one TCP Socket created at construction, records the host and port passed to the last
 * connect call, and exposes the socket's streams and state.
 */
package com.pelsalio.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

public class Connection {

	private String host;

	private int port;

	private Socket socket;

	public Connection() {
		this.socket = new Socket();
	}

	public Connection(String host, int port) throws IOException {
		this();
		this.connect(host, port);
	}

	public String getHost() {
		return this.host;
	}

	/**
	 * Sets the socket read timeout in milliseconds; 0 lets reads block indefinitely.
	 */
	public void setTimeout(int timeout) throws SocketException {
		socket.setSoTimeout(timeout);
	}

	public void connect(String host, int port) throws IOException {
		this.connect(host, port, 0);
	}

	/**
	 * A timeout of 0, as passed by the two-argument form, waits for the connection without limit.
	 */
	public void connect(String host, int port, int timeout) throws IOException {
		this.host = host;
		this.port = port;
		InetSocketAddress sa = new InetSocketAddress(host, port);
		socket.connect(sa, timeout);
	}

	public boolean isConnected() {
		// Socket.isConnected stays true after close, so the closed check is what reports a closed
		// connection.
		return socket.isConnected() && !socket.isClosed();
	}

	public void close() throws IOException {
		socket.close();
	}

	public OutputStream getOutputStream() throws IOException {
		return socket.getOutputStream();
	}

	public InputStream getInputStream() throws IOException {
		return socket.getInputStream();
	}
}
