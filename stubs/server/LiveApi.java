/*
 * Stand-in for the backend's live part (the LIVE host): room lists, banners, categories, rooms
 * (create, close, join, leave), watchers, ranks, gifts and backpacks, barrage and mute, with state
 * kept in memory while the server runs; room messages go out through ImRelay. It seeds a few
 * anchors (AccountApi users, who can log in with their numbers) and their rooms. Streams are not
 * served: play and publish URLs only name the room, for the player and streamer stand-ins.
 */
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LiveApi {
    static final String[][] CATEGORIES = {{"1", "音乐"}, {"2", "舞蹈"}, {"3", "聊天"}};
    static final String[] SHORTCUT_COMMENTS = {"主播好", "666", "来了来了", "主播唱首歌吧", "关注了"};
    /** goods_id, name, price, exp, is_combo, animation, anim_code. */
    static final Object[][] GOODS = {
            {"1", "小心心", 1, 1, 1, 0, ""},
            {"2", "棒棒糖", 10, 10, 1, 0, ""},
            {"3", "玫瑰", 52, 52, 0, 0, ""},
            {"4", "跑车", 520, 520, 0, 1, "car"},
    };
    /** Backpack gifts, free to send while the user has some: goods_id, name, count a new user gets. */
    static final Object[][] BAG_GOODS = {{"101", "幸运星", 5}};
    static final int BARRAGES_PER_USER = 10, DANMAKU_LEVEL = 6;

    static class Room {
        final String id;
        final long anchor;
        String title, description = "", cover = "";
        int cate, liveType, screenPattern, score;
        /** The likes it received; reason 1 once the server closed it for a violation; the most watchers at once. */
        int liked, reason, peak;
        boolean live = true;
        final long start = System.currentTimeMillis();
        long end;
        final Set<Long> watchers = new LinkedHashSet<>(), viewers = new LinkedHashSet<>(), muted = new LinkedHashSet<>();
        /** giver -> score given in this live. */
        final Map<Long, Integer> givers = new HashMap<>();

        Room(String id, long anchor) {
            this.id = id;
            this.anchor = anchor;
        }
    }

    static final Map<String, Room> ROOMS = new LinkedHashMap<>();
    /** anchor -> all the score the anchor was given. */
    static final Map<Long, Integer> TOTAL_SCORE = new HashMap<>();
    /** anchor -> giver -> score, this month. */
    static final Map<Long, Map<Long, Integer>> MONTH = new HashMap<>();
    static final Map<Long, Integer> BARRAGES = new HashMap<>();
    static final Map<Long, Map<String, Integer>> BAGS = new HashMap<>();
    /** combo_id -> gifts sent in that combo. */
    static final Map<String, Integer> COMBOS = new HashMap<>();
    static int nextRoom = 20001;

    static void register() {
        synchronized (ROOMS) {
            if (ROOMS.isEmpty()) seed();
        }
        StubServer.route("GET", "/live/show/banner", req -> Arrays.asList(
                banner("1", "/task-center"), banner("2", "/user-level")));
        StubServer.route("GET", "/live/show/live_cate", req -> {
            List<Object> out = new ArrayList<>();
            for (String[] c : CATEGORIES) out.add(StubServer.extra("cate_id", Integer.parseInt(c[0]), "name", c[1]));
            return out;
        });
        StubServer.route("GET", "/live/show/main_list", req -> page(req, rooms(uid(req), r -> r.live)));
        StubServer.route("GET", "/live/show/live_cate/room", req -> {
            int cate = parse(req.param("cate_id"), 0);
            return page(req, rooms(uid(req), r -> r.live && r.cate == cate));
        });
        StubServer.route("GET", "/live/show/follow_list", req -> {
            long me = uid(req);
            synchronized (ROOMS) {
                // the latest room of each anchor the caller follows: those on air first, then ended ones
                Map<Long, Room> latest = new LinkedHashMap<>();
                for (Room r : ROOMS.values()) if (AccountApi.follows(me, r.anchor)) latest.put(r.anchor, r);
                List<Room> list = new ArrayList<>(latest.values());
                list.sort((a, b) -> Boolean.compare(b.live, a.live));
                List<Object> out = new ArrayList<>();
                for (Room r : list) out.add(item(r, me));
                return page(req, out);
            }
        });
        StubServer.route("GET", "/live/show/follow_list/recommend", req -> {
            long me = uid(req);
            return top(rooms(me, r -> r.live && r.anchor != me && !AccountApi.follows(me, r.anchor)), 4);
        });
        StubServer.route("GET", "/live/show/live_cate/recommend", req -> {
            int cate = parse(req.param("cate_id"), 0);
            return top(rooms(uid(req), r -> r.live && r.cate != cate), 4);
        });
        StubServer.route("GET", "/live/show/shortcut_comment", req -> Arrays.asList(SHORTCUT_COMMENTS));

        StubServer.route("POST", "/live/room/create", LiveApi::create);
        StubServer.route("POST", "/live/room/close", req -> {
            long me = uid(req);
            synchronized (ROOMS) {
                Room r = room(req.param("room_id"));
                if (r.anchor != me) throw new StubServer.Fail(4033, "not your live");
                close(r, String.valueOf(me));
                return closeInfo(r, me);
            }
        });
        StubServer.route("GET", "/live/record", req -> {
            long me = uid(req);
            synchronized (ROOMS) {
                return closeInfo(room(req.param("room_id")), me);
            }
        });
        // a moderator closes a live for a violation (no login: the server prints it, as it prints SMS codes)
        StubServer.route("POST", "/live/room/violation", req -> {
            synchronized (ROOMS) {
                Room r = live(req.param("room_id"));
                r.reason = 1;
                close(r);
                System.out.println("Live " + r.id + " closed for a violation");
                return null;
            }
        });
        StubServer.route("POST", "/live/room/join", req -> {
            long me = uid(req);
            synchronized (ROOMS) {
                Room r = room(req.param("room_id"));
                if (!r.live) throw new StubServer.Fail(4010, "the live has ended");
                r.watchers.add(me);
                r.viewers.add(me);
                r.peak = Math.max(r.peak, r.watchers.size());
                return roomModel(r, me);
            }
        });
        StubServer.route("POST", "/live/room/leave", req -> {
            long me = uid(req);
            synchronized (ROOMS) {
                room(req.param("room_id")).watchers.remove(me);
                return null;
            }
        });
        StubServer.route("GET", "/live/room/watcher/list", req -> {
            long me = uid(req);
            synchronized (ROOMS) {
                Room r = room(req.param("room_id"));
                List<Long> ranked = ranked(r.givers);
                List<Object> out = new ArrayList<>();
                for (long w : r.watchers) {
                    Map<String, Object> u = AccountApi.profile(AccountApi.user(w), me);
                    int rank = ranked.indexOf(w) + 1;
                    u.put("liveViewerRank", rank > 0 && rank <= 3 ? rank : 0);
                    out.add(u);
                }
                return new StubServer.Page(out, StubServer.extra("total", r.watchers.size()));
            }
        });
        StubServer.route("GET", "/live/room/rank", req -> {
            long me = uid(req);
            synchronized (ROOMS) {
                return page(req, rankRows(room(req.param("room_id")).givers, me), 20);
            }
        });
        StubServer.route("GET", "/live/room/rank/monthly", req -> {
            long me = uid(req);
            long anchor = AccountApi.user(parse(req.param("target"), 0L)).uid;
            synchronized (ROOMS) {
                return page(req, rankRows(MONTH.getOrDefault(anchor, Collections.emptyMap()), me), 20);
            }
        });
        StubServer.route("GET", "/live/room/rank/anchor/monthly", req -> {
            long me = uid(req);
            synchronized (ROOMS) {
                Map<Long, Integer> totals = new HashMap<>();
                for (Map.Entry<Long, Map<Long, Integer>> e : MONTH.entrySet())
                    totals.put(e.getKey(), e.getValue().values().stream().mapToInt(Integer::intValue).sum());
                List<Object> out = new ArrayList<>();
                for (long anchor : ranked(totals)) {
                    List<Object> fans = new ArrayList<>();
                    for (long fan : top(ranked(MONTH.get(anchor)), 3)) fans.add(brief(AccountApi.user(fan)));
                    out.add(StubServer.extra("user", AccountApi.profile(AccountApi.user(anchor), me), "score", totals.get(anchor), "fans", fans));
                }
                return page(req, out, parse(req.param("size"), 10));
            }
        });

        StubServer.route("GET", "/live/goods/list", req -> {
            long me = uid(req);
            synchronized (ROOMS) {
                room(req.param("room_id"));
                List<Object> goods = new ArrayList<>();
                for (Object[] g : GOODS) goods.add(gift(g));
                List<Object> bag = new ArrayList<>();
                for (Map.Entry<String, Integer> e : bag(me).entrySet()) {
                    if (e.getValue() <= 0) continue;
                    Map<String, Object> g = gift(bagGift(e.getKey()));
                    g.put("count", e.getValue());
                    bag.add(g);
                }
                return new StubServer.Page(goods, StubServer.extra("bag_goods", bag));
            }
        });
        StubServer.route("POST", "/live/goods/buy", LiveApi::buy);
        StubServer.route("POST", "/live/room/send_barrage", req -> {
            long me = uid(req);
            String content = req.param("content");
            synchronized (ROOMS) {
                Room r = live(req.param("room_id"));
                if (content == null || content.trim().isEmpty()) throw new StubServer.Fail(4001, "empty danmaku");
                if (r.muted.contains(me)) throw new StubServer.Fail(13004, "you are muted in this room");
                if (AccountApi.user(me).level < DANMAKU_LEVEL) throw new StubServer.Fail(4034, "danmaku needs level " + DANMAKU_LEVEL);
                int left = BARRAGES.getOrDefault(me, BARRAGES_PER_USER);
                if (left <= 0) throw new StubServer.Fail(4035, "no danmaku left");
                BARRAGES.put(me, --left);
                post(r.id, 9, StubServer.extra("text", content, "user", brief(AccountApi.user(me))));
                return Collections.singletonMap("barrage_count", left);
            }
        });
        StubServer.route("POST", "/live/room/(mute|unmute)", req -> {
            long me = uid(req);
            long target = AccountApi.user(parse(req.param("target"), 0L)).uid;
            boolean mute = "mute".equals(req.match.group(1));
            synchronized (ROOMS) {
                Room r = live(req.param("room_id"));
                if (r.anchor != me) throw new StubServer.Fail(4033, "only the anchor can mute");
                if (target == me) throw new StubServer.Fail(4001, "can't mute yourself");
                if (mute) r.muted.add(target);
                else r.muted.remove(target);
                mute(r.id, target, me, mute);
                return null;
            }
        });
    }

    /** Posts the room's "is following" message when a follow is made from inside a live room. */
    public static void onFollow(String roomId, long follower) {
        synchronized (ROOMS) {
            Room r = ROOMS.get(roomId);
            if (r != null && r.live) post(r.id, 7, StubServer.extra("room_id", r.id, "user", brief(AccountApi.user(follower))));
        }
    }

    /** A like that a viewer's tap sent reached the room. */
    public static void onLike(String roomId) {
        synchronized (ROOMS) {
            Room r = ROOMS.get(roomId);
            if (r != null && r.live) r.liked++;
        }
    }

    /** Whether the user is muted in the room (for the user card's mute field). */
    public static boolean muted(String roomId, long uid) {
        synchronized (ROOMS) {
            Room r = ROOMS.get(roomId);
            return r != null && r.muted.contains(uid);
        }
    }

    private static void seed() {
        String[] titles = {"唱歌给你听", "今晚一起聊天", "跳舞时间", "新人主播求关注", "深夜电台"};
        for (int i = 1; i <= 25; i++) {
            AccountApi.User u = AccountApi.createUser(String.format("+86-139000000%02d", i));
            u.name = String.format("主播%02d", i);
            u.gender = i % 2 + 1;
            u.is_anchor = 1;
            u.level = 5 + i % 10;
            u.finished = true;
            Room r = new Room(String.valueOf(nextRoom++), u.uid);
            r.title = titles[i % titles.length];
            r.cate = i % CATEGORIES.length + 1;
            r.screenPattern = i % 5 == 0 ? 1 : 0;
            // the last three are over, so following their anchors shows ended rooms
            r.live = i <= 22;
            if (!r.live) r.end = r.start;
            ROOMS.put(r.id, r);
        }
    }

    private static Object create(StubServer.Req req) {
        long me = uid(req);
        AccountApi.User u = AccountApi.user(me);
        if (u.is_anchor != 1) throw new StubServer.Fail(4032, "apply to be a host first");
        String title = req.param("title");
        synchronized (ROOMS) {
            for (Room old : ROOMS.values()) if (old.anchor == me && old.live) close(old);
            Room r = new Room(String.valueOf(nextRoom++), me);
            r.title = title == null || title.trim().isEmpty() ? u.name : title.trim();
            r.liveType = parse(req.param("live_type"), 0);
            r.cate = r.liveType >= 1 && r.liveType <= CATEGORIES.length ? r.liveType : 1;
            r.screenPattern = parse(req.param("screen_pattern"), 0);
            r.cover = u.avatar;
            ROOMS.put(r.id, r);
            return roomModel(r, me);
        }
    }

    private static Object buy(StubServer.Req req) {
        long me = uid(req);
        int count = Math.max(1, parse(req.param("count"), 1));
        String goodsId = String.valueOf(req.param("goods_id"));
        synchronized (ROOMS) {
            Room r = live(req.param("room_id"));
            if (!String.valueOf(r.anchor).equals(req.param("target"))) throw new StubServer.Fail(4001, "the gift must go to this room's anchor");
            if (r.anchor == me) throw new StubServer.Fail(4001, "can't send a gift to yourself");
            Object[] g = goods(goodsId);
            int price;
            if (g != null) {
                price = (Integer) g[2] * count;
                if (!PayApi.spend(me, price)) throw new StubServer.Fail(4020, "balance not enough");
            } else {
                g = bagGift(goodsId);
                Map<String, Integer> bag = bag(me);
                if (bag.getOrDefault(goodsId, 0) < count) throw new StubServer.Fail(4021, "no such gift in your backpack");
                bag.put(goodsId, bag.get(goodsId) - count);
                price = 0;
            }
            r.score += price;
            r.givers.merge(me, price, Integer::sum);
            TOTAL_SCORE.merge(r.anchor, price, Integer::sum);
            MONTH.computeIfAbsent(r.anchor, k -> new HashMap<>()).merge(me, price, Integer::sum);
            String combo = me + ":" + req.param("combo_id");
            int comboCount = Integer.valueOf(1).equals(g.length > 3 ? g[4] : 1) ? COMBOS.merge(combo, count, Integer::sum) : count;

            Map<String, Object> msg = gift(g);
            msg.remove("price");
            msg.put("user", brief(AccountApi.user(me)));
            msg.put("combo_id", parse(req.param("combo_id"), 0L));
            msg.put("combo_count", comboCount);
            msg.put("score", r.score);
            msg.put("total_score", TOTAL_SCORE.get(r.anchor));
            post(r.id, 6, msg);
            PkApi.onGift(r.id, price);

            Map<String, Object> out = new LinkedHashMap<>();
            out.put("balance", PayApi.balance(me));
            out.put("score", r.score);
            out.put("total_score", TOTAL_SCORE.get(r.anchor));
            return out;
        }
    }

    // --- room messages go out through ImRelay

    private static void post(String roomId, int type, Map<String, Object> data) {
        ImRelay.roomPost(roomId, type, data);
    }

    private static void mute(String roomId, long target, long operator, boolean mute) {
        ImRelay.roomMute(roomId, String.valueOf(target), String.valueOf(operator), mute);
    }

    // --- helpers

    private static long uid(StubServer.Req req) {
        return AccountApi.uid(req);
    }

    private static void close(Room r) {
        close(r, null);
    }

    /** Ends the live; except, the anchor ending it himself, is not put out of the chat room. */
    private static void close(Room r, String except) {
        r.live = false;
        r.end = System.currentTimeMillis();
        r.watchers.clear();
        ImRelay.roomClose(r.id, except);
    }

    private static Room room(String id) {
        Room r = id == null ? null : ROOMS.get(id);
        if (r == null) throw new StubServer.Fail(4040, "no such room: " + id);
        return r;
    }

    static Room live(String id) {
        Room r = room(id);
        if (!r.live) throw new StubServer.Fail(4010, "the live has ended");
        return r;
    }

    private static List<Object> rooms(long me, java.util.function.Predicate<Room> which) {
        synchronized (ROOMS) {
            List<Room> list = new ArrayList<>();
            for (Room r : ROOMS.values()) if (which.test(r)) list.add(r);
            // the most watched first; the list is stable for rooms with as many watchers
            list.sort((a, b) -> b.watchers.size() - a.watchers.size());
            List<Object> out = new ArrayList<>();
            for (Room r : list) out.add(item(r, me));
            return out;
        }
    }

    private static Map<String, Object> item(Room r, long me) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("room_id", r.id);
        m.put("title", r.title);
        m.put("description", r.description);
        m.put("cover", r.cover);
        m.put("play_url", playUrl(r));
        m.put("live_type", r.liveType);
        m.put("is_pk", PkApi.PKS.containsKey(r.id) ? 1 : 0);
        m.put("watch_count", r.live ? r.watchers.size() : r.viewers.size());
        m.put("screen_pattern", r.screenPattern);
        m.put("type", r.live ? 1 : 0);
        m.put("user", AccountApi.profile(AccountApi.user(r.anchor), me));
        return m;
    }

    private static Map<String, Object> roomModel(Room r, long me) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("room_id", r.id);
        m.put("play_url", playUrl(r));
        m.put("stream_url", "rtmp://live-test.live-app.example/publish/" + r.id);
        m.put("screen_pattern", r.screenPattern);
        m.put("live_type", r.liveType);
        m.put("barrage_count", BARRAGES.getOrDefault(me, BARRAGES_PER_USER));
        m.put("elapse_time", (System.currentTimeMillis() - r.start) / 1000);
        m.put("total_score", TOTAL_SCORE.getOrDefault(r.anchor, 0));
        m.put("score", r.score);
        m.put("relation", AccountApi.relation(me, r.anchor));
        m.put("shortcut_goods", gift(GOODS[0]));
        m.put("pk_info", PkApi.info(r.id));
        m.put("user", AccountApi.profile(AccountApi.user(r.anchor), me));
        return m;
    }

    private static Map<String, Object> closeInfo(Room r, long me) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("room_id", r.id);
        m.put("reason", r.reason);
        m.put("current_score", r.score);
        m.put("score", TOTAL_SCORE.getOrDefault(r.anchor, 0));
        m.put("top_count", r.peak);
        m.put("watch_count", r.viewers.size());
        m.put("elapse_time", (int) (((r.live ? System.currentTimeMillis() : r.end) - r.start) / 1000));
        m.put("liked", r.liked);
        m.put("relation", AccountApi.relation(me, r.anchor));
        m.put("user", brief(AccountApi.user(r.anchor)));
        return m;
    }

    private static String playUrl(Room r) {
        return "rtmp://live-test.live-app.example/live/" + r.id;
    }

    private static Map<String, Object> banner(String id, String h5Path) {
        return StubServer.extra("id", id, "pic", "", "url", "http://webapp-test.live-app.example" + h5Path, "type", "Link");
    }

    private static Map<String, Object> gift(Object[] g) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("goods_id", g[0]);
        m.put("name", g[1]);
        m.put("pic", "");
        m.put("pic_dynamic", "");
        m.put("price", g.length > 3 ? g[2] : 0);
        m.put("status", 1);
        m.put("type", 0);
        m.put("exp", g.length > 3 ? g[3] : 0);
        m.put("is_combo", g.length > 3 ? g[4] : 1);
        m.put("animation", g.length > 3 ? g[5] : 0);
        m.put("anim_code", g.length > 3 ? g[6] : "");
        return m;
    }

    private static Object[] goods(String id) {
        for (Object[] g : GOODS) if (g[0].equals(id)) return g;
        return null;
    }

    private static Object[] bagGift(String id) {
        for (Object[] g : BAG_GOODS) if (g[0].equals(id)) return g;
        throw new StubServer.Fail(4041, "no such gift: " + id);
    }

    private static Map<String, Integer> bag(long uid) {
        return BAGS.computeIfAbsent(uid, k -> {
            Map<String, Integer> m = new LinkedHashMap<>();
            for (Object[] g : BAG_GOODS) m.put((String) g[0], (Integer) g[2]);
            return m;
        });
    }

    /** The fields a room message carries for its sender. */
    static Map<String, Object> brief(AccountApi.User u) {
        return StubServer.extra("uid", String.valueOf(u.uid), "name", u.name, "avatar", u.avatar,
                "level", u.level, "is_anchor", u.is_anchor, "gender", u.gender);
    }

    private static List<Long> ranked(Map<Long, Integer> scores) {
        List<Long> ids = new ArrayList<>(scores.keySet());
        ids.sort((a, b) -> scores.get(b) - scores.get(a));
        return ids;
    }

    private static List<Object> rankRows(Map<Long, Integer> scores, long me) {
        List<Object> out = new ArrayList<>();
        for (long uid : ranked(scores))
            out.add(StubServer.extra("score", scores.get(uid), "relation", AccountApi.relation(me, uid), "user", brief(AccountApi.user(uid))));
        return out;
    }

    private static StubServer.Page page(StubServer.Req req, List<Object> all) {
        return page(req, all, parse(req.param("size"), 20));
    }

    private static StubServer.Page page(StubServer.Req req, List<Object> all, int size) {
        int page = Math.max(1, parse(req.param("page"), 1));
        size = Math.max(1, size);
        int from = Math.min(all.size(), (page - 1) * size), to = Math.min(all.size(), page * size);
        return new StubServer.Page(new ArrayList<>(all.subList(from, to)), StubServer.extra("hasmore", all.size() > to, "total", all.size()));
    }

    private static <T> List<T> top(List<T> list, int n) {
        return new ArrayList<>(list.subList(0, Math.min(n, list.size())));
    }

    private static int parse(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    private static long parse(String s, long def) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return def;
        }
    }
}
