/* Stand-in for the NetEase NIM SDK, which no registry serves: P2P messages: send (through the relay), local history and the relay's history, recent conversations with unread counts, read receipts. The local store is this process's memory; after a login the relay syncs the recent conversations into it. */
package com.netease.nimlib.sdk.msg;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Relay;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MsgService {
    /** Every conversation counts as open: no status-bar notification, though unread counts still rise. */
    public static final String MSG_CHATTING_ACCOUNT_ALL = "all";
    public static final String MSG_CHATTING_ACCOUNT_NONE = null;

    /**
     * History and recent conversations live only in these maps, and open clears them when another
     * account logs in, while the SDK keeps them in a local database across restarts.
     */
    private final Map<String, List<IMMessage>> history = new HashMap<>();
    private final Map<String, RecentContact> recents = new HashMap<>();
    private String owner;
    private String chatting;
    private MsgAttachmentParser parser;

    /**
     * The resend flag is ignored here, while the SDK takes it to mark a message sent a second
     * time; only the contains check below keeps a resent message from being stored twice.
     */
    public InvocationFuture<Void> sendMessage(final IMMessage m, boolean resend) {
        final InvocationFuture<Void> future = new InvocationFuture<>();
        List<IMMessage> list = session(m.getSessionId());
        if (!list.contains(m)) list.add(m);
        m.setStatus(MsgStatusEnum.sending);
        final boolean image = m.getAttachment() instanceof ImageAttachment;
        final long size = image ? new File(((ImageAttachment) m.getAttachment()).getPath()).length() : 0;
        if (image) m.setAttachStatus(AttachStatusEnum.transferring);
        observe().fireRecent(touch(m.getSessionId(), m));
        final JsonObject body = new JsonObject();
        try {
            body.add("msg", m.toWire());
        } catch (Exception e) {
            sent(m, future, 0, e, size);
            return future;
        }
        if (image) observe().fireProgress(new AttachmentProgress(m.getUuid(), 0, size));
        Relay.io(() -> {
            try {
                Relay.call("/im/send", body);
                Relay.main(() -> sent(m, future, 200, null, size));
            } catch (Relay.Failure f) {
                Relay.main(() -> sent(m, future, f.code, null, size));
            } catch (Exception e) {
                Relay.main(() -> sent(m, future, 0, e, size));
            }
        });
        return future;
    }

    private void sent(IMMessage m, InvocationFuture<Void> future, int code, Exception e, long size) {
        boolean ok = code == 200;
        m.setStatus(ok ? MsgStatusEnum.success : MsgStatusEnum.fail);
        if (m.getAttachment() instanceof ImageAttachment) {
            m.setAttachStatus(ok ? AttachStatusEnum.transferred : AttachStatusEnum.fail);
            if (ok) {
                ((ImageAttachment) m.getAttachment()).setSent();
                observe().fireProgress(new AttachmentProgress(m.getUuid(), size, size));
            }
        }
        observe().fireStatus(m);
        if (ok) future.success(null);
        else if (e != null) future.exception(e);
        else future.fail(code);
    }

    /** Marks the peer's messages up to this one as read here, and tells the peer. */
    public InvocationFuture<Void> sendMessageReceipt(String sessionId, IMMessage m) {
        for (IMMessage x : session(sessionId))
            if (x.getDirect() == MsgDirectionEnum.In && x.getTime() <= m.getTime()) x.setRemoteRead(true);
        JsonObject body = new JsonObject();
        body.addProperty("peer", sessionId);
        body.addProperty("time", m.getTime());
        return request("/im/receipt", body);
    }

    /** At most limit messages of the anchor's conversation from the local store, no newer than the anchor, newest first unless asc. */
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        List<IMMessage> found = new ArrayList<>();
        for (IMMessage m : session(anchor.getSessionId()))
            if (m.getTime() <= anchor.getTime() && !Objects.equals(m.getUuid(), anchor.getUuid())) found.add(m);
        Collections.sort(found, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        found = new ArrayList<>(found.subList(0, Math.min(limit, found.size())));
        if (asc) Collections.reverse(found);
        InvocationFuture<List<IMMessage>> future = new InvocationFuture<>();
        future.success(found);
        return future;
    }

    /** The same from the relay's history, newest first; with persist the messages join the local store. */
    public InvocationFuture<List<IMMessage>> pullMessageHistory(final IMMessage anchor, int limit, final boolean persist) {
        final InvocationFuture<List<IMMessage>> future = new InvocationFuture<>();
        final JsonObject body = new JsonObject();
        body.addProperty("peer", anchor.getSessionId());
        body.addProperty("before", anchor.getTime());
        body.addProperty("limit", limit);
        Relay.io(() -> {
            try {
                JsonArray found = Relay.call("/im/history", body);
                Relay.main(() -> {
                    List<IMMessage> list = new ArrayList<>();
                    for (JsonElement e : found) {
                        IMMessage m = wire(e.getAsJsonObject());
                        if (Objects.equals(m.getUuid(), anchor.getUuid())) continue;
                        list.add(persist ? keep(m) : m);
                    }
                    future.success(list);
                });
            } catch (Relay.Failure f) {
                future.fail(f.code);
            } catch (Exception e) {
                future.exception(e);
            }
        });
        return future;
    }

    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        List<RecentContact> list = new ArrayList<>(recents.values());
        Collections.sort(list, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        InvocationFuture<List<RecentContact>> future = new InvocationFuture<>();
        future.success(list);
        return future;
    }

    /**
     * type is ignored here and conversations are keyed by account alone, while the SDK tells a P2P
     * session from a team session with the same id; setChattingAccount and deleteRecentContact2
     * ignore type the same way.
     */
    public void clearUnreadCount(String account, SessionTypeEnum type) {
        RecentContact c = recents.get(account);
        if (c == null || c.getUnreadCount() == 0) return;
        c.setUnreadCount(0);
        observe().fireRecent(c);
        read(account);
    }

    /** An account here is the open conversation: its unread count stays 0. */
    public void setChattingAccount(String account, SessionTypeEnum type) {
        chatting = account;
        if (account != null && !MSG_CHATTING_ACCOUNT_ALL.equals(account)) clearUnreadCount(account, type);
    }

    /** Drops the conversation from the recent list; its messages stay. */
    public void deleteRecentContact2(String account, SessionTypeEnum type) {
        recents.remove(account);
        JsonObject body = new JsonObject();
        body.addProperty("peer", account);
        request("/im/delete", body);
    }

    public int getTotalUnreadCount() {
        int total = 0;
        for (RecentContact c : recents.values()) total += c.getUnreadCount();
        return total;
    }

    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }

    // The stand-in's own: the store, and what the relay delivers.

    public MsgAttachment parse(String attach) {
        return parser == null ? null : parser.parse(attach);
    }

    public void open(String account) {
        if (Objects.equals(owner, account)) return;
        owner = account;
        history.clear();
        recents.clear();
    }

    /** The recent conversations as the relay keeps them, at login. */
    public void sync(JsonArray sessions) {
        for (JsonElement e : sessions) {
            JsonObject s = e.getAsJsonObject();
            IMMessage last = keep(wire(s.getAsJsonObject("msg")));
            RecentContact c = touch(last.getSessionId(), last);
            c.setUnreadCount(s.get("unread").getAsInt());
            observe().fireRecent(c);
        }
    }

    /** A delivered message; counted, it came before the login and its session's synced unread count holds it. */
    public void receive(IMMessage m, boolean counted) {
        for (IMMessage x : session(m.getSessionId())) if (Objects.equals(x.getUuid(), m.getUuid())) return;
        session(m.getSessionId()).add(m);
        boolean open = m.getSessionId().equals(chatting);
        RecentContact c = touch(m.getSessionId(), m);
        if (open) read(m.getSessionId());
        else if (!counted) c.setUnreadCount(c.getUnreadCount() + 1);
        observe().fireReceive(m);
        observe().fireRecent(c);
        if (chatting == null || !(open || MSG_CHATTING_ACCOUNT_ALL.equals(chatting))) Relay.notifyMessage(m);
    }

    public void receipt(String peer, long time) {
        for (IMMessage x : session(peer))
            if (x.getDirect() == MsgDirectionEnum.Out && x.getTime() <= time) x.setRemoteRead(true);
        observe().fireReceipt(new MessageReceipt(peer, time));
    }

    private static IMMessage wire(JsonObject o) {
        IMMessage m = new IMMessage(null, SessionTypeEnum.P2P, null, 0);
        m.readWire(o);
        return m;
    }

    /** The stored message of that uuid, else this one, stored. */
    private IMMessage keep(IMMessage m) {
        List<IMMessage> list = session(m.getSessionId());
        for (IMMessage x : list) if (Objects.equals(x.getUuid(), m.getUuid())) return x;
        list.add(m);
        return m;
    }

    private List<IMMessage> session(String peer) {
        List<IMMessage> list = history.get(peer);
        if (list == null) history.put(peer, list = new ArrayList<>());
        return list;
    }

    private RecentContact touch(String peer, IMMessage last) {
        RecentContact c = recents.get(peer);
        if (c == null) recents.put(peer, c = new RecentContact(peer));
        if (last.getTime() >= c.getTime()) c.setLast(last);
        return c;
    }

    private void read(String peer) {
        JsonObject body = new JsonObject();
        body.addProperty("peer", peer);
        request("/im/read", body);
    }

    private static InvocationFuture<Void> request(final String path, final JsonObject body) {
        final InvocationFuture<Void> future = new InvocationFuture<>();
        Relay.io(() -> {
            try {
                Relay.call(path, body);
                future.success(null);
            } catch (Relay.Failure f) {
                future.fail(f.code);
            } catch (Exception e) {
                future.exception(e);
            }
        });
        return future;
    }

    private static MsgServiceObserve observe() {
        return Relay.service(MsgServiceObserve.class);
    }
}
