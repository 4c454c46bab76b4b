/* Stand-in for the NetEase NIM SDK, which no registry serves: login and logout of the IM account. */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.Relay;
import com.netease.nimlib.sdk.msg.MsgService;

public class AuthService {
    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        AbortableFuture<LoginInfo> future = new AbortableFuture<>();
        Relay.login(info, future);
        return future;
    }

    public void logout() {
        Relay.logout();
    }

    /** Opens the account's local store of messages and conversations (kept in memory here). */
    public boolean openLocalCache(String account) {
        Relay.service(MsgService.class).open(account);
        return true;
    }
}
