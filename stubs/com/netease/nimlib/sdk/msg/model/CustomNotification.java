/* Stand-in for the NetEase NIM SDK, which no registry serves: a notification that the server pushes to an account, outside the conversations. */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.Map;

public class CustomNotification {
    private final String fromAccount;
    private final String content;
    private final String apnsText;
    private final long time;
    private final Map<String, Object> pushPayload;
    private final CustomNotificationConfig config = new CustomNotificationConfig();

    public CustomNotification(String fromAccount, String content, String apnsText, long time, Map<String, Object> pushPayload) {
        this.fromAccount = fromAccount;
        this.content = content;
        this.apnsText = apnsText;
        this.time = time;
        this.pushPayload = pushPayload;
    }

    public String getApnsText() {
        return apnsText;
    }

    public String getContent() {
        return content;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getSessionId() {
        return fromAccount;
    }

    /**
     * This stub always answers P2P and gives the sender's account as the session id, whereas the
     * NIM SDK also delivers custom notifications in team sessions and reports that team.
     */
    public SessionTypeEnum getSessionType() {
        return SessionTypeEnum.P2P;
    }

    public CustomNotificationConfig getConfig() {
        return config;
    }

    public Map<String, Object> getPushPayload() {
        return pushPayload;
    }

    public long getTime() {
        return time;
    }
}
