/* Stand-in for the NetEase NIM SDK, which no registry serves: the result of an SDK call, delivered on the main thread. */
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}
