/*
 * Drives the settings screen in Robolectric to check two things: the about row leads to a page
 * that shows the app version, and each terms row opens its own web page. On the about page, the
 * rating button shows a toast when nothing can handle the store link, and otherwise starts a view
 * intent for it. Before each test, setUp stores a logged-in user, and settings() builds the
 * settings screen the same way for both tests. Each click only records a started intent, which
 * page(started(...)) then turns into the next screen.
 */
package com.zenrinex.xiaogege.ui.setting;

import static com.zenrinex.xiaogege.Pages.page;
import static com.zenrinex.xiaogege.Pages.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zenrinex.xiaogege.Pages;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.bramevo.android.core.ui.TerminalActivity;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.TestApp;
import com.zenrinex.xiaogege.ui.web.WebViewShowInfoFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The settings menu's about and terms pages, as the user reaches them from settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingPagesTest {
    private Application app;

    @Rule
    public final TestApp testApp = new TestApp();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs before every test, so every page here opens with a logged-in user already stored
        // through TestApp.
        TestApp.storeUser("13800190001");
    }

    /** Settings as the own profile's settings row opens it (UiRouterUtils.openSettings). */
    private FragmentActivity settings() {
        // Wraps SettingFragment, with no arguments, in the intent TerminalActivity uses to host a
        // fragment, and has Pages.page bring that activity up.
        return page(new TerminalActivity.WrapIntent(app, SettingFragment.class, null, TerminalActivity.class));
    }

    @Test
    public void aboutShowsVersionAndJudgeOpensTheMarketOrSaysThereIsNone() {
        FragmentActivity settings = settings();
        settings.findViewById(R.id.setting_main_about_layout).performClick();
        // The click only records a started intent; started(AboutFragment.class) takes it as that
        // fragment's page, and page() creates the activity so its views can be read.
        FragmentActivity about = page(started(AboutFragment.class));
        assertEquals("V1.2.0", Pages.text(about, R.id.about_version_code));

        // No market and no browser on the device: a toast, nothing opened.
        about.findViewById(R.id.about_go_to_judge).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("A browser error!", ShadowToast.getTextOfLatestToast());

        // Registers a handler for exactly the view intent on this package's store details URI, so
        // the second tap finds it and starts the intent instead of showing the toast.
        Uri market = Uri.parse("market://details?id=" + app.getPackageName());
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store.example";
        store.activityInfo.name = "store.example.Details";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, market), store);
        about.findViewById(R.id.about_go_to_judge).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(market, opened.getData());

        // The top bar's left button leaves the about page by finishing its activity.
        about.findViewById(R.id.top_bar_left).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void termsRowsOpenTheirWebPages() {
        FragmentActivity settings = settings();
        settings.findViewById(R.id.setting_main_privacy_layout).performClick();
        FragmentActivity privacy = page(started(PrivacyFragment.class));
        // Rows and paths are paired by index, so both arrays must keep the same length and order:
        // tapping rows[i] must open the test web base followed by paths[i].
        int[] rows = {R.id.setting_privacy_user_layout, R.id.setting_privacy_secret_layout,
                R.id.setting_privacy_rule_layout, R.id.setting_privacy_live_layout};
        String[] paths = {"/user-terms", "/private-terms", "/conduct-terms", "/live-terms"};
        for (int i = 0; i < rows.length; i++) {
            privacy.findViewById(rows[i]).performClick();
            assertEquals("http://webapp-test.live-app.example" + paths[i], started(WebViewShowInfoFragment.class).getStringExtra("web_url"));
        }
    }
}
