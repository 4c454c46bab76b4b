/*
 * Stand-in for the IM cloud that the NIM SDK stand-in (stubs/com/netease/nimlib/sdk) talks to, at /im/* on any host
 * (the SDK stand-in asks im-test.live-app.example, through the same proxy setting as the app). It keeps, in memory:
 * the IM accounts and tokens (AccountApi gives them at verify through user(); the official and channel accounts are
 * the server's own, with a name and avatar), one online client per account (a new
 * login puts the old one out), P2P messages with their history, each account's recent conversations with unread
 * counts, read receipts, and chat rooms with their members. What it delivers to a client waits in that account's
 * queue until the client fetches it by long poll, so an account that was offline gets it at its next login.
 * Messages that the server itself owns: join and leave when a member enters or exits a room; roomPost, roomMute and
 * roomClose for LiveApi; sendAs and notify for what the server sends as an account (notices, pushes); forbid;
 * interact, a notice of the channel account (a follow, ...) that also lists under GET /message/interactive (MAIN).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

public class ImRelay {
    private static final Map<String, Account> ACCOUNTS = new HashMap<>();
    private static final Map<String, String> SIDS = new HashMap<>();
    /** Sessions put out by a kick, each with its account, so that its next poll still gets the kick. */
    private static final Map<String, String> KICKED = new HashMap<>();
    private static final List<JsonObject> MESSAGES = new ArrayList<>();
    private static final Map<String, Map<String, JsonObject>> ROOMS = new HashMap<>();
    private static final Map<String, Set<String>> MUTED = new HashMap<>();
    private static final Set<String> CLOSED = new HashSet<>();
    /** The channel account of the app's test hosts (CommonMethod.getStatisticsChannelId): its row opens the interaction list. */
    private static final String CHANNEL = "test_we1j9e";
    private static final Map<String, List<Map<String, Object>>> INTERACTIONS = new HashMap<>();
    private static long seq;

    private static class Account {
        String accid, token, sid;
        Map<String, Object> profile = new HashMap<>();
        boolean forbidden;
        long ack;
        final List<JsonObject> events = new ArrayList<>();
        final Map<String, JsonObject> sessions = new LinkedHashMap<>();
        final Map<String, Long> readUpTo = new HashMap<>();
    }

    static void register() {
        synchronized (ImRelay.class) {
            ACCOUNTS.clear();
            SIDS.clear();
            KICKED.clear();
            MESSAGES.clear();
            ROOMS.clear();
            MUTED.clear();
            CLOSED.clear();
            INTERACTIONS.clear();
            // the official accounts (CommonMethod.getStatisticsId and getStatisticsSecret of the test hosts) and the channel account
            for (String[] o : new String[][]{{"test_we11de", "官方通知"}, {"test_nkqp3y", "官方消息"}, {CHANNEL, "互动消息"}})
                account(o[0]).profile = new HashMap<>(Map.of("name", o[1], "avatar", avatar(o[0])));
        }
        StubServer.route("POST", "/im/login", ImRelay::login);
        StubServer.route("POST", "/im/logout", ImRelay::logout);
        StubServer.route("POST", "/im/poll", ImRelay::poll);
        StubServer.route("POST", "/im/send", req -> {
            JsonObject msg = req.body.getAsJsonObject("msg");
            synchronized (ImRelay.class) {
                Account me = me(req);
                if (!ACCOUNTS.containsKey(msg.get("to").getAsString())) throw new StubServer.Fail(404, "no such account");
                p2p(me.accid, msg);
            }
            return null;
        });
        StubServer.route("POST", "/im/read", req -> {
            synchronized (ImRelay.class) {
                JsonObject s = me(req).sessions.get(req.param("peer"));
                if (s != null) s.addProperty("unread", 0);
            }
            return null;
        });
        StubServer.route("POST", "/im/receipt", req -> {
            synchronized (ImRelay.class) {
                Account me = me(req);
                long time = Long.parseLong(req.param("time"));
                me.readUpTo.merge(req.param("peer"), time, Math::max);
                Account peer = ACCOUNTS.get(req.param("peer"));
                if (peer != null) enqueue(peer, event("receipt", "from", me.accid, "time", time));
            }
            return null;
        });
        StubServer.route("POST", "/im/delete", req -> {
            synchronized (ImRelay.class) {
                me(req).sessions.remove(req.param("peer"));
            }
            return null;
        });
        StubServer.route("POST", "/im/history", ImRelay::history);
        StubServer.route("POST", "/im/event", req -> {
            synchronized (ImRelay.class) {
                me(req);
            }
            return null; // for the publisher's subscribers, of which there are none
        });
        StubServer.route("POST", "/im/users", req -> {
            List<JsonObject> users = new ArrayList<>();
            synchronized (ImRelay.class) {
                me(req);
                for (JsonElement e : req.body.getAsJsonArray("accids"))
                    if (ACCOUNTS.containsKey(e.getAsString())) users.add(userInfo(e.getAsString()));
            }
            return users;
        });
        StubServer.route("GET", "/message/interactive", req -> {
            long cursor = req.param("cursor") == null ? Long.MAX_VALUE : Long.parseLong(req.param("cursor"));
            int size = Integer.parseInt(req.param("size"));
            List<Map<String, Object>> page = new ArrayList<>();
            synchronized (ImRelay.class) {
                List<Map<String, Object>> all = INTERACTIONS.getOrDefault(String.valueOf(AccountApi.uid(req)), new ArrayList<>());
                for (int i = all.size() - 1; i >= 0 && page.size() < size; i--)
                    if ((long) all.get(i).get("timestamp") < cursor) page.add(all.get(i));
            }
            return page;
        });
        StubServer.route("POST", "/im/room/enter", ImRelay::enter);
        StubServer.route("POST", "/im/room/exit", req -> {
            synchronized (ImRelay.class) {
                leave(req.param("room"), me(req).accid);
            }
            return null;
        });
        StubServer.route("POST", "/im/room/send", req -> {
            String room = req.param("room");
            JsonObject msg = req.body.getAsJsonObject("msg");
            synchronized (ImRelay.class) {
                Account me = me(req);
                Map<String, JsonObject> members = ROOMS.get(room);
                if (members == null || !members.containsKey(me.accid)) throw new StubServer.Fail(404, "not in the room");
                if (MUTED.getOrDefault(room, new HashSet<>()).contains(me.accid)) throw new StubServer.Fail(13004, "muted");
                msg.addProperty("from", me.accid);
                roomSend(room, msg, me.accid);
            }
            // a like (custom type 5) counts for the live's close info; outside the lock, as LiveApi calls in holding its own
            if (msg.has("attach") && JsonParser.parseString(msg.get("attach").getAsString()).getAsJsonObject().get("type").getAsInt() == 5) LiveApi.onLike(room);
            return null;
        });
    }

    // What the rest of the server calls.

    /** An IM account with its token and profile (uid, name, avatar, level, is_anchor, gender), as AccountApi issues it. */
    public static synchronized void user(String accid, String token, Map<String, Object> profile) {
        Account a = account(accid);
        a.token = token;
        a.profile = new HashMap<>(profile);
    }

    /** A custom message {"type":type,"data":data} from the server to every member of the room. */
    public static synchronized void roomPost(String roomId, int type, Map<String, Object> data) {
        Object user = data.get("user");
        String from = user instanceof Map ? String.valueOf(((Map<?, ?>) user).get("uid")) : null;
        roomSend(roomId, custom(from, type, StubServer.GSON.toJsonTree(data)), null);
    }

    /** Mutes or unmutes a member; the room gets the notification of it, and a muted member's sends fail. */
    public static synchronized void roomMute(String roomId, String target, String operator, boolean mute) {
        Set<String> muted = MUTED.computeIfAbsent(roomId, k -> new HashSet<>());
        if (mute) muted.add(target);
        else muted.remove(target);
        JsonObject user = new JsonObject();
        user.addProperty("uid", target);
        user.addProperty("name", String.valueOf(account(target).profile.getOrDefault("name", target)));
        user.addProperty("avatar", String.valueOf(account(target).profile.getOrDefault("avatar", "")));
        JsonObject ext = new JsonObject();
        ext.add("user", user);
        JsonObject attach = new JsonObject();
        attach.addProperty("notify", mute ? "ChatRoomMemberMuteAdd" : "ChatRoomMemberMuteRemove");
        attach.addProperty("operator", operator);
        Object nick = account(operator).profile.get("name");
        if (nick != null) attach.addProperty("operatorNick", nick.toString());
        attach.add("ext", ext);
        JsonObject msg = message(operator, 5);
        msg.addProperty("attach", attach.toString());
        roomSend(roomId, msg, null);
    }

    /** The room ends: every member is put out with reason 1 (the room is no more), and none can enter again. */
    public static synchronized void roomClose(String roomId) {
        roomClose(roomId, null);
    }

    /** As roomClose, but except (the anchor who ends the live and leaves the room himself) is not put out. */
    public static synchronized void roomClose(String roomId, String except) {
        CLOSED.add(roomId);
        Map<String, JsonObject> members = ROOMS.remove(roomId);
        if (members == null) return;
        for (String accid : members.keySet()) {
            if (!accid.equals(except)) enqueue(account(accid), event("roomKick", "room", roomId, "reason", 1));
        }
    }

    /** A P2P message that the server sends as an account: text, or a custom attachment's JSON. */
    public static synchronized void sendAs(String from, String to, String text, String attach) {
        JsonObject msg = message(from, attach == null ? 0 : 100);
        msg.addProperty("to", to);
        msg.addProperty("content", text);
        if (attach != null) msg.addProperty("attach", attach);
        p2p(from, msg);
    }

    /** A custom notification (a push) to an account. */
    public static synchronized void notify(String from, String to, String content) {
        enqueue(account(to), event("notify", "from", from, "content", content, "time", System.currentTimeMillis()));
    }

    /** Something that one user did to another (a follow): the channel account tells the other, and it lists as an interaction. */
    public static synchronized void interact(String to, String from, String content) {
        Map<String, Object> p = account(from).profile;
        Map<String, Object> entry = new HashMap<>();
        entry.put("uid", from);
        entry.put("name", p.get("name"));
        entry.put("avatar", p.get("avatar"));
        entry.put("isAnchor", p.getOrDefault("is_anchor", 0));
        entry.put("content", content);
        entry.put("timestamp", System.currentTimeMillis() / 1000);
        INTERACTIONS.computeIfAbsent(to, k -> new ArrayList<>()).add(entry);
        sendAs(CHANNEL, to, p.get("name") + " " + content, null);
    }

    /** The account may not log in any more; a client online is put out. */
    public static synchronized void forbid(String accid) {
        Account a = account(accid);
        a.forbidden = true;
        if (a.sid != null) kick(a, 422);
    }

    // The relay's endpoints.

    private static Object login(StubServer.Req req) {
        synchronized (ImRelay.class) {
            Account a = ACCOUNTS.get(String.valueOf(req.param("accid")));
            if (a == null || a.token == null || !a.token.equals(req.param("token"))) throw new StubServer.Fail(302, "wrong account or token");
            if (a.forbidden) throw new StubServer.Fail(422, "account forbidden");
            if (a.sid != null) kick(a, 417);
            a.sid = UUID.randomUUID().toString();
            SIDS.put(a.sid, a.accid);
            JsonArray sessions = new JsonArray();
            JsonArray users = new JsonArray();
            for (Map.Entry<String, JsonObject> s : a.sessions.entrySet()) {
                sessions.add(s.getValue());
                if (ACCOUNTS.containsKey(s.getKey())) users.add(userInfo(s.getKey()));
            }
            users.add(userInfo(a.accid));
            JsonObject o = new JsonObject();
            o.addProperty("sid", a.sid);
            o.addProperty("cursor", a.ack);
            o.addProperty("synced", seq);
            o.add("sessions", sessions);
            o.add("users", users);
            return o;
        }
    }

    private static Object logout(StubServer.Req req) {
        synchronized (ImRelay.class) {
            Account me = me(req);
            SIDS.remove(me.sid);
            me.sid = null;
            for (Map.Entry<String, Map<String, JsonObject>> r : new ArrayList<>(ROOMS.entrySet()))
                if (r.getValue().containsKey(me.accid)) leave(r.getKey(), me.accid);
            ImRelay.class.notifyAll();
        }
        return null;
    }

    /** What waits for this client after its cursor; it waits up to 15 s for something to come. */
    private static Object poll(StubServer.Req req) throws InterruptedException {
        String sid = req.param("sid");
        long cursor = Long.parseLong(req.param("cursor"));
        long until = System.currentTimeMillis() + 15000;
        synchronized (ImRelay.class) {
            String accid = SIDS.containsKey(sid) ? SIDS.get(sid) : KICKED.get(sid);
            if (accid == null) throw new StubServer.Fail(401, "not logged in");
            Account me = ACCOUNTS.get(accid);
            me.ack = Math.max(me.ack, cursor);
            me.events.removeIf(e -> e.get("seq").getAsLong() <= me.ack);
            while (true) {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject e : me.events)
                    if (e.get("seq").getAsLong() > cursor && (!e.has("sid") || e.get("sid").getAsString().equals(sid))) out.add(e);
                if (!out.isEmpty()) return out;
                if (!SIDS.containsKey(sid)) throw new StubServer.Fail(401, "not logged in");
                long left = until - System.currentTimeMillis();
                if (left <= 0) return out;
                ImRelay.class.wait(left);
            }
        }
    }

    /** The messages between the caller and a peer up to a time, newest first, each with whether its reader has read it. */
    private static Object history(StubServer.Req req) {
        String peer = req.param("peer");
        long before = Long.parseLong(req.param("before"));
        int limit = Integer.parseInt(req.param("limit"));
        List<JsonObject> found = new ArrayList<>();
        synchronized (ImRelay.class) {
            Account me = me(req);
            for (int i = MESSAGES.size() - 1; i >= 0 && found.size() < limit; i--) {
                JsonObject m = MESSAGES.get(i);
                String from = m.get("from").getAsString(), to = m.get("to").getAsString();
                boolean mine = from.equals(me.accid) && to.equals(peer);
                if (!(mine || from.equals(peer) && to.equals(me.accid)) || m.get("time").getAsLong() > before) continue;
                Long read = mine ? account(peer).readUpTo.get(me.accid) : me.readUpTo.get(peer);
                JsonObject copy = m.deepCopy();
                copy.addProperty("read", read != null && read >= m.get("time").getAsLong());
                found.add(copy);
            }
        }
        found.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
        return found;
    }

    /** Enters a room with the member's nick, avatar and extension; every member gets the join message. */
    private static Object enter(StubServer.Req req) {
        String room = req.param("room");
        synchronized (ImRelay.class) {
            Account me = me(req);
            if (CLOSED.contains(room)) throw new StubServer.Fail(404, "room closed");
            JsonObject member = new JsonObject();
            member.addProperty("nick", req.param("nick"));
            member.addProperty("avatar", req.param("avatar"));
            if (req.body.has("ext")) member.add("ext", req.body.get("ext"));
            Map<String, JsonObject> members = ROOMS.computeIfAbsent(room, k -> new LinkedHashMap<>());
            members.put(me.accid, member);
            roomSend(room, custom(me.accid, 2, presence(me, members.size())), null);
        }
        return null;
    }

    private static void leave(String room, String accid) {
        Map<String, JsonObject> members = ROOMS.get(room);
        if (members == null || members.remove(accid) == null) return;
        roomSend(room, custom(accid, 3, presence(account(accid), members.size())), null);
    }

    private static JsonObject presence(Account a, int total) {
        JsonObject data = new JsonObject();
        data.add("user", StubServer.GSON.toJsonTree(a.profile.isEmpty() ? Map.of("uid", a.accid) : a.profile));
        data.addProperty("total", total);
        return data;
    }

    // Delivery.

    private static void p2p(String from, JsonObject msg) {
        String to = msg.get("to").getAsString();
        msg.addProperty("from", from);
        Object nick = account(from).profile.get("name");
        if (nick != null) msg.addProperty("fromNick", nick.toString());
        MESSAGES.add(msg);
        JsonObject mine = new JsonObject();
        mine.add("msg", msg);
        mine.addProperty("unread", 0);
        account(from).sessions.put(to, mine);
        Account peer = account(to);
        JsonObject theirs = peer.sessions.get(from);
        int unread = theirs == null ? 0 : theirs.get("unread").getAsInt();
        theirs = new JsonObject();
        theirs.add("msg", msg);
        theirs.addProperty("unread", unread + 1);
        peer.sessions.put(from, theirs);
        enqueue(peer, event("msg", "msg", msg));
    }

    /** A room message to every member but its sender, with what the sender gave at entry. */
    private static void roomSend(String room, JsonObject msg, String except) {
        Map<String, JsonObject> members = ROOMS.get(room);
        if (members == null) return;
        msg.addProperty("room", room);
        JsonObject sender = msg.has("from") ? members.get(msg.get("from").getAsString()) : null;
        if (sender != null) {
            if (sender.has("nick")) msg.add("senderNick", sender.get("nick"));
            if (sender.has("avatar")) msg.add("senderAvatar", sender.get("avatar"));
            if (sender.has("ext")) msg.add("senderExt", sender.get("ext"));
        }
        for (String accid : members.keySet())
            if (!accid.equals(except)) enqueue(account(accid), event("room", "msg", msg));
    }

    private static JsonObject custom(String from, int type, JsonElement data) {
        JsonObject attach = new JsonObject();
        attach.addProperty("type", type);
        attach.add("data", data);
        JsonObject msg = message(from, 100);
        msg.addProperty("attach", attach.toString());
        if (from != null && account(from).profile.get("level") != null) {
            JsonObject ext = new JsonObject();
            ext.add("level", StubServer.GSON.toJsonTree(account(from).profile.get("level")));
            msg.add("ext", ext);
        }
        return msg;
    }

    private static JsonObject message(String from, int type) {
        JsonObject msg = new JsonObject();
        msg.addProperty("uuid", UUID.randomUUID().toString());
        if (from != null) msg.addProperty("from", from);
        msg.addProperty("type", type);
        msg.addProperty("time", System.currentTimeMillis());
        return msg;
    }

    private static void kick(Account a, int code) {
        enqueue(a, event("kick", "code", code, "sid", a.sid));
        KICKED.put(a.sid, a.accid);
        SIDS.remove(a.sid);
        a.sid = null;
    }

    private static void enqueue(Account a, JsonObject event) {
        event.addProperty("seq", ++seq);
        a.events.add(event);
        ImRelay.class.notifyAll();
    }

    private static JsonObject event(String kind, Object... keyValues) {
        JsonObject e = new JsonObject();
        e.addProperty("kind", kind);
        for (int i = 0; i + 1 < keyValues.length; i += 2)
            e.add((String) keyValues[i], StubServer.GSON.toJsonTree(keyValues[i + 1]));
        return e;
    }

    /** What the app reads of a user: for a user of AccountApi his profile there now, else what the account was given. */
    private static JsonObject userInfo(String accid) {
        AccountApi.User u = accid.matches("\\d{1,18}") ? AccountApi.USERS.get(Long.parseLong(accid)) : null;
        Map<String, Object> p = u != null ? AccountApi.profile(u, u.uid) : account(accid).profile;
        JsonObject ext = new JsonObject();
        ext.add("level", StubServer.GSON.toJsonTree(p.getOrDefault("level", 0)));
        ext.add("isAnchor", StubServer.GSON.toJsonTree(p.getOrDefault("is_anchor", 0)));
        JsonObject o = new JsonObject();
        o.addProperty("accid", accid);
        if (p.get("name") != null) o.addProperty("name", p.get("name").toString());
        if (p.get("avatar") != null) o.addProperty("avatar", p.get("avatar").toString());
        o.add("ext", ext);
        return o;
    }

    /** A plain square image for an account of the server's own, kept and served by UploadApi as an uploaded file. */
    private static String avatar(String accid) {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 96 * 96; i++) image.setRGB(i % 96, i / 96, 0xF0413C);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        UploadApi.FILES.put("im/" + accid + ".png", png.toByteArray());
        return UploadApi.HOST + "/file/im/" + accid + ".png";
    }

    private static Account me(StubServer.Req req) {
        String accid = SIDS.get(String.valueOf(req.param("sid")));
        if (accid == null) throw new StubServer.Fail(401, "not logged in");
        return ACCOUNTS.get(accid);
    }

    private static Account account(String accid) {
        return ACCOUNTS.computeIfAbsent(accid, k -> {
            Account a = new Account();
            a.accid = k;
            return a;
        });
    }
}
