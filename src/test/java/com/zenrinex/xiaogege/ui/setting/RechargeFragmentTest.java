package com.zenrinex.xiaogege.ui.setting;

import static com.zenrinex.xiaogege.TestApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.bramevo.android.core.ui.TerminalActivity;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.TestApp;
import com.zenrinex.xiaogege.router.UiRouterUtils;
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.AccountApi;
import server.PayApi;

/**
 * The coin screen from the profile's gold block: the balance and the server's options; a row opens
 * the pay-type panel; Alipay (no Alipay app here) and WeChat (the stand-in answers failed) both end
 * unpaid with the fail toast; terms and bills open their H5 pages.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeFragmentTest {
    @Rule
    public final TestApp testApp = new TestApp();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void profileGoldOpensOptionsAndEveryPaymentEndsUnpaid() {
        AccountApi.User user = TestApp.storeUser("13800000301");
        PayApi.BEANS.put(user.uid, 120);

        // Own profile: the gold block shows the server's balance and opens the coin screen.
        UiRouterUtils.openProfile(app, String.valueOf(user.uid));
        Activity profile = testApp.open(TerminalActivity.class, shadowOf(app).getNextStartedActivity());
        await(() -> {
            TextView gold = profile.findViewById(R.id.profile_main_gold_remain);
            return gold != null && "120".contentEquals(gold.getText());
        });
        profile.findViewById(R.id.profile_main_gold_layout).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(RechargeFragment.class.getName(), open.getStringExtra(TerminalActivity.ARG_FRAGMENT_CLASS_NAME));

        Activity recharge = testApp.open(TerminalActivity.class, open);
        ListView list = recharge.findViewById(R.id.recharge_lv);
        await(() -> list.getChildCount() == 6);
        assertEquals("tester", ((TextView) recharge.findViewById(R.id.recharge_account_name)).getText().toString());
        assertEquals("120" + app.getString(R.string.gold_name), ((TextView) recharge.findViewById(R.id.recharge_account_remain)).getText().toString());
        View first = list.getChildAt(0);
        assertEquals("60", ((TextView) first.findViewById(R.id.recharge_list_item_num)).getText().toString());
        assertEquals("6" + app.getString(R.string.yuan), ((TextView) first.findViewById(R.id.recharge_list_item_price)).getText().toString());

        // A row opens the pay-type panel; its background closes it.
        View panel = recharge.findViewById(R.id.recharge_select_pay_type_layout);
        assertEquals(View.GONE, panel.getVisibility());
        first.performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        panel.performClick();
        assertEquals(View.GONE, panel.getVisibility());

        // Alipay: the order is made, the Alipay SDK finds no Alipay app, the screen says it failed.
        list.getChildAt(1).performClick();
        ShadowToast.reset();
        recharge.findViewById(R.id.recharge_select_ali_btn).performClick();
        await(() -> ShadowToast.shownToastCount() > 0);
        idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.Live_setting_rechargeFail), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // WeChat: the order goes to WeChat, whose answer (failed) comes to the entry activity.
        ShadowToast.reset();
        recharge.findViewById(R.id.recharge_select_weixin_btn).performClick();
        Intent wx = awaitStarted();
        assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
        WXPayEntryActivity entry = testApp.open(WXPayEntryActivity.class, wx);
        idle();
        assertTrue(entry.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast(app.getString(R.string.Live_setting_chargeUnusual)));
        assertTrue(ShadowToast.showedToast(app.getString(R.string.Live_setting_rechargeFail)));
        assertEquals(120, PayApi.balance(user.uid));

        // Terms under the list and the bills button in the title bar open their H5 pages.
        recharge.findViewById(R.id.recharge_terms_btn).performClick();
        assertWebPage(shadowOf(app).getNextStartedActivity(), "http://webapp-test.live-app.example/coin-terms");
        recharge.findViewById(R.id.top_bar_right).performClick();
        assertWebPage(shadowOf(app).getNextStartedActivity(), "http://webapp-test.live-app.example/user-bills");
    }

    private void assertWebPage(Intent intent, String url) {
        assertNotNull(intent);
        assertEquals(WebViewShowInfoFragment.class.getName(), intent.getStringExtra(TerminalActivity.ARG_FRAGMENT_CLASS_NAME));
        Activity web = testApp.open(TerminalActivity.class, intent);
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    private Intent awaitStarted() {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }
}
