package com.pelsalio.http;

import android.os.Handler;
import android.os.Message;

import com.pelsalio.http.request.Http;

/**
 * 事件分发给主线程
 */
class RequestMultiplexer$NotifyHandler extends Handler
{
    @Override
    public void handleMessage(final Message message) {
        if (null != message && null != message.obj && message.obj instanceof RequestMultiplexer$HttpRequest) {
            final RequestMultiplexer$HttpRequest request = (RequestMultiplexer$HttpRequest)message.obj;
            // The response fields are read from http when the message is handled, not when it is
            // sent.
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
