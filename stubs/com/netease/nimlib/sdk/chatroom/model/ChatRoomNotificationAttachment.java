/* Stand-in for the NetEase NIM SDK, which no registry serves: a notification that the room itself posts (a member muted or unmuted), with who did it. */
package com.netease.nimlib.sdk.chatroom.model;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nimlib.sdk.Relay;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

import java.util.Map;

/**
 * Only the type, operator, operator nick and extension are read here, while the SDK's class also
 * gives the notification's targets and their nicks.
 */
public class ChatRoomNotificationAttachment implements MsgAttachment {
    private final String json;
    private final NotificationType type;
    private final String operator;
    private final String operatorNick;
    private final Map<String, Object> extension;

    public ChatRoomNotificationAttachment(String json) {
        this.json = json;
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        type = NotificationType.valueOf(o.get("notify").getAsString());
        operator = Relay.string(o, "operator");
        operatorNick = Relay.string(o, "operatorNick");
        extension = o.has("ext") ? Relay.map(o.getAsJsonObject("ext")) : null;
    }

    public NotificationType getType() {
        return type;
    }

    public String getOperator() {
        return operator;
    }

    public String getOperatorNick() {
        return operatorNick;
    }

    public Map<String, Object> getExtension() {
        return extension;
    }

    @Override
    public String toJson(boolean send) {
        return json;
    }
}
