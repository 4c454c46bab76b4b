/*
 * Steps one activity through the branches of UiRouterUtils.openHomeOrLogin, changing the stored
 * user and the pending deep link between calls and reading each started intent off the application
 * shadow.
 */
package com.zenrinex.xiaogege.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.bramevo.android.core.ui.TerminalActivity;
import com.zenrinex.xiaogege.AgilityApplication;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.model.UserInfoModel;
import com.zenrinex.xiaogege.ui.login.LoginFragment;
import com.zenrinex.xiaogege.ui.login.RegisterFinishFragment;
import com.zenrinex.xiaogege.ui.setting.FeedbackFragment;
import com.zenrinex.xiaogege.ui.start.MainActivity;
import com.zenrinex.xiaogege.utils.SharePreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * openHomeOrLogin, which the welcome page and a skipped welcome page end in: login when logged
 * out, register-finish until registration is done with a gender, then home, or a waiting deep link.
 */
@RunWith(RobolectricTestRunner.class)
public class UiRouterUtilsTest {

    @Test
    public void openHomeOrLoginPicksTheNextScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // The test starts logged out with no deep link pending, so the first call must route to
        // login.
        UserInfo.getInstance().clearUserInfo(true);
        AgilityApplication.uri = null;
        Activity activity = Robolectric.buildActivity(TerminalActivity.class).setup().get();

        UiRouterUtils.openHomeOrLogin(activity, true);
        assertFragment(shadowOf(app).getNextStartedActivity(), LoginFragment.class.getName());

        // A uid and token make the user logged in, but with no gender and registration unfinished
        // the router opens register-finish.
        UserInfo.getInstance().setUid("10001");
        UserInfo.getInstance().setPassword("token");
        UiRouterUtils.openHomeOrLogin(activity, true);
        assertFragment(shadowOf(app).getNextStartedActivity(), RegisterFinishFragment.class.getName());

        UserInfoModel model = new UserInfoModel();
        model.gender = 2;
        UserInfo.getInstance().setUserInfoModel(model);
        // With a gender set and registration marked finished, the next call starts MainActivity
        // itself rather than a hosted fragment.
        SharePreferenceUtils.setRegIsFinished(true);
        UiRouterUtils.openHomeOrLogin(activity, true);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // With false, a registered, logged-in user with no deep link gets no new activity.
        UiRouterUtils.openHomeOrLogin(activity, false);
        assertNull(shadowOf(app).getNextStartedActivity());

        // A waiting deep link still opens its screen under false, and the router clears uri so the
        // link is handled only once.
        AgilityApplication.uri = Uri.parse("xiaogege://feedback");
        UiRouterUtils.openHomeOrLogin(activity, false);
        assertFragment(shadowOf(app).getNextStartedActivity(), FeedbackFragment.class.getName());
        assertNull(AgilityApplication.uri);
    }

    private static void assertFragment(Intent intent, String fragment) {
        // TerminalActivity hosts a fragment named by this extra, so the extra identifies which
        // screen was opened.
        assertEquals(fragment, intent.getStringExtra(TerminalActivity.ARG_FRAGMENT_CLASS_NAME));
    }
}
