package com.pelsalio.http;

import java.io.IOException;

/**
 * 处理http请求的线程
 */
class RequestMultiplexer$HandleRequestThread extends Thread
{
    private Connection connection;
    private RequestMultiplexer$HttpRequest request;
    private boolean idle;
    final  RequestMultiplexer multiplexer;
    
    /**
     * Runs the current request. It then waits up to idleTimeout for another request handed over by
     * execute before it closes.
     */
    private void processRequests() {
        while (true) {
            if (null != this.request && null != this.request.http) {
                try {
                    // Keep-alive leaves the connection open for the next request.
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
            // Only a thread in this state can be handed a new request by execute.
            this.idle = false;
            try {
                Thread.sleep(this.multiplexer.idleTimeout);
                synchronized (this.multiplexer) {
                    // Closing and removal are done under the multiplexer lock. This way execute
                    // cannot pick this thread between the two steps.
                    // A request handed over after the sleep ended is run first (its interrupt is cleared).
                    if (this.idle && Thread.interrupted()) continue;
                    this.connection.close();
                    this.multiplexer.requests.remove(this);
                }
            }
            catch (InterruptedException ex2) {
                // The interrupt comes from execute after setRequest, so the loop runs the new
                // request.
                continue;
            }
            catch (IOException ex3) {
                ex3.printStackTrace();
            }
            break;
        }
    }
    
    public void setRequest(final RequestMultiplexer$HttpRequest request) {
        // This must be set before execute interrupts the thread.
        this.request = request;
        this.idle = true;
    }
    
    public boolean isIdle() {
        return this.idle;
    }
    
    @Override
    public void run() {
        this.connection = new Connection();
        try {
            this.connection.setTimeout(this.multiplexer.socketTimeout);
            this.connection.connect(this.multiplexer.host, this.multiplexer.port, this.multiplexer.connectTimeout);
            this.processRequests();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            // Connect and setup failures are reported to the first request.
            this.request.fail(ex);
        }
        finally {
            // However the thread ends, its connection is closed and it leaves the list.
            synchronized (this.multiplexer) {
                this.multiplexer.requests.remove(this);
            }
            try {
                this.connection.close();
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }
    
    public RequestMultiplexer$HandleRequestThread(final RequestMultiplexer multiplexer, final RequestMultiplexer$HttpRequest request) {
        this.multiplexer = multiplexer;
        this.request = request;
        this.idle = true;
    }
}
