/* Stand-in for the NetEase NIM SDK, which no registry serves: the stand-in's own link to the IM cloud, which here is the stand-in server's relay (stubs/server/ImRelay.java): JSON over HTTP to the host that the system property nim.relay names (default http://im-test.live-app.example, reached like the app's -test hosts through the JVM's proxy setting), with a long poll for what the relay delivers. Callbacks and observers run on the main thread. */
package com.netease.nimlib.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserService;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Relay {
    public static final Gson GSON = new Gson();
    private static final ExecutorService IO = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "nim-io");
        t.setDaemon(true);
        return t;
    });
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();
    private static Context context;
    private static SDKOptions options;
    private static NimStrings strings;
    private static volatile StatusCode status = StatusCode.UNLOGIN;
    private static volatile String account;
    private static volatile String sid;
    private static volatile int generation;
    private static long cursor;
    /** The relay's last event at login: messages up to it are in the synced unread counts already. */
    private static long synced;

    /** A failure that the relay answered with its code. */
    public static class Failure extends Exception {
        public final int code;

        Failure(int code, String message) {
            super(code + " " + message);
            this.code = code;
        }
    }

    public static synchronized <T> T service(Class<T> type) {
        Object s = SERVICES.get(type);
        if (s == null) {
            try {
                s = type.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("no such service: " + type, e);
            }
            SERVICES.put(type, s);
        }
        return type.cast(s);
    }

    public static Context context() {
        return context;
    }

    public static String account() {
        return account;
    }

    public static StatusCode status() {
        return status;
    }

    public static void main(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void io(Runnable r) {
        IO.execute(r);
    }

    static void init(Context ctx, SDKOptions sdkOptions) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        options = sdkOptions;
        drop(StatusCode.UNLOGIN);
    }

    static void setStrings(NimStrings s) {
        strings = s;
    }

    /** One call to the relay; the session id goes with it. Gives the answer's data, or throws. */
    public static JsonArray call(String path, JsonObject body) throws Exception {
        if (!body.has("sid")) body.addProperty("sid", sid);
        if (body.get("sid").isJsonNull() && !path.equals("/im/login")) throw new Failure(401, "not logged in");
        String base = System.getProperty("nim.relay", "http://im-test.live-app.example");
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setConnectTimeout(10000);
        c.setReadTimeout(60000);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        } finally {
            c.disconnect();
        }
        JsonObject answer = JsonParser.parseString(bytes.toString("UTF-8")).getAsJsonObject();
        int code = answer.get("code").getAsInt();
        if (code != 200) throw new Failure(code, string(answer, "message"));
        return answer.has("data") ? answer.getAsJsonArray("data") : new JsonArray();
    }

    /** Login: UNLOGIN, CONNECTING, LOGINING, then the sync of the recent conversations, then LOGINED. */
    public static void login(final LoginInfo info, final AbortableFuture<LoginInfo> future) {
        final int gen = drop(StatusCode.CONNECTING);
        account = info.getAccount();
        io(() -> {
            try {
                setStatus(gen, StatusCode.LOGINING);
                JsonObject body = new JsonObject();
                body.addProperty("accid", info.getAccount());
                body.addProperty("token", info.getToken());
                JsonObject data = call("/im/login", body).get(0).getAsJsonObject();
                if (gen != generation) return;
                sid = data.get("sid").getAsString();
                cursor = data.get("cursor").getAsLong();
                synced = data.get("synced").getAsLong();
                setStatus(gen, StatusCode.SYNCING);
                service(AuthServiceObserver.class).fireSync(LoginSyncStatus.BEGIN_SYNC);
                main(() -> {
                    service(UserService.class).cache(data.getAsJsonArray("users"));
                    service(MsgService.class).sync(data.getAsJsonArray("sessions"));
                });
                service(AuthServiceObserver.class).fireSync(LoginSyncStatus.SYNC_COMPLETED);
                setStatus(gen, StatusCode.LOGINED);
                future.success(info);
                Thread poller = new Thread(() -> poll(gen), "nim-poll");
                poller.setDaemon(true);
                poller.start();
            } catch (Failure f) {
                setStatus(gen, StatusCode.statusOfResCode(f.code));
                future.fail(f.code);
            } catch (Exception e) {
                setStatus(gen, StatusCode.NET_BROKEN);
                future.exception(e);
            }
        });
    }

    public static void logout() {
        final String oldSid = sid;
        drop(StatusCode.UNLOGIN);
        if (oldSid == null) return;
        io(() -> {
            try {
                JsonObject body = new JsonObject();
                body.addProperty("sid", oldSid);
                call("/im/logout", body);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /** Ends the current link: its poll stops and the status becomes the one given. */
    private static synchronized int drop(StatusCode next) {
        generation++;
        sid = null;
        setStatus(generation, next);
        return generation;
    }

    private static void setStatus(int gen, StatusCode next) {
        if (gen != generation || status == next) return;
        if (status == StatusCode.LOGINED) main(() -> service(ChatRoomService.class).linkLost());
        status = next;
        service(AuthServiceObserver.class).fireStatus(next);
    }

    private static void poll(int gen) {
        while (gen == generation) {
            try {
                JsonObject body = new JsonObject();
                body.addProperty("cursor", cursor);
                JsonArray events = call("/im/poll", body);
                if (gen != generation) return;
                for (JsonElement e : events) {
                    JsonObject event = e.getAsJsonObject();
                    cursor = event.get("seq").getAsLong();
                    main(() -> {
                        if (gen == generation) deliver(event);
                    });
                }
            } catch (Failure f) {
                if (gen == generation) drop(StatusCode.UNLOGIN);
                return;
            } catch (Exception e) {
                // A network error keeps the status LOGINED and the poll retries after a second,
                // while the SDK reports NET_BROKEN when its link drops.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    return;
                }
            }
        }
    }

    private static void deliver(JsonObject event) {
        switch (event.get("kind").getAsString()) {
            case "msg":
                IMMessage m = new IMMessage(null, SessionTypeEnum.P2P, null, 0);
                m.readWire(event.getAsJsonObject("msg"));
                service(MsgService.class).receive(m, event.get("seq").getAsLong() <= synced);
                break;
            case "receipt":
                service(MsgService.class).receipt(event.get("from").getAsString(), event.get("time").getAsLong());
                break;
            case "notify":
                service(MsgServiceObserve.class).fireCustomNotification(new CustomNotification(string(event, "from"),
                        string(event, "content"), string(event, "apns"), event.get("time").getAsLong(), new HashMap<>()));
                break;
            case "room":
                service(ChatRoomService.class).receive(event.getAsJsonObject("msg"));
                break;
            case "roomKick":
                service(ChatRoomService.class).kicked(event.get("room").getAsString(), event.get("reason").getAsInt());
                break;
            case "kick":
                drop(StatusCode.statusOfResCode(event.get("code").getAsInt()));
                break;
        }
    }

    /** A received attachment: the app's parser reads custom ones; a room notification is the room's own. */
    public static MsgAttachment parse(MsgTypeEnum type, String attach) {
        try {
            if (type == MsgTypeEnum.notification) return new ChatRoomNotificationAttachment(attach);
            if (type == MsgTypeEnum.custom) return service(MsgService.class).parse(attach);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** A received P2P message in the status bar, as the app's options set it. */
    public static void notifyMessage(IMMessage m) {
        // Of the config only the small icon and colour are used here, while the SDK also applies
        // its sound, LED, folding, badge and downtime settings.
        StatusBarNotificationConfig config = options == null ? null : options.statusBarNotificationConfig;
        if (config == null) return;
        String nick = options.userInfoProvider != null
                ? options.userInfoProvider.getDisplayNameForMessageNotifier(m.getFromAccount(), m.getSessionId(), m.getSessionType())
                : m.getFromNick();
        String text = options.messageNotifierCustomization != null ? options.messageNotifierCustomization.makeNotifyContent(nick, m) : null;
        if (text == null) text = digest(m);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.createNotificationChannel(new NotificationChannel("nim_message", "IM", NotificationManager.IMPORTANCE_DEFAULT));
        Notification.Builder b = new Notification.Builder(context, "nim_message")
                .setSmallIcon(config.notificationSmallIconId)
                .setColor(config.notificationColor)
                .setContentTitle(nick)
                .setContentText(text)
                .setWhen(m.getTime())
                .setAutoCancel(true);
        if (options.userInfoProvider != null)
            b.setLargeIcon(options.userInfoProvider.getAvatarForMessageNotifier(m.getSessionType(), m.getSessionId()));
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null)
            b.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        // The id is the session id's hash, so a newer message of a conversation replaces its
        // notification; status_bar_multi_messages_incoming and status_bar_ticker_text are never
        // read here, while the SDK uses them for its notifications.
        nm.notify(m.getSessionId().hashCode(), b.build());
    }

    public static synchronized <T> void observe(List<Observer<T>> observers, Observer<T> observer, boolean register) {
        observers.remove(observer);
        if (register) observers.add(observer);
    }

    /** Each observer gets the event on the main thread; one removed in the meantime doesn't. */
    public static <T> void fire(final List<Observer<T>> observers, final T event) {
        main(() -> {
            List<Observer<T>> now;
            synchronized (Relay.class) {
                now = new ArrayList<>(observers);
            }
            for (Observer<T> o : now) if (observers.contains(o)) o.onEvent(event);
        });
    }

    /** A message in a few words: its text, or the app's label of its kind (NimStrings). */
    public static String digest(IMMessage m) {
        if (m.getMsgType() == MsgTypeEnum.text) return m.getContent();
        if (strings == null) return "";
        // Audio, video, file and location messages get the unsupported label here; their own
        // NimStrings labels, which the SDK shows for those kinds, are never read.
        switch (m.getMsgType()) {
            case image:
                return strings.status_bar_image_message;
            case custom:
                return strings.status_bar_custom_message;
            case notification:
                return strings.status_bar_notification_message;
            default:
                return strings.status_bar_unsupported_message;
        }
    }

    public static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A JSON object as the app reads extensions: whole numbers as Integer, objects as maps. */
    public static Map<String, Object> map(JsonObject o) {
        Map<String, Object> m = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) m.put(e.getKey(), value(e.getValue()));
        return m;
    }

    private static Object value(JsonElement e) {
        if (e.isJsonObject()) return map(e.getAsJsonObject());
        if (e.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement x : e.getAsJsonArray()) list.add(value(x));
            return list;
        }
        if (e.isJsonNull()) return null;
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isNumber()) {
            double d = p.getAsDouble();
            return d == Math.rint(d) && Math.abs(d) <= Integer.MAX_VALUE ? (Object) (int) d : (Object) d;
        }
        return p.getAsString();
    }
}
