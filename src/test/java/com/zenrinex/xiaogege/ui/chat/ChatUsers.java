package com.zenrinex.xiaogege.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bramevo.android.core.ui.TerminalActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nimlib.sdk.NIMSDK;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.zenrinex.xiaogege.TestApp;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.nim.NimOnlineStateEventManager;
import com.zenrinex.xiaogege.utils.LoginUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.Callable;

import server.AccountApi;
import server.ImRelay;

/** The chat tests' people: users of the stand-in server with their IM accounts, the app's own one logged in to the IM. */
public final class ChatUsers {
    private ChatUsers() {
    }

    /** Another user, with the IM account that verify would have given him. */
    public static AccountApi.User peer(String mobile, String name, int level, int isAnchor) {
        AccountApi.User u = AccountApi.createUser(mobile);
        u.name = name;
        u.level = level;
        u.is_anchor = isAnchor;
        u.finished = true;
        imAccount(u);
        return u;
    }

    public static void imAccount(AccountApi.User u) {
        Map<String, Object> profile = new HashMap<>();
        profile.put("uid", String.valueOf(u.uid));
        profile.put("name", u.name);
        profile.put("avatar", u.avatar);
        profile.put("level", u.level);
        profile.put("is_anchor", u.is_anchor);
        ImRelay.user(String.valueOf(u.uid), u.yxToken, profile);
    }

    /** The app's user, stored as the app stores one, then on the IM as MainActivity's token renewal starts it. */
    public static AccountApi.User me(String mobile) {
        AccountApi.User u = TestApp.storeUser(mobile);
        imAccount(u);
        UserInfo.getInstance().setAccessToken(String.valueOf(u.uid));
        UserInfo.getInstance().setRefreshToken(u.yxToken);
        NimOnlineStateEventManager.init();
        LoginUtils.loginNim();
        TestApp.await(NimOnlineStateEventManager::isLoggedIn);
        return u;
    }

    /** Logs the IM out and lets the logout reach the server before the test stops it. */
    public static void logout() {
        NIMSDK.getAuthService().logout();
        java.util.concurrent.CountDownLatch sent = new java.util.concurrent.CountDownLatch(1);
        com.netease.nimlib.sdk.Relay.io(sent::countDown);
        try {
            sent.await(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Lets the main looper run a little: posted work and quick answers land. */
    public static void settle() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** The screen that a started intent names, created and shown. */
    public static Activity open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static String fragmentOf(Intent intent) {
        return intent.getStringExtra(TerminalActivity.ARG_FRAGMENT_CLASS_NAME);
    }

    /** Another client of a user at the relay's wire (his phone): its session id. */
    public static String client(AccountApi.User u) throws Exception {
        JsonObject login = new JsonObject();
        login.addProperty("accid", String.valueOf(u.uid));
        login.addProperty("token", u.yxToken);
        return relay("/im/login", login).get(0).getAsJsonObject().get("sid").getAsString();
    }

    /** That client's history with a peer, newest first. */
    public static JsonArray history(String sid, AccountApi.User peer) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("sid", sid);
        body.addProperty("peer", String.valueOf(peer.uid));
        body.addProperty("before", Long.MAX_VALUE);
        body.addProperty("limit", 100);
        return relay("/im/history", body);
    }

    public static JsonArray relay(String path, JsonObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://im-test.live-app.example" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("data");
        }
    }

    /** The screen this one started for a result last that shows the fragment (earlier starts of the test pass by). */
    public static ShadowActivity.IntentForResult started(ShadowActivity shadow, Class<?> fragment) {
        ShadowActivity.IntentForResult found = null;
        for (ShadowActivity.IntentForResult next; (next = shadow.getNextStartedActivityForResult()) != null; ) {
            if (fragment.getName().equals(fragmentOf(next.intent))) {
                found = next;
            }
        }
        assertNotNull(fragment.getSimpleName() + " opened", found);
        return found;
    }

    /** The own profile, then its message button, as the user reaches the message centre. */
    public static Activity messageCentre(AccountApi.User me) {
        Application app = RuntimeEnvironment.getApplication();
        UiRouterUtils.openProfile(app, String.valueOf(me.uid));
        Activity profile = open(shadowOf(app).getNextStartedActivity());
        settle();
        profile.findViewById(R.id.profile_message_btn).performClick();
        Intent list = shadowOf(app).getNextStartedActivity();
        assertEquals(MsgSessionListFragment.class.getName(), fragmentOf(list));
        return open(list);
    }

    private static RecyclerView list(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = list(((ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** The rows as shown, top first. */
    public static List<View> sessionRows(Activity activity) {
        RecyclerView rv = list(activity.getWindow().getDecorView());
        rv.requestLayout();
        settle();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (rv.getChildAt(i).findViewById(R.id.notification_session_name) != null) {
                rows.add(rv.getChildAt(i));
            }
        }
        return rows;
    }

    /** The user scrolls the list to its top and pulls it down, again while the list is still settling, until done. */
    public static void pullDown(android.widget.ListView list, Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 4000; !done.call() && System.currentTimeMillis() < end; ) {
            list.setSelection(0);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            long t = android.os.SystemClock.uptimeMillis();
            list.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
            list.onTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 10, 200, 0));
            list.onTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, 10, 500, 0));
            list.onTouchEvent(android.view.MotionEvent.obtain(t, t + 150, android.view.MotionEvent.ACTION_UP, 10, 500, 0));
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        TestApp.await(done);
    }
}
