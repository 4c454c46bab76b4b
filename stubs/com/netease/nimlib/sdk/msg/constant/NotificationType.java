/* Stand-in for the NetEase NIM SDK, which no registry serves: the kind of a chat-room notification. */
package com.netease.nimlib.sdk.msg.constant;

public enum NotificationType {
    ChatRoomMemberMuteAdd, ChatRoomMemberMuteRemove
}
