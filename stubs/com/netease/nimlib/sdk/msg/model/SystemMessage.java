/* Stand-in for the NetEase NIM SDK, which no registry serves: a system message (friend or team requests); the relay has none of those, so none is ever delivered. */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;

public class SystemMessage {
    private String attach;
    private String content;
    private String fromAccount;
    private String targetId;
    private long messageId;
    private long time;
    private SystemMessageStatus status;
    private SystemMessageType type;

    public String getAttach() {
        return attach;
    }

    public String getContent() {
        return content;
    }

    public String getCustomInfo() {
        return attach;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getTargetId() {
        return targetId;
    }

    public Object getAttachObject() {
        return null;
    }

    public long getMessageId() {
        return messageId;
    }

    public SystemMessageStatus getStatus() {
        return status;
    }

    public long getTime() {
        return time;
    }

    public SystemMessageType getType() {
        return type;
    }
}
