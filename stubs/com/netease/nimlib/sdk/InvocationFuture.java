/* Stand-in for the NetEase NIM SDK, which no registry serves: the pending result of an SDK call; the callback runs on the main thread, after the caller returns. */
package com.netease.nimlib.sdk;

public class InvocationFuture<T> {
    private RequestCallback<T> callback;
    private boolean done;
    private T result;
    private int code;
    private Throwable exception;

    public synchronized void setCallback(RequestCallback<T> callback) {
        this.callback = callback;
        if (done && callback != null) deliver();
    }

    public void success(T result) {
        finish(result, 200, null);
    }

    public void fail(int code) {
        finish(null, code, null);
    }

    public void exception(Throwable exception) {
        finish(null, 0, exception);
    }

    private synchronized void finish(T result, int code, Throwable exception) {
        if (done) return;
        this.result = result;
        this.code = code;
        this.exception = exception;
        done = true;
        if (callback != null) deliver();
    }

    private void deliver() {
        final RequestCallback<T> cb = callback;
        Relay.main(new Runnable() {
            public void run() {
                if (exception != null) cb.onException(exception);
                else if (code == 200) cb.onSuccess(result);
                else cb.onFailed(code);
            }
        });
    }
}
