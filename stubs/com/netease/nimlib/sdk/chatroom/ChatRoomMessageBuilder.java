/* Stand-in for the NetEase NIM SDK, which no registry serves: builds the messages that this member sends to a room. */
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

public class ChatRoomMessageBuilder {
    public static ChatRoomMessage createChatRoomTextMessage(String roomId, String text) {
        ChatRoomMessage m = new ChatRoomMessage(roomId, MsgTypeEnum.text);
        m.setContent(text);
        return m;
    }

    public static ChatRoomMessage createChatRoomCustomMessage(String roomId, MsgAttachment attachment) {
        ChatRoomMessage m = new ChatRoomMessage(roomId, MsgTypeEnum.custom);
        m.setAttachment(attachment);
        return m;
    }
}
