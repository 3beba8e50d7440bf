package com.pelsalio.http;

import android.os.Handler;
import android.os.Looper;

import com.pelsalio.http.listener.OnResponseListener;
import com.pelsalio.http.request.Http;

/**
 * http请求
 */
class RequestMultiplexer$HttpRequest
{
    public Http http;
    public OnResponseListener listener;
    public Handler handler;
    public Exception exception;
    final  RequestMultiplexer multiplexer;

    public RequestMultiplexer$HttpRequest(final RequestMultiplexer multiplexer, final Http http, final OnResponseListener listener) {
        this.multiplexer = multiplexer;
        this.http = http;
        this.listener = listener;
        // Results go to the main thread only when the request is made on it. Otherwise the
        // listener is called on the worker thread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            // A no-argument Handler binds to the current thread's looper, which is the main looper
            // here.
            this.handler = new RequestMultiplexer$NotifyHandler();
        }
    }
    
    public void deliver() {
        if (null == this.handler) {
            if (null != this.listener && null != this.http) {
                this.listener.onResponse(this.http.getStatusCode(), this.http.getStatusMessage(), this.http.getHeaders(), this.http.getBody());
            }
        }
        else {
            // what 0 means response and 1 means error. NotifyHandler relies on these codes.
            this.handler.sendMessage(this.handler.obtainMessage(0, this));
        }
    }
    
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
