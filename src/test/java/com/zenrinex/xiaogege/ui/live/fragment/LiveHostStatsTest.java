/*
 * Drives a host through going live and checks that events from other users reach the host's
 * screen. One test has a second user enter the chat room through raw HTTP calls to the test
 * server's IM routes, which should raise the viewer count. It then buys a gift as that user, which
 * should raise the host's bean total. The other test has two givers buy gifts, ends the live, and
 * reads the givers back from the finish page. goLive opens the host screen through the router and
 * presses start. asUser swaps the UserInfo identity for one request and restores the host
 * afterwards, so HttpUtils calls carry the viewer's credentials.
 */
package com.zenrinex.xiaogege.ui.live.fragment;

import static com.zenrinex.xiaogege.ui.live.fragment.LiveGuestFragmentTest.await;
import static com.zenrinex.xiaogege.ui.live.fragment.LiveGuestFragmentTest.find;
import static com.zenrinex.xiaogege.ui.live.fragment.LiveGuestFragmentTest.login;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.TestApp;
import com.zenrinex.xiaogege.manager.LiveDataManager;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.model.LiveGiftSendItemModel;
import com.zenrinex.xiaogege.net.HttpUtils;
import com.zenrinex.xiaogege.pay.model.PayRemaining;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.zenrinex.xiaogege.ui.live.activity.LiveActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.AccountApi;
import server.ImRelay;
import server.PayApi;

/** The host's counters during a live: a viewer entering the chat room and a gift of that viewer reach the host's screen. */
@RunWith(RobolectricTestRunner.class)
public class LiveHostStatsTest {
    /**
     * The rule supplies the local server port that relay sends its requests to.
     */
    @Rule
    public final TestApp testApp = new TestApp();

    @After
    public void tearDown() {
        LiveGuestFragmentTest.closeAll();
    }

    @Test
    public void viewerAndGiftReachTheHostCounters() throws Exception {
        AccountApi.User host = login("13800007151");
        LiveActivity activity = goLive(host);
        // The room id exists only once goLive has finished, so it is read here and reused for the
        // IM entry and the gift purchase.
        String roomId = LiveDataManager.getInstance().getRoomId();
        TextView viewers = activity.findViewById(R.id.onlive_all_count);
        TextView beans = activity.findViewById(R.id.onlive_all_beans);

        // another phone's viewer enters the chat room
        AccountApi.User viewer = AccountApi.createUser("13800007152");
        viewer.name = "viewer";
        // Registers the viewer's accid, token and profile with the relay, so the /im/login call
        // below accepts these credentials.
        ImRelay.user(String.valueOf(viewer.uid), viewer.yxToken, AccountApi.profile(viewer, viewer.uid));
        // The login reply carries a session id, which room entry requires; field pulls it out of
        // the raw JSON.
        String sid = field(relay("/im/login", "{\"accid\":\"" + viewer.uid + "\",\"token\":\"" + viewer.yxToken + "\"}"), "sid");
        relay("/im/room/enter", "{\"sid\":\"" + sid + "\",\"room\":\"" + roomId + "\",\"nick\":\"viewer\",\"avatar\":\"\"}");
        // The expected text is the count 2 followed by this resource string; contentEquals
        // compares against the TextView's CharSequence without converting it first.
        String suffix = RuntimeEnvironment.getApplication().getString(R.string.live_share_viewersCount);
        await(() -> ("2" + suffix).contentEquals(viewers.getText()));

        // that viewer gives a rose (52): the host's beans follow the room's message
        PayApi.BEANS.put(viewer.uid, 52);
        // The response subclass is empty because the test does not read the purchase result; it
        // watches the host's bean counter instead.
        asUser(viewer, host, () -> HttpUtils.buyGoods(new BluedUIHttpResponse<BluedEntityA<PayRemaining>>() {
        }, roomId, String.valueOf(host.uid), "3", 1, 2L, 0L, null));
        // The viewer was given exactly 52 beans, the rose's price, and the host's counter should
        // show that same 52.
        await(() -> "52".contentEquals(beans.getText()));
    }

    /** Two viewers give gifts; the host ends the live and the finish page lists the givers of that room. */
    @Test
    public void finishPageListsTheGiftsOfTheEndedLive() throws Exception {
        AccountApi.User host = login("13800007153");
        LiveActivity activity = goLive(host);
        String roomId = LiveDataManager.getInstance().getRoomId();
        // a rose (52) from one, a lollipop (10) from the other
        for (String goods : new String[]{"3", "2"}) {
            AccountApi.User viewer = AccountApi.createUser("+86-1380000715" + goods);
            viewer.name = "giver " + goods;
            // Each giver gets 52 beans, which is enough for either gift.
            PayApi.BEANS.put(viewer.uid, 52);
            asUser(viewer, host, () -> HttpUtils.buyGoods(new BluedUIHttpResponse<BluedEntityA<PayRemaining>>() {
            }, roomId, String.valueOf(host.uid), goods, 1, 1L, 0L, null));
        }
        TextView beans = activity.findViewById(R.id.onlive_all_beans);
        // 52 for the rose plus 10 for the lollipop gives 62, so both purchases have reached the
        // host before the live is ended.
        await(() -> "62".contentEquals(beans.getText()));

        // Closing first shows a confirm fragment; only its sure button leads to the finish
        // fragment.
        activity.findViewById(R.id.live_close_btn).performClick();
        await(() -> find(activity, LiveHostExitConfirmFragment.class) != null);
        find(activity, LiveHostExitConfirmFragment.class).getView().findViewById(R.id.live_exit_sure_btn).performClick();
        await(() -> find(activity, LiveHostFinishFragment.class) != null);
        ListView list = find(activity, LiveHostFinishFragment.class).getView().findViewById(android.R.id.list);
        // Data rows start after any header views, and the expected count adds the two givers plus
        // any footers.
        int first = list.getHeaderViewsCount();
        await(() -> list.getCount() == first + 2 + list.getFooterViewsCount());
        // The rose's giver is expected in the first data row and the lollipop's giver in the next.
        assertEquals("giver 3", ((LiveGiftSendItemModel) list.getItemAtPosition(first)).user.name);
        assertEquals("giver 2", ((LiveGiftSendItemModel) list.getItemAtPosition(first + 1)).user.name);
    }

    /** The logged-in anchor opens the host screen as the app does and goes live from its start panel; the device has two cameras. */
    static LiveActivity goLive(AccountApi.User host) throws InterruptedException {
        // Cameras are added before the host screen opens, so the device has them when the screen
        // starts.
        TestApp.addCameras();
        host.is_anchor = 1;
        UiRouterUtils.openLiveHost(RuntimeEnvironment.getApplication());
        // Robolectric records the router's startActivity call instead of launching it, so the
        // intent is taken from the shadow application and opened by hand.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LiveActivity activity = LiveGuestFragmentTest.open(intent);
        LiveHostFragment fragment = (LiveHostFragment) find(activity, LiveHostFragment.class);
        ((EditText) fragment.startLiveView.findViewById(R.id.live_start_title)).setText("tonight");
        fragment.startLiveView.findViewById(R.id.live_start_btn).performClick();
        // The start panel is hidden once going live has gone through, so the room id and counters
        // are ready when this returns.
        await(() -> fragment.startLiveView.getVisibility() == View.GONE);
        return activity;
    }

    /** The request goes out with the viewer's credentials, as the viewer's phone would send it. */
    private static void asUser(AccountApi.User u, AccountApi.User me, Runnable request) {
        // The password comes from AccountApi.login for that user; both uid and password are
        // swapped together so the request authenticates as the viewer.
        UserInfo.getInstance().setUid(String.valueOf(u.uid));
        UserInfo.getInstance().setPassword(AccountApi.login(u));
        try {
            request.run();
        } finally {
            UserInfo.getInstance().setUid(String.valueOf(me.uid));
            UserInfo.getInstance().setPassword(AccountApi.login(me));
        }
    }

    private String relay(String path, String json) throws Exception {
        // NO_PROXY sends the request straight to the loopback port, bypassing any configured
        // proxy.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + testApp.port() + path).openConnection(java.net.Proxy.NO_PROXY);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection's getInputStream throws on an error status, so a rejected relay call
        // fails the test here.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String field(String json, String name) {
        // The pattern matches only a non-empty string value; for {"sid":"abc"}, field(json, "sid")
        // returns abc.
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]+)\"").matcher(json);
        // The result of find is not checked; when nothing matches, group(1) throws
        // IllegalStateException and the test fails.
        m.find();
        return m.group(1);
    }
}
