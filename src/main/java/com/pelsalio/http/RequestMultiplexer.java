/*
 * Runs HTTP requests to one host and port on worker threads that each own a Connection, so a
 * finished worker can take the next request over its open socket. execute, holding the
 * multiplexer's lock, hands a request to a waiting worker and interrupts its sleep, or else starts
 * a new worker. A worker that waits idleTimeout without a new request closes its connection and
 * removes itself from the list under the same lock. Results reach the listener through
 * HttpRequest, either directly on the worker thread or posted to the main thread by NotifyHandler.
 */
package com.pelsalio.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelsalio.http.listener.OnResponseListener;
import com.pelsalio.http.request.Http;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * 复用http请求的tcp链接
 */
public class RequestMultiplexer {

	String host;

	int port;

	/**
	 * Workers that can still take requests. execute adds them and the workers remove themselves,
	 * in both cases while holding this multiplexer's lock.
	 */
	List threads = new LinkedList();

	/*
	 * =================================================
	 * 设置默认的http链接的各个Timeout ==============================================
	 */

	// 超时时间.
	int socketTimeout = 30 * 1000;

	// 连接超时时间.
	int connectTimeout = 10 * 1000;

	// 连接空闲超时时间.
	long idleTimeout = 10 * 1000;

	public RequestMultiplexer(String host, int port) {
		this.host = host;
		this.port = port;
	}

	/**
	 * A worker is picked when isIdle returns false, meaning it has finished a request and is
	 * waiting. setRequest sets the flag back to true, so a later call cannot pick the same worker
	 * before it runs the request.
	 */
	public synchronized void execute(Http http, OnResponseListener listener) {
		HttpRequest request = new HttpRequest(this, http, listener);
		for (ListIterator elements = threads.listIterator(); elements.hasNext();) {
			HandleRequestThread thread = (HandleRequestThread) elements.next();
			if (!thread.isIdle()) {
				thread.setRequest(request);
				// interrupt wakes the worker from Thread.sleep, or leaves the interrupt flag set
				// if its sleep has already ended.
				thread.interrupt();
				return;
			}
		}

		HandleRequestThread request_thread = new HandleRequestThread(this, request);
		threads.add(request_thread);
		request_thread.start();
	}

	/**
	 * 处理http请求的线程
	 */
	static class HandleRequestThread extends Thread
	{
		private Connection connection;
		private HttpRequest request;
		private boolean idle;
		final  RequestMultiplexer multiplexer;
		
		/**
		 * Runs the current request, then waits idleTimeout for execute to supply another on the
		 * same connection. The loop ends on a failed request, a closed connection, or a wait that
		 * ends with no new request.
		 */
		private void processRequests() {
			while (true) {
				if (null != this.request && null != this.request.http) {
					try {
						// Each request is given this thread's connection, so the requests this
						// worker runs reuse the same socket.
						this.request.http.setKeepAlive(true);
						this.request.http.setConnection(this.connection);
						this.request.http.execute();
						this.request.deliver();
					}
					catch (Exception ex) {
						ex.printStackTrace();
						this.request.fail(ex);
						// Any failure ends the thread, a read timeout too: a late reply left on the
						// connection would be read by the next request.
						break;
					}
				}
				// socket是否已停止读写，若停止则退出，否则继续利用tcp链接发送消息
				if (!this.connection.isConnected()) {
					break;
				}
				// Marks this worker as available to execute during the wait below.
				this.idle = false;
				try {
					Thread.sleep(this.multiplexer.idleTimeout);
					synchronized (this.multiplexer) {
						// Closing and removal are done under the multiplexer lock. This way execute
						// cannot pick this thread between the two steps.
						// A request handed over after the sleep ended is run first (its interrupt is cleared).
						if (this.idle && Thread.interrupted()) continue;
						this.connection.close();
						this.multiplexer.threads.remove(this);
					}
				}
				catch (InterruptedException ex) {
					// execute interrupted the sleep after storing a new request with setRequest,
					// so the loop goes back and runs it.
					continue;
				}
				catch (IOException ex) {
					ex.printStackTrace();
				}
				break;
			}
		}
		
		/**
		 * Called from execute, which holds the multiplexer lock.
		 */
		public void setRequest(final HttpRequest request) {
			this.request = request;
			this.idle = true;
		}
		
		public boolean isIdle() {
			return this.idle;
		}
		
		@Override
		public void run() {
			// The read timeout is set before connecting, so it covers every request on this
			// socket. A connect failure is reported to the first request through fail.
			this.connection = new Connection();
			try {
				this.connection.setTimeout(this.multiplexer.socketTimeout);
				this.connection.connect(this.multiplexer.host, this.multiplexer.port, this.multiplexer.connectTimeout);
				this.processRequests();
			}
			catch (Exception ex) {
				ex.printStackTrace();
				this.request.fail(ex);
			}
			finally {
				// However the thread ends, its connection is closed and it leaves the list.
				synchronized (this.multiplexer) {
					this.multiplexer.threads.remove(this);
				}
				try {
					this.connection.close();
				}
				catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
		
		/**
		 * idle starts true, so execute hands this worker nothing new until it finishes the request
		 * it was created with.
		 */
		public HandleRequestThread(final RequestMultiplexer multiplexer, final HttpRequest request) {
			this.multiplexer = multiplexer;
			this.request = request;
			this.idle = true;
		}
	}

	/**
	 * http请求
	 */
	static class HttpRequest
	{
		public Http http;
		public OnResponseListener listener;
		public Handler handler;
		public Exception exception;
		final  RequestMultiplexer multiplexer;

		/**
		 * A handler is made only when the request is created on the main thread; built there, it
		 * posts to the main looper, so callbacks run on the main thread. For requests made on
		 * other threads, the listener is called on the worker thread.
		 */
		public HttpRequest(final RequestMultiplexer multiplexer, final Http http, final OnResponseListener listener) {
			this.multiplexer = multiplexer;
			this.http = http;
			this.listener = listener;
			if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
				this.handler = new NotifyHandler();
			}
		}
		
		/**
		 * Message code 0 marks a response and is matched in NotifyHandler.
		 */
		public void deliver() {
			if (null == this.handler) {
				if (null != this.listener && null != this.http) {
					this.listener.onResponse(this.http.getStatusCode(), this.http.getStatusMessage(), this.http.getHeaders(), this.http.getBody());
				}
			}
			else {
				this.handler.sendMessage(this.handler.obtainMessage(0, this));
			}
		}
		
		/**
		 * The exception is stored first because the main-thread path reads it later from the
		 * request. Message code 1 marks a failure.
		 */
		public void fail(final Exception exception) {
			this.exception = exception;
			if (null == this.handler) {
				if (null != this.listener) {
					this.listener.onError(this.exception);
				}
			}
			else {
				this.handler.sendMessage(this.handler.obtainMessage(1, this));
			}
		}
	}

	/**
	 * 事件分发给主线程
	 */
	static class NotifyHandler extends Handler
	{
		@Override
		public void handleMessage(final Message message) {
			// Code 0 reports the response read from the request's Http; code 1 reports the stored
			// exception; any other code is ignored.
			if (null != message && null != message.obj && message.obj instanceof HttpRequest) {
				final HttpRequest request = (HttpRequest)message.obj;
				if (message.what == 0) {
					final Http http = request.http;
					if (null != http && null != request.listener) {
						request.listener.onResponse(http.getStatusCode(), http.getStatusMessage(), http.getHeaders(), http.getBody());
					}
				}
				else if (message.what == 1 && null != request.listener) {
					request.listener.onError(request.exception);
				}
			}
		}
	}
}
