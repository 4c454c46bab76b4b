/* Stand-in for the NetEase NIM SDK, which no registry serves: observers of the chat rooms: link state, kick-out, messages. */
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.Relay;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatRoomServiceObserver {
    private final List<Observer<ChatRoomStatusChangeData>> status = new ArrayList<>();
    private final List<Observer<ChatRoomKickOutEvent>> kickOut = new ArrayList<>();
    private final List<Observer<List<ChatRoomMessage>>> receive = new ArrayList<>();

    public void observeOnlineStatus(Observer<ChatRoomStatusChangeData> observer, boolean register) {
        Relay.observe(status, observer, register);
    }

    public void observeKickOutEvent(Observer<ChatRoomKickOutEvent> observer, boolean register) {
        Relay.observe(kickOut, observer, register);
    }

    public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
        Relay.observe(receive, observer, register);
    }

    public void fireStatus(ChatRoomStatusChangeData data) {
        Relay.fire(status, data);
    }

    public void fireKickOut(ChatRoomKickOutEvent event) {
        Relay.fire(kickOut, event);
    }

    /**
     * Each receive event here carries a one-message list, while the SDK's list can hold several
     * messages received together.
     */
    public void fireReceive(ChatRoomMessage m) {
        Relay.fire(receive, Collections.singletonList(m));
    }
}
