/* Stand-in for the NetEase NIM SDK, which no registry serves: another client of the same account online; the relay keeps one client of an account online (a new login kicks the old one), so none is reported. */
package com.netease.nimlib.sdk.auth;

public class OnlineClient {
    private int clientType;

    public int getClientType() {
        return clientType;
    }
}
