/* Stand-in for the NetEase NIM SDK, which no registry serves: the pending result of a login or a chat-room entry. */
package com.netease.nimlib.sdk;

public class AbortableFuture<T> extends InvocationFuture<T> {
}
