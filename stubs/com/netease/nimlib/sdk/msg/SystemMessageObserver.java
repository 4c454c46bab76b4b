/* Stand-in for the NetEase NIM SDK, which no registry serves: observers of system messages, of which the relay has none. */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.Relay;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageObserver {
    private final List<Observer<SystemMessage>> messages = new ArrayList<>();
    private final List<Observer<Integer>> unread = new ArrayList<>();

    public void observeReceiveSystemMsg(Observer<SystemMessage> observer, boolean register) {
        Relay.observe(messages, observer, register);
    }

    public void observeUnreadCountChange(Observer<Integer> observer, boolean register) {
        Relay.observe(unread, observer, register);
    }
}
