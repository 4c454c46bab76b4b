/*
 * Covers the settings page opened from the own profile: logging out, releasing the account, and
 * sending feedback. setUp installs a TestScheduler as RxJava's computation scheduler, so the
 * release countdown moves only when the test moves the clock, and tearDown resets RxJavaPlugins.
 * settings() opens the own hub and then its settings row, open taps a row and returns the page
 * that gets started, and tap checks that a dialog button is visible before clicking it and idling
 * the main looper.
 */
package com.zenrinex.xiaogege.ui.setting;

import static com.zenrinex.xiaogege.TestApp.await;
import static com.zenrinex.xiaogege.Pages.page;
import static com.zenrinex.xiaogege.Pages.started;
import static com.zenrinex.xiaogege.Pages.startedForResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zenrinex.xiaogege.Pages;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bramevo.android.framework.http.BluedUIHttpResponseTest.Answer;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.TestApp;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.model.LiveAnchorModel;
import com.zenrinex.xiaogege.net.HttpUtils;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.zenrinex.xiaogege.ui.start.FirstActivity;
import com.zenrinex.xiaogege.utils.SharePreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import server.AccountApi;

/**
 * The settings page as reached from one's own profile: log out, release the account, feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    private Application app;

    @Rule
    public final TestApp testApp = new TestApp();
    /**
     * Shared across all of a test's pages, so every countdown on the computation scheduler waits
     * for triggerActions or advanceTimeBy.
     */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Every request for the computation scheduler gets the same clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
    }

    @After
    public void tearDown() {
        // The reset restores the real schedulers for later test classes.
        RxJavaPlugins.reset();
    }

    @Test
    public void quitAsksFirstThenLogsOutToTheFirstPage() {
        TestApp.storeUser("13800120001");
        // The phone number is saved so the test can check that it survives logout.
        SharePreferenceUtils.setPhoneNum("13800120001");
        UserInfo.getInstance().setAccessToken("im-account");
        UserInfo.getInstance().setRefreshToken("im-token");
        // The uid and the login token are kept before logout clears them, so they can be replayed
        // against the server later.
        String uid = UserInfo.getInstance().getUid(), token = UserInfo.getInstance().getPassword();
        FragmentActivity settings = settings();

        settings.findViewById(R.id.setting_main_quit_btn).performClick();
        // Cancelling the quit dialog leaves the user logged in.
        tap(ShadowDialog.getLatestDialog(), R.id.tv_negative_ordinary);
        assertTrue(UserInfo.getInstance().isLoggedIn());

        settings.findViewById(R.id.setting_main_quit_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.setting_quit_confirm), ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        tap(confirm, R.id.tv_positive_ordinary);
        assertFalse(UserInfo.getInstance().isLoggedIn());
        assertTrue(android.text.TextUtils.isEmpty(UserInfo.getInstance().getAccessToken()));
        assertTrue(android.text.TextUtils.isEmpty(UserInfo.getInstance().getRefreshToken()));
        // Logout clears the registration-finished flag but keeps the saved phone number.
        assertFalse(SharePreferenceUtils.isRegIsFinished());
        assertEquals("13800120001", SharePreferenceUtils.getPhoneNum());
        Intent first = shadowOf(app).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), first.getComponent().getClassName());
        // The mask checks that the flag is set, whatever other flags the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, first.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // the server was told: the old login no longer opens anything
        await(() -> {
            // The old token and uid are put back on every poll, because the app clears them again
            // and the request needs them to be sent.
            SharePreferenceUtils.setUserAccessToken(token);
            UserInfo.getInstance().setUid(uid);
            Answer<BluedEntityA<LiveAnchorModel>> profile = new Answer<BluedEntityA<LiveAnchorModel>>() {};
            HttpUtils.getUserProfile(profile, uid, null);
            // A 401 failure shows the server has revoked the old login.
            return profile.await().failCode == 401;
        });
    }

    @Test
    public void releaseAccountAfterCountdownAndAgreementDeletesTheUser() throws Exception {
        AccountApi.User user = TestApp.storeUser("13800120002");
        FragmentActivity notice = open(settings(), R.id.setting_main_release_account_btn, ReleaseAccountFragment.class);
        TextView next = notice.findViewById(R.id.release_account_notice_confirm_btn);
        // triggerActions runs only what is due at time zero, so the countdown shows its first
        // value, 10, without time passing.
        clock.triggerActions();
        ShadowLooper.idleMainLooper();
        assertEquals("(10)" + app.getString(R.string.release_account_continue), next.getText().toString());
        // Earlier result intents are drained so that the following null check sees only what the
        // click starts.
        while (shadowOf(notice).getNextStartedActivityForResult() != null) {
            // earlier pages
        }
        // A tap during the countdown starts nothing.
        next.performClick();
        assertNull(shadowOf(notice).peekNextStartedActivityForResult());

        // Ten seconds end the countdown, and the label loses its "(10)" prefix.
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.release_account_continue), next.getText().toString());
        next.performClick();
        FragmentActivity confirm = page(startedForResult(notice, ReleaseAccountConfirmFragment.class));

        // Without the agreement ticked, confirming does nothing; the sleep and idle give any
        // background request time to act, and the user stays on the server with the page still
        // open.
        confirm.findViewById(R.id.release_account_confirm_btn).performClick();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertTrue(AccountApi.USERS.containsKey(user.uid));
        assertFalse(confirm.isFinishing());
        // Once the agreement is ticked, confirming logs out and deletes the user on the server.
        confirm.findViewById(R.id.release_account_confirm_check_layout).performClick();
        confirm.findViewById(R.id.release_account_confirm_btn).performClick();
        await(() -> !UserInfo.getInstance().isLoggedIn());
        assertFalse(AccountApi.USERS.containsKey(user.uid));
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.release_account_success), ShadowToast.getTextOfLatestToast());
        boolean first = false;
        // Several activities may have been started, so the loop drains them all and requires
        // FirstActivity among them.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            first |= FirstActivity.class.getName().equals(i.getComponent().getClassName());
        }
        assertTrue(first);
    }

    @Test
    public void dropOnTheConfirmPageClosesTheNoticeToo() {
        AccountApi.User user = TestApp.storeUser("13800120003");
        FragmentActivity notice = open(settings(), R.id.setting_main_release_account_btn, ReleaseAccountFragment.class);
        // advanceTimeBy also runs the actions that were due at time zero, so no triggerActions is
        // needed here.
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        notice.findViewById(R.id.release_account_notice_confirm_btn).performClick();
        Intent confirmIntent = startedForResult(notice, ReleaseAccountConfirmFragment.class);
        FragmentActivity confirm = page(confirmIntent);
        confirm.findViewById(R.id.release_account_drop_btn).performClick();
        assertTrue(confirm.isFinishing());
        // Handing back the confirm page's result is what makes the notice page finish as well,
        // while the account stays in place.
        shadowOf(notice).receiveResult(confirmIntent, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
        assertTrue(notice.isFinishing());
        assertTrue(AccountApi.USERS.containsKey(user.uid));
        assertTrue(UserInfo.getInstance().isLoggedIn());
    }

    @Test
    public void feedbackIsSentAndClosesButEmptyIsRefused() {
        AccountApi.User user = TestApp.storeUser("13800120004");
        FragmentActivity feedback = open(settings(), R.id.setting_main_feedback_layout, FeedbackFragment.class);
        // An empty submission shows a toast and keeps the page open.
        feedback.findViewById(R.id.top_bar_right).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.edit_feedback_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        EditText text = feedback.findViewById(R.id.base_edit_text);
        // Three hundred 'a' characters are cut to 256 by the field.
        text.setText(new String(new char[300]).replace('\0', 'a'));
        assertEquals(256, text.getText().length());
        text.setText("  the gift list is slow  ");
        feedback.findViewById(R.id.top_bar_right).performClick();
        await(feedback::isFinishing);
        // The server stores the text trimmed, prefixed with the uid and ": ".
        assertTrue(AccountApi.FEEDBACK.contains(user.uid + ": the gift list is slow"));
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.feed_back_success), ShadowToast.getTextOfLatestToast());
    }

    /** Own profile (the home page's personal tab shows the same page), then its settings row. */
    private FragmentActivity settings() {
        // Opens the profile of the current uid, which is the user storeUser made.
        UiRouterUtils.openProfile(app, UserInfo.getInstance().getUid());
        FragmentActivity profile = page(started(ProfileFragment.class));
        // The wait lasts until the settings row exists before tapping it.
        await(() -> profile.findViewById(R.id.profile_main_setting_main) != null);
        return open(profile, R.id.profile_main_setting_main, SettingFragment.class);
    }

    private FragmentActivity open(Activity from, int row, Class<?> fragment) {
        // Taps the row and returns the page built from the intent that started reports for the
        // given fragment.
        from.findViewById(row).performClick();
        return page(started(fragment));
    }

    private static void tap(Dialog dialog, int button) {
        assertNotNull(dialog);
        // The dialog must be showing and the button visible, so a hidden button cannot pass by a
        // click.
        assertTrue(dialog.isShowing());
        View v = dialog.findViewById(button);
        assertEquals(View.VISIBLE, v.getVisibility());
        v.performClick();
        // Idling runs the work the click posts, such as logout, before the test checks anything.
        ShadowLooper.idleMainLooper();
    }
}
