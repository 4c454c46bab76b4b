/* Stand-in for the NetEase NIM SDK, which no registry serves: an observer of SDK events, registered and removed by identity. */
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T event);
}
