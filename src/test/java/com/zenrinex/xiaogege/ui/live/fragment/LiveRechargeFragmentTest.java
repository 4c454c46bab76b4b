/*
 * Opens the recharge screen the way the app does, by joining a room, opening the gift panel and
 * tapping its recharge view. It then exercises the screen against the test server. The first test
 * checks the option grid, the pay detail and the pay-method checks. It also checks that failed
 * WeChat and Alipay payments leave the detail open and the balance unchanged, that the terms link
 * opens a web page, and that the blank area closes the screen. The second test shows that a
 * payment the client reports as done is still refused until the server's verify stage answers
 * paid. To get that answer, confirmOrdersPaid uses reflection to put its own /pay/unified handler
 * ahead of the existing one; once it does, the coins are credited and the panel closes with
 * RESULT_OK.
 */
package com.zenrinex.xiaogege.ui.live.fragment;

import static com.zenrinex.xiaogege.TestApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramevo.android.core.ui.TerminalActivity;
import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.TestApp;
import com.zenrinex.xiaogege.framework.utils.AesCrypto;
import com.zenrinex.xiaogege.manager.LiveDataManager;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.model.LiveRoomModel;
import com.zenrinex.xiaogege.net.HttpUtils;
import com.zenrinex.xiaogege.net.PayHttpUtils;
import com.zenrinex.xiaogege.ui.web.WebViewShowInfoFragment;
import com.zenrinex.xiaogege.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import server.AccountApi;
import server.PayApi;
import server.StubServer;

/**
 * The recharge panel of a live room, opened from the gift panel: the server's options in a grid, a
 * pay detail for the tapped one (WeChat preselected), unpaid payments that leave the user on the
 * detail, and an order the server confirms (paid only by this test's own route) that credits the
 * coins and closes the panel with RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRechargeFragmentTest {
    @Rule
    public final TestApp testApp = new TestApp();
    /**
     * The application is used for resource strings and for reading the intents that Robolectric
     * records.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void giftPanelOpensOptionsAndUnpaidPaymentsStayOnTheDetail() {
        AccountApi.User user = TestApp.storeUser("13800000311");
        // The server balance is seeded and queried before the panel opens, so UserInfo already
        // holds 1234 when the header is drawn.
        PayApi.BEANS.put(user.uid, 1234);
        PayHttpUtils.queryGoldRemain();
        await(() -> UserInfo.getInstance().getUserInfoModel().getGoldRemain() == 1234);
        Activity panel = openFromGiftPanel();
        GridView grid = panel.findViewById(R.id.live_recharge_grid);
        // The grid is filled from the server's options, so the test waits until all six item views
        // exist.
        await(() -> grid.getChildCount() == 6);
        // The balance is shown with a grouping separator, so 1234 appears as 1,234.
        assertEquals("1,234", text(panel, R.id.live_recharge_gold_num));
        assertEquals("60", ((TextView) grid.getChildAt(0).findViewById(R.id.item_live_recharge_price_tv)).getText().toString());
        assertEquals("6" + app.getString(R.string.Live_SendPresent_RMB), ((TextView) grid.getChildAt(0).findViewById(R.id.item_live_recharge_pay_tv)).getText().toString());

        // The 30 yuan option: its detail, WeChat checked.
        grid.getChildAt(1).performClick();
        View detail = panel.findViewById(R.id.live_recharge_pay_layout);
        assertEquals(View.VISIBLE, detail.getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.live_recharge_content_layout).getVisibility());
        assertEquals(app.getString(R.string.yuan) + "30", text(panel, R.id.live_recharge_pay_money));
        assertEquals("300" + app.getString(R.string.gold_name), text(panel, R.id.live_recharge_pay_gold));
        assertChecked(panel, R.id.live_recharge_pay_we_chat_play, R.id.live_recharge_pay_ali_play);

        // WeChat answers failed: two toasts, the detail stays for another try.
        ShadowToast.reset();
        panel.findViewById(R.id.live_recharge_pay_confirm).performClick();
        // Confirming starts an intent that the test opens as WXPayEntryActivity without an err
        // code extra. That takes the failure path: the entry finishes and shows two toasts.
        WXPayEntryActivity entry = testApp.open(WXPayEntryActivity.class, awaitStarted());
        await(() -> ShadowToast.shownToastCount() == 2);
        assertTrue(entry.isFinishing());
        assertTrue(ShadowToast.showedToast(app.getString(R.string.Live_setting_chargeUnusual)));
        assertTrue(ShadowToast.showedToast(app.getString(R.string.Live_setting_rechargeFail)));
        assertEquals(View.VISIBLE, detail.getVisibility());
        assertFalse(panel.isFinishing());

        // Alipay, chosen instead: no Alipay app here, so it fails too, with the one fail toast.
        panel.findViewById(R.id.live_recharge_pay_ali_play).performClick();
        assertChecked(panel, R.id.live_recharge_pay_ali_play, R.id.live_recharge_pay_we_chat_play);
        ShadowToast.reset();
        panel.findViewById(R.id.live_recharge_pay_confirm).performClick();
        await(() -> ShadowToast.shownToastCount() > 0);
        // Extra main-looper time lets any later toast arrive before the test asserts that exactly
        // one toast was shown.
        idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.Live_setting_rechargeFail), ShadowToast.getTextOfLatestToast());
        // No activity was started and the server balance is unchanged, so the failed attempt
        // neither left the screen nor charged coins.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1234, PayApi.balance(user.uid));

        // Back to the grid; the protocol opens the coin terms; the blank area closes the panel.
        panel.findViewById(R.id.live_recharge_pay_back).performClick();
        assertEquals(View.GONE, detail.getVisibility());
        panel.findViewById(R.id.live_recharge_protocol).performClick();
        Intent terms = shadowOf(app).getNextStartedActivity();
        // The terms page is a TerminalActivity hosting WebViewShowInfoFragment; the opened
        // activity's WebView is checked for the URL it loaded.
        assertEquals(WebViewShowInfoFragment.class.getName(), terms.getStringExtra(TerminalActivity.ARG_FRAGMENT_CLASS_NAME));
        Activity web = testApp.open(TerminalActivity.class, terms);
        assertEquals("http://webapp-test.live-app.example/coin-terms", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        panel.findViewById(R.id.live_recharge_blank_view).performClick();
        assertTrue(panel.isFinishing());
        // A result code of 0 is RESULT_CANCELED, so closing through the blank area reports no
        // recharge.
        assertEquals(0, shadowOf(panel).getResultCode());
    }

    @Test
    public void onlyAnOrderTheServerConfirmsCreditsCoinsAndClosesThePanel() throws Exception {
        // No balance is seeded, so the gold remain starts at 0 and should reach 60 only after a
        // verified order.
        AccountApi.User user = TestApp.storeUser("13800000312");
        Activity panel = openFromGiftPanel();
        GridView grid = panel.findViewById(R.id.live_recharge_grid);
        await(() -> grid.getChildCount() == 6);
        // The first option is the 60-coin one, which matches the 60 that confirmOrdersPaid credits
        // below.
        grid.getChildAt(0).performClick();

        // WeChat reports the payment done (set by this test); the stand-in server has no payment.
        ShadowToast.reset();
        panel.findViewById(R.id.live_recharge_pay_confirm).performClick();
        // err code 0 makes the entry treat the payment as done, so the server's verify stage is
        // asked next.
        Intent paid = awaitStarted().putExtra("wxapi_err_code", 0);
        testApp.open(WXPayEntryActivity.class, paid);
        // The existing /pay/unified handler answers "order not paid", so the panel stays open and
        // no coins are credited.
        await(() -> ShadowToast.showedToast("order not paid") && ShadowToast.showedToast(app.getString(R.string.Live_setting_rechargeFail)));
        assertFalse(panel.isFinishing());
        assertEquals(0, UserInfo.getInstance().getUserInfoModel().getGoldRemain());

        // This test's own route confirms the order, as a paying backend would.
        confirmOrdersPaid(user.uid, 60);
        ShadowToast.reset();
        // The same intent is opened again; verify now goes to the added route, which credits 60
        // and lets the panel finish with RESULT_OK.
        testApp.open(WXPayEntryActivity.class, paid);
        await(panel::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(panel).getResultCode());
        assertTrue(ShadowToast.showedToast(app.getString(R.string.Live_setting_rechargeSuccess)));
        await(() -> UserInfo.getInstance().getUserInfoModel().getGoldRemain() == 60);
    }

    /** In a joined room, the gift panel and the recharge screen its recharge button opens. */
    private Activity openFromGiftPanel() {
        // Joining the room stores its model in LiveDataManager before the gift panel opens; the
        // flag array lets the callback signal the await.
        boolean[] joined = new boolean[1];
        HttpUtils.joinLiveRoom(new BluedUIHttpResponse<BluedEntityA<LiveRoomModel>>() {
            @Override
            public void onUIUpdate(BluedEntityA<LiveRoomModel> entity) {
                LiveDataManager.getInstance().setRoomModel(entity.getSingleData());
                joined[0] = true;
            }
        }, "20014", null);
        await(() -> joined[0]);
        Activity gifts = testApp.open(TerminalActivity.class,
                new Intent().putExtra(TerminalActivity.ARG_FRAGMENT_CLASS_NAME, LiveGiftFragment.class.getName()));
        // Pending main-looper work runs before the recharge view is clicked.
        idle();
        gifts.findViewById(R.id.live_gift_recharge_view).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveRechargeFragment.class.getName(), open.getStringExtra(TerminalActivity.ARG_FRAGMENT_CLASS_NAME));
        return testApp.open(TerminalActivity.class, open);
    }

    /** Test-only backend: verify answers paid and credits the coins; other stages go to the stand-in. */
    @SuppressWarnings("unchecked")
    private static void confirmOrdersPaid(long uid, int beans) throws Exception {
        // ROUTES is a private static list of {method, Pattern, Api} arrays, read by reflection
        // because StubServer does not expose it.
        Field field = StubServer.class.getDeclaredField("ROUTES");
        field.setAccessible(true);
        List<Object[]> routes = (List<Object[]>) field.get(null);
        StubServer.Api standIn = null;
        // This captures the handler already registered for /pay/unified; if several entries match,
        // the last one found wins.
        for (Object[] r : routes) {
            if (((Pattern) r[1]).pattern().equals("/pay/unified")) {
                standIn = (StubServer.Api) r[2];
            }
        }
        StubServer.Api unpaid = standIn;
        // The new entry is inserted at index 0, ahead of the captured one, and stays in the static
        // list after this test.
        routes.add(0, new Object[]{"POST", Pattern.compile("/pay/unified"), (StubServer.Api) req -> {
            // The request parameters arrive AES-encrypted in "enc"; after decryption, stage
            // selects what the handler does.
            JsonObject p = JsonParser.parseString(AesCrypto.decrypt(req.param("enc"))).getAsJsonObject();
            // Every stage other than verify is passed to the captured handler unchanged, so
            // ordering works as before.
            if (!"verify".equals(p.get("stage").getAsString())) {
                return unpaid.handle(req);
            }
            // merge adds the beans to any existing balance or creates the entry; from 0, a credit
            // of 60 makes the returned balance 60.
            PayApi.BEANS.merge(uid, beans, Integer::sum);
            return Collections.singletonMap("beans", PayApi.balance(uid));
        }});
    }

    private static void assertChecked(Activity panel, int checked, int unchecked) {
        // The check compares the resource each ImageView's drawable was created from, not the
        // pixels it shows.
        assertEquals(R.drawable.live_recharge_checked, shadowOf(((ImageView) panel.findViewById(checked)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.live_recharge_uncheck, shadowOf(((ImageView) panel.findViewById(unchecked)).getDrawable()).getCreatedFromResId());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Intent awaitStarted() {
        Intent[] next = new Intent[1];
        // Each getNextStartedActivity call consumes one recorded intent, so the found one is kept
        // in the array and returned.
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void idle() {
        // This advances the main looper by 100 milliseconds of virtual time, running anything due
        // in that span.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }
}
