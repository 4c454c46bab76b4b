/* Stand-in for the NetEase NIM SDK, which no registry serves: a message in a chat room, with its sender's nick, avatar and extension as given at entry. */
package com.netease.nimlib.sdk.chatroom.model;

import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.Relay;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class ChatRoomMessage extends IMMessage {
    private ChatRoomMessageExtension extension;

    public ChatRoomMessage(String roomId, MsgTypeEnum msgType) {
        super(roomId, SessionTypeEnum.ChatRoom, msgType, System.currentTimeMillis());
    }

    public ChatRoomMessageExtension getChatRoomMessageExtension() {
        return extension;
    }

    @Override
    public void readWire(JsonObject o) {
        super.readWire(o);
        extension = new ChatRoomMessageExtension(Relay.string(o, "senderNick"), Relay.string(o, "senderAvatar"),
                o.has("senderExt") ? Relay.map(o.getAsJsonObject("senderExt")) : null);
    }
}
