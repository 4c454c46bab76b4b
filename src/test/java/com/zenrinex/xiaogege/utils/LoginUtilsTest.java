/*
 * Starts the home page for a stored user and checks how start-up handles the stored token against
 * AccountApi. A valid token is replaced and the profile is reloaded with the name changed on the
 * server. A token the server never issued logs the user out, shows the server's message in a
 * toast, clears the registration flag and returns to FirstActivity. startHome opens MainActivity
 * through the router and builds it from the recorded intent, and await then polls until the result
 * shows in UserInfo.
 */
package com.zenrinex.xiaogege.utils;

import static com.zenrinex.xiaogege.TestApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.bramevo.android.core.ui.TerminalActivity;
import com.zenrinex.xiaogege.TestApp;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.zenrinex.xiaogege.ui.start.FirstActivity;
import com.zenrinex.xiaogege.ui.start.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.AccountApi;

/** A stored login on the home page's start: the token is renewed, or the server's refusal logs out. */
@RunWith(RobolectricTestRunner.class)
public class LoginUtilsTest {
    @Rule
    public final TestApp testApp = new TestApp();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void homeStartRenewsTheTokenAndRefreshesTheProfile() {
        AccountApi.User me = TestApp.storeUser("13800150001");
        // Only the server's record changes, so the new name can reach UserInfo only through a
        // refreshed profile.
        me.name = "Renewed on server";
        String old = UserInfo.getInstance().getPassword();
        startHome();
        await(() -> "Renewed on server".equals(UserInfo.getInstance().getUserInfoModel().name));
        // The token is kept as the password (the refusal test sets it the same way), so a
        // different value shows it was renewed.
        assertNotEquals(old, UserInfo.getInstance().getPassword());
        assertTrue(UserInfo.getInstance().isLoggedIn());
        assertEquals(String.valueOf(me.uid), UserInfo.getInstance().getUid());
    }

    @Test
    public void tokenTheServerRefusesLogsOutWithItsMessage() {
        TestApp.storeUser("13800150002");
        // Replaces the stored token with one the server never issued, so the server refuses it on
        // the first check.
        UserInfo.getInstance().setPassword("never-issued");
        startHome();
        await(() -> !UserInfo.getInstance().isLoggedIn());
        // Runs any toast still posted on the main looper before its text is read.
        ShadowLooper.idleMainLooper();
        // the first refused call's message: the renewal's or another start call's
        assertTrue(ShadowToast.getTextOfLatestToast(), java.util.Arrays.asList("token invalid", "not logged in").contains(ShadowToast.getTextOfLatestToast()));
        assertFalse(SharePreferenceUtils.isRegIsFinished());
        boolean first = false;
        // Drains every started intent; the test passes if any one of them is FirstActivity, since
        // other start calls may open pages too.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            first |= FirstActivity.class.getName().equals(i.getComponent().getClassName());
        }
        assertTrue(first);
    }

    private void startHome() {
        // openMain needs an activity to start from, so a freshly set-up TerminalActivity is used,
        // and its recorded intent is then used to build MainActivity.
        UiRouterUtils.openMain(Robolectric.buildActivity(TerminalActivity.class).setup().get());
        Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }
}
