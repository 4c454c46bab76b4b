/*
 * Robolectric tests of the home screen's go-live tab, which opens a different page depending on
 * the stored user's host flag. Each test stores a user through TestApp, opens the home screen with
 * home() and clicks the tab. Pages.started then checks which fragment page the click started. The
 * host test also waits until UserInfo holds is_anchor 1 before clicking, because clicking earlier
 * would route by a model that lacks the flag.
 */
package com.zenrinex.xiaogege.ui;

import static com.zenrinex.xiaogege.Pages.started;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Activity;

import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.TestApp;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.ui.live.fragment.LiveApplyFragment;
import com.zenrinex.xiaogege.ui.live.fragment.LiveHostFragment;
import com.zenrinex.xiaogege.ui.start.FirstActivity;
import com.zenrinex.xiaogege.ui.start.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The home's go-live button: a host reaches the host page, anyone else the apply page. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
    @Rule
    public final TestApp testApp = new TestApp();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void goLiveOpensTheApplyPageForANonHost() {
        TestApp.storeUser("13800011101");
        home().findViewById(R.id.main_tab_go_live).performClick();
        started(LiveApplyFragment.class);
    }

    @Test
    public void goLiveOpensTheHostPageForAHost() {
        // The user is stored with is_anchor already set to 1, before any screen opens.
        TestApp.storeUser("13800011102").is_anchor = 1;
        Activity home = home();
        // the profile read at the start brings the host flag
        TestApp.await(() -> UserInfo.getInstance().getUserInfoModel().is_anchor == 1);
        home.findViewById(R.id.main_tab_go_live).performClick();
        started(LiveHostFragment.class);
    }

    /** The home screen of the stored user, as the launcher opens it. */
    private Activity home() {
        // The launcher intent resolves to the app's start screen, and FirstActivity is built with
        // it first.
        testApp.open(FirstActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Two seconds of main-looper time let the start screen run its posted work and start the
        // main screen.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The home screen is built from the intent that the start screen fired, so it opens as it
        // would after a real launch.
        return testApp.open(MainActivity.class, shadowOf(app).getNextStartedActivity());
    }
}
