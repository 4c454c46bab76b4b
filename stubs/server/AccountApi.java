/*
 * Stand-in for the backend's account part (users, tokens, SMS codes, profiles, relations, feedback,
 * levels), with state kept in memory while the server runs. SMS codes are printed on stdout, not
 * sent. The "enc" field is read with the app's own AesCrypto. A logged-in request carries
 * "Authorization: Basic base64(uid:token)" (token = AesCrypto.encrypt(access_token), as the app
 * keeps it), or the same value in an "authorization" param; uid(req) checks it for every area.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenrinex.xiaogege.framework.utils.AesCrypto;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Every route that register() adds shares the static concurrent maps. A verified SMS code creates
 * or finds the user by mobile number and issues a random hex access token. uid(req) maps that
 * token back to a uid, and the uid must match the prefix of the decoded credentials. Follows are
 * kept only as per-user sets, so relation codes, fan counts and follow counts are worked out from
 * them again on each profile call. Cancelling an account removes its uid from every map and set. A
 * profile update locks the User object and then sends the new profile to ImRelay.
 */
public class AccountApi {
    /** A user as the app's UserInfoModel reads it; other areas may read and set these fields. */
    public static class User {
        public final long uid;
        public String mobile, name = "", avatar = "", description = "", birthday = "", city_settled = "";
        public int gender, level = 1, experience, is_anchor, like_count;
        public boolean finished;
        public final String yxToken = token();
        public final long reg_date = System.currentTimeMillis() / 1000;

        User(long uid, String mobile) {
            this.uid = uid;
            this.mobile = mobile;
        }
    }

    public static final Map<Long, User> USERS = new ConcurrentHashMap<>();
    private static final Map<String, User> BY_MOBILE = new ConcurrentHashMap<>();
    private static final Map<String, Long> TOKENS = new ConcurrentHashMap<>();
    /** SMS token -> {mobile, code}. */
    private static final Map<String, String[]> CODES = new ConcurrentHashMap<>();
    /** uid -> the uids it follows. */
    private static final Map<Long, Set<Long>> FOLLOWS = new ConcurrentHashMap<>();
    public static final List<String> FEEDBACK = Collections.synchronizedList(new ArrayList<>());
    public static final List<String> REPORTS = Collections.synchronizedList(new ArrayList<>());
    private static final AtomicLong NEXT_UID = new AtomicLong(10001);
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register() {
        StubServer.route("POST", "/passport/mobile/send", AccountApi::sendCode);
        StubServer.route("POST", "/passport/mobile/verify", AccountApi::verifyCode);
        StubServer.route("POST", "/passport/renew", AccountApi::renew);
        StubServer.route("POST", "/passport/logout", req -> {
            String token = token(req);
            if (token != null) TOKENS.remove(token);
            return null;
        });
        StubServer.route("POST", "/passport/cancel", req -> {
            User u = user(uid(req));
            USERS.remove(u.uid);
            BY_MOBILE.remove(u.mobile);
            TOKENS.values().removeIf(v -> v == u.uid);
            FOLLOWS.remove(u.uid);
            for (Set<Long> s : FOLLOWS.values()) s.remove(u.uid);
            return null;
        });
        StubServer.route("POST", "/self/profile", AccountApi::updateProfile);
        StubServer.route("GET", "/user/(\\d+)/(profile|card)", req -> {
            User u = user(Long.parseLong(req.match.group(1)));
            Map<String, Object> m = profile(u, uid(req));
            // a profile names the user's room while on air
            if ("profile".equals(req.match.group(2))) {
                synchronized (LiveApi.ROOMS) {
                    for (LiveApi.Room r : LiveApi.ROOMS.values()) if (r.anchor == u.uid && r.live) m.put("room_id", r.id);
                }
            }
            return m;
        });
        StubServer.route("GET", "/user/(follower|followed)", AccountApi::relationList);
        StubServer.route("POST", "/user/(\\d+)/follow", req -> {
            long me = uid(req), target = user(Long.parseLong(req.match.group(1))).uid;
            if (me == target) throw new StubServer.Fail(4030, "can't follow yourself");
            follow(me, target, "1".equals(req.param("type")));
            if ("1".equals(req.param("type")) && req.param("room_id") != null) LiveApi.onFollow(req.param("room_id"), me);
            if ("1".equals(req.param("type"))) ImRelay.interact(String.valueOf(target), String.valueOf(me), "关注了你");
            return Collections.singletonMap("relation", relation(me, target));
        });
        StubServer.route("POST", "/user/follow/batch", req -> {
            long me = uid(req);
            for (String s : String.valueOf(req.param("uids")).split(",")) {
                if (s.trim().matches("\\d+") && USERS.containsKey(Long.parseLong(s.trim())) && Long.parseLong(s.trim()) != me)
                    follow(me, Long.parseLong(s.trim()), "1".equals(req.param("type")));
            }
            return null;
        });
        StubServer.route("POST", "/user/(\\d+)/like", req -> {
            uid(req);
            User u = user(Long.parseLong(req.match.group(1)));
            synchronized (u) {
                return Collections.singletonMap("total", ++u.like_count);
            }
        });
        StubServer.route("POST", "/common/feedback", req -> {
            String contents = req.param("contents");
            if (contents == null || contents.trim().isEmpty()) throw new StubServer.Fail(4001, "empty feedback");
            FEEDBACK.add(uid(req) + ": " + contents);
            return null;
        });
        StubServer.route("POST", "/common/report", req -> {
            REPORTS.add(uid(req) + " reports " + req.param("uid") + " in room " + req.param("room_id") + ": " + req.param("reason"));
            return null;
        });
        StubServer.route("GET", "/level/experience", req -> addExp(user(uid(req)), 0));
        StubServer.route("POST", "/level/task", req -> {
            addExp(user(uid(req)), 10);
            return null;
        });
        StubServer.route("GET", "/live/show/register_recommend", req -> {
            long me = uid(req);
            List<Map<String, Object>> users = new ArrayList<>();
            for (User u : USERS.values()) if (u.uid != me && u.is_anchor == 1) users.add(profile(u, me));
            // rows of at most 3 users, as the page shows them
            List<Object> rows = new ArrayList<>();
            for (int i = 0; i < users.size(); i += 3) {
                rows.add(StubServer.extra("cate", "推荐", "data", users.subList(i, Math.min(i + 3, users.size()))));
            }
            return rows;
        });
    }

    /**
     * The uid of the logged-in caller, from its Authorization header; a request without a valid one
     * fails with 401.
     */
    public static long uid(StubServer.Req req) {
        String token = token(req);
        Long uid = token == null ? null : TOKENS.get(token);
        if (uid == null || !credentials(req).startsWith(uid + ":")) throw new StubServer.Fail(401, "not logged in");
        return uid;
    }

    /** Adds experience (level n needs n*100 to reach n+1) and answers the /level/experience fields. */
    public static synchronized Map<String, Object> addExp(User u, int exp) {
        u.experience += exp;
        while (u.experience >= u.level * 100) {
            u.experience -= u.level * 100;
            u.level++;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("level", u.level);
        m.put("experience", u.level * 100 - u.experience);
        m.put("has_finish_experience", u.experience);
        m.put("process_experience", u.level * 100);
        return m;
    }

    /** A user by uid, or a 404 failure. */
    public static User user(long uid) {
        User u = USERS.get(uid);
        if (u == null) throw new StubServer.Fail(404, "no such user: " + uid);
        return u;
    }

    /** Creates a user (or returns the one with this number), e.g. to seed anchors. */
    public static User createUser(String mobile) {
        return BY_MOBILE.computeIfAbsent(mobile, m -> {
            User u = new User(NEXT_UID.getAndIncrement(), m);
            USERS.put(u.uid, u);
            return u;
        });
    }

    /** A new access token for the user, accepted by uid(req) until logout. */
    public static String login(User u) {
        String t = token();
        TOKENS.put(t, u.uid);
        return t;
    }

    /** The user's fields as UserInfoModel names them, with the relation seen from viewer. */
    public static Map<String, Object> profile(User u, long viewer) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", String.valueOf(u.uid));
        m.put("name", u.name);
        m.put("avatar", u.avatar);
        m.put("description", u.description);
        m.put("birthday", u.birthday);
        m.put("city_settled", u.city_settled);
        m.put("gender", u.gender);
        m.put("level", u.level);
        m.put("is_anchor", u.is_anchor);
        m.put("reg_date", u.reg_date);
        m.put("relation", relation(viewer, u.uid));
        m.put("like_count", u.like_count);
        m.put("fans_count", fans(u.uid).size());
        m.put("follow_count", FOLLOWS.getOrDefault(u.uid, Collections.emptySet()).size());
        return m;
    }

    /** 0 none, 1 target follows viewer, 2 viewer follows target, 3 both. */
    public static int relation(long viewer, long target) {
        return (follows(target, viewer) ? 1 : 0) + (follows(viewer, target) ? 2 : 0);
    }

    public static boolean follows(long from, long to) {
        return FOLLOWS.getOrDefault(from, Collections.emptySet()).contains(to);
    }

    public static void follow(long from, long to, boolean on) {
        Set<Long> s = FOLLOWS.computeIfAbsent(from, k -> ConcurrentHashMap.newKeySet());
        if (on) s.add(to);
        else s.remove(to);
    }

    public static List<Long> fans(long uid) {
        List<Long> out = new ArrayList<>();
        for (Map.Entry<Long, Set<Long>> e : FOLLOWS.entrySet()) if (e.getValue().contains(uid)) out.add(e.getKey());
        return out;
    }

    private static Object sendCode(StubServer.Req req) {
        JsonObject p = enc(req);
        String mobile = str(p, "mobile");
        if (!mobile.matches("\\+\\d+-\\d{5,}")) throw new StubServer.Fail(4001, "invalid mobile number");
        String code = String.format("%04d", RANDOM.nextInt(10000));
        String token = token();
        CODES.put(token, new String[]{mobile, code});
        System.out.println("SMS code for " + mobile + ": " + code);
        return Collections.singletonMap("token", token);
    }

    private static Object verifyCode(StubServer.Req req) {
        JsonObject p = enc(req);
        String[] sent = CODES.get(str(p, "token"));
        if (sent == null) throw new StubServer.Fail(4002, "code expired, send a new one");
        if (!sent[1].equals(str(p, "code"))) throw new StubServer.Fail(4003, "wrong code");
        CODES.remove(str(p, "token"));
        boolean isNew = !BY_MOBILE.containsKey(sent[0]);
        User u = createUser(sent[0]);
        Map<String, Object> m = profile(u, u.uid);
        m.put("type", isNew ? "reg" : "login");
        m.put("is_finish", u.finished ? 1 : 0);
        m.put("access_token", login(u));
        m.put("yxAccount", String.valueOf(u.uid));
        m.put("yxToken", u.yxToken);
        ImRelay.user(String.valueOf(u.uid), u.yxToken, profile(u, u.uid));
        return m;
    }

    private static Object renew(StubServer.Req req) {
        Long uid = TOKENS.get(String.valueOf(req.param("token")));
        if (uid == null || !String.valueOf(uid).equals(req.param("uid"))) throw new StubServer.Fail(401, "token invalid");
        return Collections.singletonMap("access_token", login(user(uid)));
    }

    private static Object updateProfile(StubServer.Req req) {
        User u = user(uid(req));
        JsonElement e = req.body.get("info");
        JsonObject info = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        synchronized (u) {
            if (info.has("name")) {
                String name = str(info, "name").trim();
                if (name.isEmpty()) throw new StubServer.Fail(4001, "empty nickname");
                u.name = name;
            }
            if (info.has("avatar")) u.avatar = str(info, "avatar");
            if (info.has("description")) u.description = str(info, "description");
            if (info.has("birthday")) u.birthday = str(info, "birthday");
            if (info.has("city_settled")) u.city_settled = str(info, "city_settled");
            int gender = info.has("gender") ? info.get("gender").getAsInt() : 0;
            if (gender == 1 || gender == 2) u.gender = gender;
            u.finished = u.gender != 0 && !u.name.isEmpty();
        }
        ImRelay.user(String.valueOf(u.uid), u.yxToken, profile(u, u.uid));
        return null;
    }

    private static Object relationList(StubServer.Req req) {
        long me = uid(req);
        long target = req.param("target_uid") == null ? me : Long.parseLong(req.param("target_uid"));
        List<Long> ids = "follower".equals(req.match.group(1)) ? fans(target)
                : new ArrayList<>(FOLLOWS.getOrDefault(target, Collections.emptySet()));
        Collections.sort(ids);
        int page = Math.max(1, parse(req.param("page"), 1)), size = Math.max(1, parse(req.param("page_size"), 20));
        List<Object> rows = new ArrayList<>();
        for (int i = (page - 1) * size; i < ids.size() && i < page * size; i++) {
            User u = USERS.get(ids.get(i));
            if (u != null) rows.add(profile(u, me));
        }
        return new StubServer.Page(rows, StubServer.extra("hasmore", ids.size() > page * size, "total", ids.size()));
    }

    private static JsonObject enc(StubServer.Req req) {
        try {
            return JsonParser.parseString(AesCrypto.decrypt(req.param("enc"))).getAsJsonObject();
        } catch (Exception e) {
            throw new StubServer.Fail(4000, "bad enc");
        }
    }

    /** The access token of the caller: the app sends it encrypted at rest, as AesCrypto keeps it. */
    private static String token(StubServer.Req req) {
        String auth = credentials(req);
        if (auth == null || auth.indexOf(':') < 0) return null;
        try {
            return AesCrypto.decrypt(auth.substring(auth.indexOf(':') + 1));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** "uid:token" from the Authorization header, or the "authorization" param of the calls that set no headers. */
    private static String credentials(StubServer.Req req) {
        String h = req.header("Authorization");
        if (h == null || h.isEmpty()) h = req.param("authorization");
        if (h == null || !h.startsWith("Basic ")) return null;
        try {
            return new String(Base64.getDecoder().decode(h.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int parse(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return def;
        }
    }

    private static String token() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
