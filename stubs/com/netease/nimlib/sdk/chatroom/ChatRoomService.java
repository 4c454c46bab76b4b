/* Stand-in for the NetEase NIM SDK, which no registry serves: chat rooms through the relay: enter with the member's nick, avatar and extension, exit, send (not echoed to the sender; 13004 when muted). */
package com.netease.nimlib.sdk.chatroom;

import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Relay;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ChatRoomService {
    private final Map<String, Integer> enterErrors = new HashMap<>();
    private final Set<String> entered = new HashSet<>();

    /**
     * retryCount is ignored here: the entry is tried once, while the SDK retries a failed entry up
     * to that many times.
     */
    public AbortableFuture<EnterChatRoomResultData> enterChatRoomEx(final EnterChatRoomData data, int retryCount) {
        final AbortableFuture<EnterChatRoomResultData> future = new AbortableFuture<>();
        final String room = data.getRoomId();
        final JsonObject body = new JsonObject();
        body.addProperty("room", room);
        body.addProperty("nick", data.getNick());
        body.addProperty("avatar", data.getAvatar());
        if (data.getExtension() != null) body.add("ext", Relay.GSON.toJsonTree(data.getExtension()));
        Relay.io(() -> {
            try {
                Relay.call("/im/room/enter", body);
                Relay.main(() -> {
                    enterErrors.remove(room);
                    entered.add(room);
                    observer().fireStatus(new ChatRoomStatusChangeData(room, StatusCode.LOGINED));
                    future.success(new EnterChatRoomResultData(room));
                });
            } catch (Relay.Failure f) {
                Relay.main(() -> {
                    enterErrors.put(room, f.code);
                    future.fail(f.code);
                });
            } catch (Exception e) {
                future.exception(e);
            }
        });
        return future;
    }

    public void exitChatRoom(String room) {
        entered.remove(room);
        final JsonObject body = new JsonObject();
        body.addProperty("room", room);
        Relay.io(() -> {
            try {
                Relay.call("/im/room/exit", body);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * resend is ignored here, while the SDK uses it to mark the resend of a message that failed.
     */
    public InvocationFuture<Void> sendMessage(final ChatRoomMessage m, boolean resend) {
        final InvocationFuture<Void> future = new InvocationFuture<>();
        final JsonObject body = new JsonObject();
        body.addProperty("room", m.getSessionId());
        body.add("msg", m.toWire());
        Relay.io(() -> {
            try {
                Relay.call("/im/room/send", body);
                m.setStatus(MsgStatusEnum.success);
                future.success(null);
            } catch (Relay.Failure f) {
                m.setStatus(MsgStatusEnum.fail);
                future.fail(f.code);
            } catch (Exception e) {
                m.setStatus(MsgStatusEnum.fail);
                future.exception(e);
            }
        });
        return future;
    }

    /** The code of the last failed entry to the room, 0 if none. */
    public int getEnterErrorCode(String room) {
        Integer code = enterErrors.get(room);
        return code == null ? 0 : code;
    }

    // The stand-in's own: what the relay delivers.

    public void receive(JsonObject wire) {
        ChatRoomMessage m = new ChatRoomMessage(wire.get("room").getAsString(), null);
        m.readWire(wire);
        observer().fireReceive(m);
    }

    public void kicked(String room, int reason) {
        entered.remove(room);
        observer().fireKickOut(new ChatRoomKickOutEvent(room, reason));
    }

    /** The account's link is gone, and with it every room it was in. */
    public void linkLost() {
        for (String room : new ArrayList<>(entered)) observer().fireStatus(new ChatRoomStatusChangeData(room, StatusCode.UNLOGIN));
        entered.clear();
    }

    private static ChatRoomServiceObserver observer() {
        return Relay.service(ChatRoomServiceObserver.class);
    }
}
