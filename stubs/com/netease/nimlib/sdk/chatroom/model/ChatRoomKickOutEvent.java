/* Stand-in for the NetEase NIM SDK, which no registry serves: the room has put this member out. */
package com.netease.nimlib.sdk.chatroom.model;

public class ChatRoomKickOutEvent {
    public enum ChatRoomKickOutReason {
        CHAT_ROOM_INVALID(1);

        private final int value;

        ChatRoomKickOutReason(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Every code maps to CHAT_ROOM_INVALID here, its only constant, while the SDK's enum tells
         * several kick-out reasons apart.
         */
        static ChatRoomKickOutReason typeOfValue(int value) {
            for (ChatRoomKickOutReason r : values()) if (r.value == value) return r;
            return CHAT_ROOM_INVALID;
        }
    }

    private final String roomId;
    private final ChatRoomKickOutReason reason;

    public ChatRoomKickOutEvent(String roomId, int reason) {
        this.roomId = roomId;
        this.reason = ChatRoomKickOutReason.typeOfValue(reason);
    }

    public String getRoomId() {
        return roomId;
    }

    public ChatRoomKickOutReason getReason() {
        return reason;
    }
}
