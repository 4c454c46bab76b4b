/* Stand-in for the NetEase NIM SDK, which no registry serves: how a custom notification is to be pushed. */
package com.netease.nimlib.sdk.msg.model;

public class CustomNotificationConfig {
    public boolean enablePush = true;
    public boolean enableUnreadCount;

    @Override
    public String toString() {
        return "enablePush=" + enablePush + ", enableUnreadCount=" + enableUnreadCount;
    }
}
