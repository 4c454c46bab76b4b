/* Stand-in for the NetEase NIM SDK, which no registry serves: observers of P2P messages, their states, receipts, recent conversations and custom notifications. */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.Relay;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MsgServiceObserve {
    private final List<Observer<List<IMMessage>>> receive = new ArrayList<>();
    private final List<Observer<IMMessage>> status = new ArrayList<>();
    private final List<Observer<AttachmentProgress>> progress = new ArrayList<>();
    private final List<Observer<List<MessageReceipt>>> receipts = new ArrayList<>();
    private final List<Observer<CustomNotification>> notifications = new ArrayList<>();
    private final List<Observer<List<RecentContact>>> recents = new ArrayList<>();

    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        Relay.observe(receive, observer, register);
    }

    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        Relay.observe(status, observer, register);
    }

    public void observeAttachmentProgress(Observer<AttachmentProgress> observer, boolean register) {
        Relay.observe(progress, observer, register);
    }

    public void observeMessageReceipt(Observer<List<MessageReceipt>> observer, boolean register) {
        Relay.observe(receipts, observer, register);
    }

    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        Relay.observe(notifications, observer, register);
    }

    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        Relay.observe(recents, observer, register);
    }

    /**
     * Each received message reaches observers as a one-element list, while the SDK's observers can
     * get several messages in one list.
     */
    public void fireReceive(IMMessage m) {
        Relay.fire(receive, Collections.singletonList(m));
    }

    public void fireStatus(IMMessage m) {
        Relay.fire(status, m);
    }

    public void fireProgress(AttachmentProgress p) {
        Relay.fire(progress, p);
    }

    public void fireReceipt(MessageReceipt r) {
        Relay.fire(receipts, Collections.singletonList(r));
    }

    public void fireCustomNotification(CustomNotification n) {
        Relay.fire(notifications, n);
    }

    /**
     * Each changed conversation is likewise fired alone, as a one-element list, rather than as a
     * batch of several changed contacts.
     */
    public void fireRecent(RecentContact c) {
        Relay.fire(recents, Collections.singletonList(c));
    }
}
