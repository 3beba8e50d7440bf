package com.pelsalio.http;

import com.pelsalio.http.listener.OnResponseListener;
import com.pelsalio.http.request.Http;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * 复用http请求的tcp链接
 */
public class RequestMultiplexer {

	String host;

	int port;

	List requests = new LinkedList();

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
	 * The lock is shared with worker threads, which remove themselves under it. Because of this,
	 * the list is never changed while it is being walked here.
	 */
	public synchronized void execute(Http http, OnResponseListener listener) {
		RequestMultiplexer$HttpRequest request = new RequestMultiplexer$HttpRequest(this, http, listener);
		for (ListIterator elements = requests.listIterator(); elements.hasNext();) {
			RequestMultiplexer$HandleRequestThread r = (RequestMultiplexer$HandleRequestThread) elements.next();
			// A thread whose flag is false is sleeping out idleTimeout after a request. The
			// interrupt wakes it to run this request on its open connection. Otherwise a new
			// thread opens its own connection.
			if (!r.isIdle()) {
				r.setRequest(request);
				r.interrupt();
				return;
			}
		}

		RequestMultiplexer$HandleRequestThread request_thread = new RequestMultiplexer$HandleRequestThread(this, request);
		requests.add(request_thread);
		request_thread.start();
	}
}
