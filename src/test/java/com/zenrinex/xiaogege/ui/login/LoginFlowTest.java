/*
 * Walks through phone login the way a user does: routes through UiRouterUtils, then takes each
 * page from Pages.page/started/startedForResult, types into its views and clicks. Server state is
 * checked through AccountApi, and client state through UserInfo and SharePreferenceUtils. setUp
 * points RxJava's computation scheduler at a TestScheduler, so the resend countdown moves only
 * when the test triggers or advances it. It also sends System.out into a buffer, and smsCode reads
 * the codes the server prints from that buffer. tearDown must undo both, or later tests keep the
 * fake clock and the captured output. Many steps end only after an HTTP answer, so await polls for
 * them.
 */
package com.zenrinex.xiaogege.ui.login;

import static com.zenrinex.xiaogege.Pages.fragment;
import static com.zenrinex.xiaogege.Pages.page;
import static com.zenrinex.xiaogege.Pages.started;
import static com.zenrinex.xiaogege.Pages.startedForResult;

import static com.zenrinex.xiaogege.TestApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bramevo.android.core.ui.TerminalActivity;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.TestApp;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.model.RecommendUserModel;
import com.zenrinex.xiaogege.model.UserInfoModel;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.zenrinex.xiaogege.ui.MainFragment;
import com.zenrinex.xiaogege.ui.dialog.SelectListFragment;
import com.zenrinex.xiaogege.framework.ui.photo.PhotoSelectFragment;
import com.zenrinex.xiaogege.utils.SharePreferenceUtils;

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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import server.AccountApi;

/**
 * Phone login as the user goes through it: number, SMS code (wrong code, resend), new account's
 * profile, suggested anchors; each against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    private Application app;

    @Rule
    public final TestApp testApp = new TestApp();
    /**
     * Every computation-scheduler timer runs on this clock; nothing fires until triggerActions or
     * advanceTimeBy.
     */
    private final TestScheduler clock = new TestScheduler();
    /**
     * Holds everything printed during a test, including the server's "SMS code for ..." lines.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream out;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each computation scheduler that is asked for resolves to the same clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        out = System.out;
        // Autoflush is on, so a printed code is in the buffer as soon as println returns.
        System.setOut(new PrintStream(printed, true));
    }

    @After
    public void tearDown() {
        System.setOut(out);
        RxJavaPlugins.reset();
    }

    @Test
    public void phoneNumberSendsCodeAndOpensCodeScreen() {
        UiRouterUtils.openLogin(app, null);
        FragmentActivity login = page(started(LoginFragment.class));
        TextView confirm = login.findViewById(R.id.login_confirm_btn);
        EditText phone = login.findViewById(R.id.login_phone_edit);
        // Five digits keep the button disabled; the 11-digit number enables it.
        phone.setText("13800");
        assertFalse(confirm.isEnabled());
        phone.setText("13800110001");
        assertTrue(confirm.isEnabled());
        // the terms start accepted; unticking them locks the button
        login.findViewById(R.id.login_privacy_btn).performClick();
        assertFalse(confirm.isEnabled());
        login.findViewById(R.id.login_privacy_btn).performClick();
        assertTrue(confirm.isEnabled());

        confirm.performClick();
        // The code page opens only after the send-code answer, so it is awaited, not read right
        // away.
        Intent verify = awaitStartedForResult(login, VerifyCodeFragment.class);
        assertEquals("13800110001", verify.getStringExtra("phone_num"));
        assertNotNull(verify.getStringExtra("token"));
        // The server prints the code under the "+86-" form of the number, while the screen sends
        // the bare 11 digits.
        assertNotNull(smsCode("+86-13800110001"));
    }

    @Test
    public void codeLogsNewNumberInAndOpensRegisterFinish() {
        FragmentActivity verify = codeScreen("13800110002");
        EditText input = verify.findViewById(R.id.verify_code_edit);
        // Filling the code alone submits it; no button is clicked.
        input.setText(smsCode("+86-13800110002"));
        await(verify::isFinishing);

        // The check only holds if createUser yields the account that the login made for this
        // number.
        AccountApi.User user = AccountApi.createUser("+86-13800110002");
        assertEquals(String.valueOf(user.uid), UserInfo.getInstance().getUid());
        assertTrue(UserInfo.getInstance().isLoggedIn());
        assertEquals("13800110002", SharePreferenceUtils.getPhoneNum());
        // A new account still has to finish registration, so RegisterFinish opens with is_reg
        // true.
        assertFalse(SharePreferenceUtils.isRegIsFinished());
        assertTrue(started(RegisterFinishFragment.class).getBooleanExtra("is_reg", false));
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());

        // the next login page offers the number again, ready to send
        UiRouterUtils.openLogin(app, null);
        FragmentActivity again = page(started(LoginFragment.class));
        // The stored number is prefilled, and it is already valid, so confirm is enabled.
        assertEquals("13800110002", ((EditText) again.findViewById(R.id.login_phone_edit)).getText().toString());
        assertTrue(again.findViewById(R.id.login_confirm_btn).isEnabled());
    }

    @Test
    public void wrongCodeClearsInputAndResendAfterCountdownGivesANewCode() {
        FragmentActivity verify = codeScreen("13800110003");
        EditText input = verify.findViewById(R.id.verify_code_edit);
        TextView again = verify.findViewById(R.id.verify_code_get_again_tv);
        String code = smsCode("+86-13800110003");
        // Runs the tasks due now, which starts the countdown; that is why resend is disabled.
        clock.triggerActions();
        ShadowLooper.idleMainLooper();
        assertFalse(again.isEnabled());

        // Picks a code that is sure to differ: "1111" when the real code happens to be "0000",
        // else "0000".
        String wrong = code.equals("0000") ? "1111" : "0000";
        input.setText(wrong);
        // The code shows one digit per box, so substring(3) is the last digit, in box four; for
        // "0000" that is "0".
        assertEquals(wrong.substring(3), ((TextView) verify.findViewById(R.id.verify_code_tv_four)).getText().toString());
        // After the server rejects the code, the input is cleared and every box empties.
        await(() -> input.getText().length() == 0);
        assertEquals("", ((TextView) verify.findViewById(R.id.verify_code_tv_one)).getText().toString());
        assertFalse(UserInfo.getInstance().isLoggedIn());
        assertFalse(verify.isFinishing());

        // Jumping 60 seconds ends the countdown, which re-enables resend with its original label.
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        assertTrue(again.isEnabled());
        assertEquals(app.getString(R.string.verify_code_get_again), again.getText().toString());
        // Clearing the buffer means smsCode can only return a code sent after this point, or null.
        printed.reset();
        again.performClick();
        // the new token's answer restarts the countdown, which locks resend again
        await(() -> {
            clock.triggerActions();
            return !again.isEnabled();
        });
        String second = smsCode("+86-13800110003");

        input.setText(second);
        await(verify::isFinishing);
        assertTrue(UserInfo.getInstance().isLoggedIn());
    }

    @Test
    public void returningNumberGoesHomeOnlyWithAGender() {
        // The account exists before login, so this login is a returning one; the name is set but
        // no gender.
        AccountApi.User known = AccountApi.createUser("+86-13800110004");
        known.name = "known";
        FragmentActivity verify = codeScreen("13800110004");
        ((EditText) verify.findViewById(R.id.verify_code_edit)).setText(smsCode("+86-13800110004"));
        await(verify::isFinishing);
        // Without a gender a returning user still lands on RegisterFinish, but with is_reg false.
        assertFalse(started(RegisterFinishFragment.class).getBooleanExtra("is_reg", false));

        // Once the server has gender 2, the same login goes home and marks registration finished.
        known.gender = 2;
        verify = codeScreen("13800110004");
        ((EditText) verify.findViewById(R.id.verify_code_edit)).setText(smsCode("+86-13800110004"));
        await(verify::isFinishing);
        started(MainFragment.class);
        assertTrue(SharePreferenceUtils.isRegIsFinished());
        assertTrue(UserInfo.getInstance().hasGender());
    }

    @Test
    public void newAccountSetsAvatarNameGenderThenSeesSuggestions() throws Exception {
        AccountApi.User user = newLoggedInUser("+86-13800110005");
        // A plain activity to open RegisterFinish from, as the code screen would.
        Activity origin = Robolectric.buildActivity(TerminalActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putBoolean("is_reg", true);
        UiRouterUtils.openRegisterFinish(origin, args);
        FragmentActivity finish = page(started(RegisterFinishFragment.class));
        TextView confirm = finish.findViewById(R.id.register_finish_confirm_btn);
        // Confirm starts disabled: no name and no gender yet.
        assertFalse(confirm.isEnabled());

        // avatar: options -> album (storage granted) -> the picked and clipped photo is uploaded
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // a photo that can't be read: the upload fails with its toast, still no avatar
        pickAvatar(finish, "/no/such/photo.png");
        await(() -> app.getString(R.string.upload_video_fail).equals(ShadowToast.getTextOfLatestToast()));
        // After the failed upload the header image stays hidden and the camera placeholder stays
        // shown.
        assertEquals(View.GONE, finish.findViewById(R.id.register_finish_header).getVisibility());
        assertEquals(View.VISIBLE, finish.findViewById(R.id.register_finish_header_camera).getVisibility());
        File photo = File.createTempFile("avatar", ".png");
        try (FileOutputStream f = new FileOutputStream(photo)) {
            // A few bytes in a real file are enough for the upload to go through.
            f.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        pickAvatar(finish, photo.getPath());
        await(() -> finish.findViewById(R.id.register_finish_header).getVisibility() == View.VISIBLE);

        EditText nick = finish.findViewById(R.id.register_finish_nick_edit);
        nick.setText("一二三四五六七八九十一");
        // Eleven characters are cut to ten, so the field holds at most these ten wide characters.
        assertEquals("一二三四五六七八九十", nick.getText().toString());
        nick.setText("Newbie");
        // A name without a gender keeps confirm disabled; picking female enables it.
        assertFalse(confirm.isEnabled());
        finish.findViewById(R.id.register_finish_gender_female).performClick();
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        await(finish::isFinishing);

        assertEquals("Newbie", user.name);
        assertEquals(2, user.gender);
        // The server holds a non-empty avatar URL from the second pick.
        assertFalse(user.avatar.isEmpty());
        assertTrue(user.finished);
        assertTrue(SharePreferenceUtils.isRegIsFinished());
        assertEquals(2, UserInfo.getInstance().getUserInfoModel().gender);
        // A finished new account goes on to the suggested anchors.
        started(RecommendUserListFragment.class);
    }

    @Test
    public void storedLoginWithoutGenderFinishesRegistrationToHome() {
        AccountApi.User user = newLoggedInUser("+86-13800110008");
        user.name = "Old";
        user.avatar = "http://upload-test.live-app.example/file/old.png";
        UserInfoModel model = UserInfo.getInstance().getUserInfoModel();
        model.name = user.name;
        model.avatar = user.avatar;
        UserInfo.getInstance().setUserInfoModel(model);
        // A stored login without a gender is routed to RegisterFinish, prefilled with the server's
        // name and avatar.
        UiRouterUtils.openHomeOrLogin(Robolectric.buildActivity(TerminalActivity.class).setup().get(), true);
        FragmentActivity finish = page(started(RegisterFinishFragment.class));
        assertEquals("Old", ((EditText) finish.findViewById(R.id.register_finish_nick_edit)).getText().toString());
        assertEquals(View.VISIBLE, finish.findViewById(R.id.register_finish_header).getVisibility());

        finish.findViewById(R.id.register_finish_gender_male).performClick();
        finish.findViewById(R.id.register_finish_confirm_btn).performClick();
        await(finish::isFinishing);
        // Male is stored as gender 1.
        assertEquals(1, user.gender);
        assertTrue(user.finished);
        assertTrue(SharePreferenceUtils.isRegIsFinished());
        started(MainFragment.class);
    }

    @Test
    public void suggestedAnchorsStartSelectedAndConfirmFollowsTheTickedOnes() {
        // Two anchors give the list at least two suggestions, so the first row has a second cell.
        for (String m : new String[]{"+86-13800110071", "+86-13800110072"}) {
            AccountApi.User anchor = AccountApi.createUser(m);
            anchor.is_anchor = 1;
            anchor.name = m;
        }
        Intent intent = new Intent(app, TerminalActivity.class)
                .putExtra(TerminalActivity.ARG_FRAGMENT_CLASS_NAME, RecommendUserListFragment.class.getName());
        // skip: home, nobody followed
        AccountApi.User skipper = newLoggedInUser("+86-13800110009");
        FragmentActivity skipped = page(intent);
        RecommendUserListFragment shown = (RecommendUserListFragment) fragment(skipped);
        await(() -> !shown.items.isEmpty());
        skipped.findViewById(R.id.recommend_user_list_skip_btn).performClick();
        // Skip closes the page at once and goes home.
        assertTrue(skipped.isFinishing());
        started(MainFragment.class);

        // newLoggedInUser replaces the stored login, so the second page is seen by this user.
        AccountApi.User me = newLoggedInUser("+86-13800110006");
        FragmentActivity page = page(intent);
        RecommendUserListFragment list = (RecommendUserListFragment) fragment(page);
        // Waits for both the data and the second cell of the first row to be laid out.
        await(() -> !list.items.isEmpty() && page.findViewById(R.id.item_recommend_user_layout_two) != null);
        RecommendUserModel row = list.items.get(0);
        UserInfoModel first = row.getData().get(0), second = row.getData().get(1);
        assertTrue(first.isSelected && second.isSelected);
        View check = page.findViewById(R.id.item_recommend_user_check_one);
        assertEquals(View.VISIBLE, check.getVisibility());

        // Tapping the first cell unticks it; idling lets the row redraw its check mark.
        page.findViewById(R.id.item_recommend_user_layout_one).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, page.findViewById(R.id.item_recommend_user_check_one).getVisibility());
        page.findViewById(R.id.recommend_user_list_confirm_btn).performClick();
        // Confirm closes the page at once, while the follow request is still running, hence the
        // await below.
        assertTrue(page.isFinishing());
        started(MainFragment.class);
        // one batch request, which the server takes user by user
        await(() -> list.items.stream().flatMap(r -> r.getData().stream())
                .allMatch(u -> u == first || AccountApi.follows(me.uid, Long.parseLong(u.uid))));
        assertFalse(AccountApi.follows(me.uid, Long.parseLong(first.uid)));
        assertTrue(AccountApi.fans(Long.parseLong(second.uid)).contains(me.uid));
        assertFalse(AccountApi.fans(Long.parseLong(second.uid)).contains(skipper.uid));
        // Rows of at most 3, all shown: every user but the unticked one is followed.
        for (RecommendUserModel r : list.items) {
            assertTrue(r.getData().size() <= 3);
            for (UserInfoModel u : r.getData()) {
                assertEquals(u != first, AccountApi.follows(me.uid, Long.parseLong(u.uid)));
            }
        }
    }

    /** Avatar button -> "album" in the options -> the album's (clipped) photo comes back. */
    private static void pickAvatar(FragmentActivity finish, String path) {
        // Index 1 of the options is the album; both results are handed straight back to the page
        // that asked.
        finish.findViewById(R.id.register_finish_header_btn).performClick();
        Intent options = startedForResult(finish, SelectListFragment.class);
        shadowOf(finish).receiveResult(options, Activity.RESULT_OK, new Intent().putExtra("selected_index", 1));
        Intent album = startedForResult(finish, PhotoSelectFragment.class);
        shadowOf(finish).receiveResult(album, Activity.RESULT_OK, new Intent()
                .putExtra("photo_path", path).putExtra("origin_photo_path", path));
    }

    /** A user the server knows, logged in as the code screen leaves one, registration not finished. */
    private AccountApi.User newLoggedInUser(String mobile) {
        // Mirrors what the code screen stores: uid, the password AccountApi.login hands back, a
        // model with only the uid, and registration not finished.
        AccountApi.User user = AccountApi.createUser(mobile);
        UserInfo.getInstance().setUid(String.valueOf(user.uid));
        UserInfo.getInstance().setPassword(AccountApi.login(user));
        UserInfoModel model = new UserInfoModel();
        model.uid = String.valueOf(user.uid);
        UserInfo.getInstance().setUserInfoModel(model);
        SharePreferenceUtils.setRegIsFinished(false);
        return user;
    }

    /** The code screen for this number, reached through the login screen. */
    private FragmentActivity codeScreen(String phone) {
        // Each call opens a fresh login page, so each call has the server send a new code.
        UiRouterUtils.openLogin(app, null);
        FragmentActivity login = page(started(LoginFragment.class));
        ((EditText) login.findViewById(R.id.login_phone_edit)).setText(phone);
        login.findViewById(R.id.login_confirm_btn).performClick();
        return page(awaitStartedForResult(login, VerifyCodeFragment.class));
    }

    /** The last code the server "sent" to this number, as the user reads the SMS. */
    private String smsCode(String mobile) {
        // Pattern.quote keeps "+" and "-" literal; the loop keeps the last match, so the newest
        // code wins, and it returns null when none was printed.
        Matcher m = Pattern.compile("SMS code for " + Pattern.quote(mobile) + ": (\\d{4})").matcher(printed.toString());
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    /** Waits for the page this activity starts for a result (after an HTTP answer). */
    private static Intent awaitStartedForResult(Activity from, Class<?> fragment) {
        // A one-element array, so the lambda can store what it finds.
        Intent[] found = {null};
        await(() -> {
            // Pops this activity's queued for-result starts until one names the wanted fragment;
            // entries before it are consumed, and popping stops at the match.
            for (org.robolectric.shadows.ShadowActivity.IntentForResult i; found[0] == null && (i = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
                if (fragment.getName().equals(i.intent.getStringExtra(TerminalActivity.ARG_FRAGMENT_CLASS_NAME))) {
                    found[0] = i.intent;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

}
