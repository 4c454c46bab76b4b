/* Stand-in for the NetEase NIM SDK, which no registry serves: a conversation in the recent list, with its last message and unread count. */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.Relay;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.util.Map;

public class RecentContact {
    private final String contactId;
    private int unreadCount;
    private IMMessage last;

    public RecentContact(String contactId) {
        this.contactId = contactId;
    }

    public String getContactId() {
        return contactId;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setLast(IMMessage last) {
        this.last = last;
    }

    public long getTime() {
        return last == null ? 0 : last.getTime();
    }

    /** The last message's text, or the app's label of its kind. */
    public String getContent() {
        return last == null ? "" : Relay.digest(last);
    }

    public MsgTypeEnum getMsgType() {
        return last == null ? MsgTypeEnum.undef : last.getMsgType();
    }

    public MsgAttachment getAttachment() {
        return last == null ? null : last.getAttachment();
    }

    public Map<String, Object> getExtension() {
        return last == null ? null : last.getRemoteExtension();
    }
}
