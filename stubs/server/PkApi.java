/*
 * Stand-in for the backend's PK part: when two hosts link, the backend pairs their rooms in a PK. The host side
 * of PK is not in the app's sources, so POST /live/pk/start (room_id, other_room_id; delay, countdown and punish
 * in seconds, 3/300/60 when left out) does that pairing, and the server prints it, as it prints an SMS code.
 * In both rooms' chat rooms it then posts the start (10), each score (11) and the result (12); a side's score is
 * the value of the gifts bought in its room while the PK runs (LiveApi's purchase calls onGift). The lists'
 * is_pk and the room's pk_info (LiveApi) report the PK until its punishment time is over.
 */
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PkApi {
    static class Pk {
        final LiveApi.Room[] rooms;
        final int delay, countdown, punish;
        final long start = System.currentTimeMillis();
        final int[] scores = new int[2];
        String winner;

        Pk(LiveApi.Room a, LiveApi.Room b, int delay, int countdown, int punish) {
            rooms = new LiveApi.Room[]{a, b};
            this.delay = delay;
            this.countdown = countdown;
            this.punish = punish;
        }

        /** Seconds since the start delay ran out (negative before). */
        long running() {
            return (System.currentTimeMillis() - start) / 1000 - delay;
        }
    }

    /** room id -> its PK, guarded by LiveApi.ROOMS as the rooms are. */
    static final Map<String, Pk> PKS = new HashMap<>();
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "pk-timer");
        t.setDaemon(true);
        return t;
    });

    static void register() {
        synchronized (LiveApi.ROOMS) {
            PKS.clear();
        }
        StubServer.route("POST", "/live/pk/start", req -> {
            synchronized (LiveApi.ROOMS) {
                LiveApi.Room a = onAir(req.param("room_id")), b = onAir(req.param("other_room_id"));
                if (a == b) throw new StubServer.Fail(4001, "a room can't PK itself");
                Pk pk = new Pk(a, b, parse(req.param("delay"), 3), parse(req.param("countdown"), 300), parse(req.param("punish"), 60));
                for (int i = 0; i < 2; i++) {
                    PKS.put(pk.rooms[i].id, pk);
                    LiveApi.Room other = pk.rooms[1 - i];
                    AccountApi.User u = AccountApi.user(other.anchor);
                    ImRelay.roomPost(pk.rooms[i].id, 10, StubServer.extra("uid", String.valueOf(other.anchor), "is_mirror_anchor", 1,
                            "name", u.name, "avatar", u.avatar, "countdown", pk.countdown, "delay", pk.delay, "records", records(pk, i)));
                }
                TIMER.schedule(() -> end(pk), pk.delay + pk.countdown, TimeUnit.SECONDS);
                System.out.println("PK " + a.id + " vs " + b.id + ": starts in " + pk.delay + " s, runs " + pk.countdown + " s, punishment " + pk.punish + " s");
                return Arrays.asList(info(a.id), info(b.id));
            }
        });
    }

    /** A gift bought in the room: while its PK runs, the room's side scores its value and both rooms hear of it. */
    static void onGift(String roomId, int value) {
        Pk pk = PKS.get(roomId);
        if (pk == null || pk.winner != null || pk.running() < 0) return;
        int side = pk.rooms[0].id.equals(roomId) ? 0 : 1;
        pk.scores[side] += value;
        for (LiveApi.Room r : pk.rooms)
            ImRelay.roomPost(r.id, 11, StubServer.extra("uid", String.valueOf(pk.rooms[side].anchor), "score", value, "total", pk.scores[side]));
    }

    /** The room's pk_info while it is in a PK, else null (left out). */
    static Map<String, Object> info(String roomId) {
        Pk pk = PKS.get(roomId);
        if (pk == null) return null;
        int self = pk.rooms[0].id.equals(roomId) ? 0 : 1;
        AccountApi.User other = AccountApi.user(pk.rooms[1 - self].anchor);
        long running = pk.running();
        return StubServer.extra("status", pk.winner == null ? 2 : 4, "uid", String.valueOf(other.uid), "name", other.name, "avatar", other.avatar,
                "is_mirror_anchor", 1, "delay", (int) Math.max(0, -running),
                "countdown", (int) (pk.winner == null ? pk.countdown - Math.max(0, running) : pk.countdown + pk.punish - running),
                "winner", pk.winner, "records", records(pk, self));
    }

    /** Time is up: both rooms get the result; the PK is over when the punishment time is. */
    private static void end(Pk pk) {
        synchronized (LiveApi.ROOMS) {
            if (PKS.get(pk.rooms[0].id) != pk) return; // dropped by a new server's start
            pk.winner = pk.scores[0] == pk.scores[1] ? "0" : String.valueOf(pk.rooms[pk.scores[0] > pk.scores[1] ? 0 : 1].anchor);
            for (int i = 0; i < 2; i++)
                ImRelay.roomPost(pk.rooms[i].id, 12, StubServer.extra("winner", pk.winner, "countdown", pk.punish, "records", records(pk, i)));
            System.out.println("PK " + pk.rooms[0].id + " vs " + pk.rooms[1].id + " over: " + pk.scores[0] + ":" + pk.scores[1]);
        }
        TIMER.schedule(() -> {
            synchronized (LiveApi.ROOMS) {
                for (LiveApi.Room r : pk.rooms) PKS.remove(r.id, pk);
            }
        }, pk.punish, TimeUnit.SECONDS);
    }

    /** Both sides' scores; the other side's anchor is the mirror anchor in this room. */
    private static List<Object> records(Pk pk, int self) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < 2; i++)
            out.add(StubServer.extra("uid", String.valueOf(pk.rooms[i].anchor), "score", pk.scores[i], "is_mirror_anchor", i == self ? 0 : 1));
        return out;
    }

    private static LiveApi.Room onAir(String id) {
        LiveApi.Room r = LiveApi.live(id);
        if (PKS.containsKey(r.id)) throw new StubServer.Fail(4001, "already in a PK: " + id);
        return r;
    }

    private static int parse(String s, int def) {
        return s == null ? def : Integer.parseInt(s.trim());
    }
}
