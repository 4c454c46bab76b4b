/*
 * Registers a listener on the "pay_result" bus that collects every PayResultEvent into a list. It
 * then opens the pay result screen twice: once from an intent shaped like a WeChat reply carrying
 * a cancel code, and once through the screen's own start helper with an empty Alipay result. After
 * each run it checks that the screen is finishing, that the latest toast has the expected text,
 * and that one more event arrived with the item id, platform and FAIL. The list is read by index,
 * so the WeChat case must run first.
 */
package com.zenrinex.xiaogege.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.TestApp;
import com.zenrinex.xiaogege.constant.PayConstants;
import com.zenrinex.xiaogege.eventbus.PayResultEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The pay result screen's own endings, without a server check: WeChat's cancel and Alipay's
 * empty result each fail the item's payment at once with their own message.
 */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {
    private Application app;

    @Rule
    public final TestApp testApp = new TestApp();
    private final List<PayResultEvent> events = new ArrayList<>();
    /**
     * Kept in a field so that tearDown removes the same observer instance; a fresh events::add
     * there would be a different object and would not match.
     */
    private final Observer<PayResultEvent> observer = events::add;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // observeForever needs no lifecycle owner, so events are received even though no screen is
        // started yet.
        LiveEventBus.get("pay_result", PayResultEvent.class).observeForever(observer);
    }

    @After
    public void tearDown() {
        LiveEventBus.get("pay_result", PayResultEvent.class).removeObserver(observer);
    }

    @Test
    public void cancelAndEmptyAlipayResultFailWithoutAsking() {
        TestApp.storeUser("13800000361");

        // WeChat: the user cancelled the payment of item 4 (as WeChat's answer reaches the screen).
        Intent cancelled = new Intent(app, WXPayEntryActivity.class)
                .putExtra("wxapi_command_type", 5).putExtra("wxapi_err_code", -2)
                .putExtra("wxapi_prepay_id", "wx-none").putExtra("wxapi_ext_data", "4");
        // setup() takes the screen through create, start and resume.
        Activity wx = Robolectric.buildActivity(WXPayEntryActivity.class, cancelled).setup().get();
        // Idling the main looper runs anything the screen posted, so its toast and bus event are
        // in place before the checks.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(wx.isFinishing());
        assertEquals(app.getString(R.string.Live_setting_cancelCharge), ShadowToast.getTextOfLatestToast());
        // Exactly one event so far; the ext data "4" in the intent comes back as goodId 4.
        assertEquals(1, events.size());
        assertEquals(4, events.get(0).goodId);
        assertEquals(PayConstants.PLATFORM.WX_PAY, events.get(0).payType);
        assertEquals(PayConstants.PAY_RESULT.FAIL, events.get(0).payResult);

        // Alipay reported success with no result text for item 2: failed, no order check made.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // start only asks the host to launch the screen, and Robolectric does not carry that out,
        // so the intent is read from the host's shadow and built by hand.
        WXPayEntryActivity.start(host, 2, "A-none", "");
        Intent alipay = shadowOf(host).getNextStartedActivity();
        Activity ali = Robolectric.buildActivity(WXPayEntryActivity.class, alipay).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(ali.isFinishing());
        assertEquals(app.getString(R.string.Live_setting_chargeUnusual), ShadowToast.getTextOfLatestToast());
        // The list still holds the WeChat event, so the Alipay event is at index 1.
        assertEquals(2, events.size());
        assertEquals(2, events.get(1).goodId);
        assertEquals(PayConstants.PLATFORM.ALI_PAY, events.get(1).payType);
        assertEquals(PayConstants.PAY_RESULT.FAIL, events.get(1).payResult);
    }
}
