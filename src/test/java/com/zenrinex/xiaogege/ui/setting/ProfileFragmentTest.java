/*
 * Drives profile pages under Robolectric. Each test seeds users, follows and likes in the
 * in-process AccountApi, then opens a profile through UiRouterUtils.openProfile with the profile
 * helper. It waits with await until the server data has filled the page, then taps views and
 * checks texts, visibilities and the intents that get started. Whether the own hub or another
 * user's page appears depends only on whether the uid passed in belongs to the user made with
 * storeUser. Results from child pages reach their caller only when the test hands them over with
 * shadowOf(...).receiveResult.
 */
package com.zenrinex.xiaogege.ui.setting;

import static com.zenrinex.xiaogege.TestApp.await;
import static com.zenrinex.xiaogege.Pages.page;
import static com.zenrinex.xiaogege.Pages.started;
import static com.zenrinex.xiaogege.Pages.startedForResult;
import static com.zenrinex.xiaogege.Pages.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zenrinex.xiaogege.Pages;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.bramevo.android.core.AppInfo;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.TestApp;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.zenrinex.xiaogege.ui.chat.ChatMessageFragment;
import com.zenrinex.xiaogege.ui.dialog.SelectDateFragment;
import com.zenrinex.xiaogege.ui.live.activity.LiveActivity;
import com.zenrinex.xiaogege.ui.web.WebViewShowInfoFragment;
import com.zenrinex.xiaogege.view.PullToDragRecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.AccountApi;

/** Profiles as UiRouterUtils.openProfile opens them: the own hub and another user's page. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {
    /**
     * The TestApp rule wraps every test here; its static await polls a condition until it holds.
     */
    @Rule
    public final TestApp testApp = new TestApp();
    /**
     * The application context serves both to route pages and to resolve string resources for the
     * expected texts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Routes from the application context, then turns the intent that started reports for
     * ProfileFragment into a running activity with page.
     */
    private FragmentActivity profile(long uid) {
        UiRouterUtils.openProfile(app, String.valueOf(uid));
        return page(started(ProfileFragment.class));
    }

    @Test
    public void ownProfileShowsServerDataAndLinksToItsPages() {
        // The stored user is the viewer, so opening their uid shows the own hub with the message
        // button.
        AccountApi.User me = TestApp.storeUser("13800190101");
        me.name = "Owner";
        // Thirty copies of a 12-character phrase give 360 characters, or 359 after trim, which is
        // long enough to be folded.
        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 30; i++) {
            longText.append("hello there ");
        }
        me.description = longText.toString().trim();
        // The viewer follows two users, which is where the following count of "2" comes from.
        for (String m : new String[]{"13800190102", "13800190103"}) {
            AccountApi.follow(me.uid, AccountApi.createUser(m).uid, true);
        }
        // One user follows the viewer, which gives the fans count of "1".
        AccountApi.follow(AccountApi.createUser("13800190104").uid, me.uid, true);

        FragmentActivity page = profile(me.uid);
        // The null check comes first because the view may not be inflated yet when polling starts.
        await(() -> page.findViewById(R.id.profile_user_name) != null && "Owner".equals(text(page, R.id.profile_user_name)));
        // The loaded profile is also written into the UserInfo singleton, not only shown on
        // screen.
        assertEquals("Owner", UserInfo.getInstance().getUserInfoModel().name);
        // A long signature shows folded with a "more" arrow; a tap unfolds it, another folds it.
        assertTrue(text(page, R.id.profile_user_signature).endsWith("..."));
        assertTrue(text(page, R.id.profile_user_signature).length() < me.description.length());
        assertEquals(View.VISIBLE, page.findViewById(R.id.profile_user_signature_more).getVisibility());
        // The tap goes to the surrounding layout, which toggles the fold; the text view itself is
        // not clicked.
        page.findViewById(R.id.profile_user_signature_layout).performClick();
        await(() -> me.description.equals(text(page, R.id.profile_user_signature)));
        page.findViewById(R.id.profile_user_signature_layout).performClick();
        await(() -> text(page, R.id.profile_user_signature).endsWith("..."));
        assertEquals("2", text(page, R.id.profile_user_attention_num));
        assertEquals("1", text(page, R.id.profile_user_fans_num));
        // On the own hub the message button shows and the guest follow and like bar is hidden;
        // another user's page does the opposite.
        assertEquals(View.VISIBLE, page.findViewById(R.id.profile_message_btn).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.profile_attention_zan_layout).getVisibility());
        // A long pull on the list moves the banner a third as far, up to the 3:4 header's height.
        PullToDragRecyclerView list = page.findViewById(R.id.profile_recycler_view);
        // DOWN at y 0, then MOVE to y 100000, pulls far past any header height so the cap is what
        // gets measured.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 100000, 0));
        // Reads adapter.banner straight off the fragment, so these fields must stay reachable from
        // this package.
        View banner = ((ProfileFragment) Pages.fragment(page)).adapter.banner.getBanner();
        // The arithmetic runs left to right in integers: a width of 480 gives 1920/3 = 640, then
        // 640/3 = 213.
        assertEquals(AppInfo.screenWidth * 4 / 3 / 3, ((RelativeLayout.LayoutParams) banner.getLayoutParams()).topMargin);

        page.findViewById(R.id.profile_main_setting_main).performClick();
        started(SettingFragment.class);
        page.findViewById(R.id.profile_main_gold_layout).performClick();
        started(RechargeFragment.class);
        page.findViewById(R.id.profile_user_fans_layout).performClick();
        assertEquals(String.valueOf(me.uid), started(FansListFragment.class).getStringExtra("user_id"));
        page.findViewById(R.id.profile_user_attention_layout).performClick();
        // Unlike the fans list, the following list is started for a result.
        assertEquals(String.valueOf(me.uid), startedForResult(page, AttentionListFragment.class).getStringExtra("user_id"));
        page.findViewById(R.id.profile_user_zan_layout).performClick();
        // The like-rank page carries the owner's uid as a query parameter.
        assertEquals("http://webapp-test.live-app.example/like-rank?uid=" + me.uid,
                started(WebViewShowInfoFragment.class).getStringExtra("web_url"));
        page.findViewById(R.id.profile_main_level).performClick();
        assertEquals("http://webapp-test.live-app.example/user-level", started(WebViewShowInfoFragment.class).getStringExtra("web_url"));
    }

    @Test
    public void editsMadeFromTheHubShowThereOnReturn() {
        AccountApi.User me = TestApp.storeUser("13800190121");
        FragmentActivity page = profile(me.uid);
        await(() -> page.findViewById(R.id.profile_edit_btn) != null);
        page.findViewById(R.id.profile_edit_btn).performClick();
        Intent editIntent = startedForResult(page, EditProfileFragment.class);
        FragmentActivity edit = page(editIntent);
        edit.findViewById(R.id.edit_profile_birthday_layout).performClick();
        // The date page's result is delivered by hand; the values year 1995, month 3 and day 7 are
        // stored without padding as "1995-3-7".
        shadowOf(edit).receiveResult(startedForResult(edit, SelectDateFragment.class), Activity.RESULT_OK,
                new Intent().putExtra("year", 1995).putExtra("month", 3).putExtra("day", 7));
        // Both the server record and the edit page's label must show the new date.
        await(() -> "1995-3-7".equals(me.birthday) && "1995-3-7".equals(text(edit, R.id.edit_profile_birthday_tv)));

        edit.findViewById(R.id.top_bar_left).performClick();
        assertTrue(edit.isFinishing());
        // Forwarding the edit page's result code and intent is what makes the profile reload and
        // show the new sign.
        shadowOf(page).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // March 7 falls within Pisces.
        await(() -> "Pisces".equals(text(page, R.id.profile_user_constellation)));
    }

    @Test
    public void anchorOnAirShowsTheLiveIconThatOpensTheRoom() {
        // This is a logged-in viewer whose own profile is not the one opened.
        TestApp.storeUser("13800190141");
        // seeded anchor 3, on air in room 20003
        AccountApi.User anchor = AccountApi.createUser("+86-13900000003");
        FragmentActivity page = profile(anchor.uid);
        // isShown requires the icon and all of its ancestors to be visible, not just the icon's
        // own flag.
        await(() -> page.findViewById(R.id.profile_in_live_iv) != null && page.findViewById(R.id.profile_in_live_iv).isShown());

        page.findViewById(R.id.profile_in_live_iv).performClick();
        // The live room is started straight from the application rather than through
        // TerminalActivity, so the test reads the raw started intent.
        Intent live = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("20003", live.getStringExtra("session_id"));
    }

    @Test
    public void followRefusedByTheServerLeavesTheButtonAndSaysWhy() {
        TestApp.storeUser("13800190131");
        AccountApi.User gone = AccountApi.createUser("13800190132");
        gone.name = "Gone";
        FragmentActivity page = profile(gone.uid);
        await(() -> page.findViewById(R.id.profile_user_name) != null && "Gone".equals(text(page, R.id.profile_user_name)));

        // The user is removed only after the page has loaded, so the follow request reaches a
        // server that no longer knows them.
        AccountApi.USERS.remove(gone.uid);
        page.findViewById(R.id.profile_guest_add_attention_layout).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast carries the server's error text word for word.
        assertEquals("no such user: " + gone.uid, ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.attention), text(page, R.id.profile_guest_add_attention_btn));
    }

    @Test
    public void otherUsersProfileFollowsUnfollowsLikesAndOpensChat() {
        AccountApi.User me = TestApp.storeUser("13800190111");
        AccountApi.User other = AccountApi.createUser("13800190112");
        other.name = "Other";
        // is_anchor 1 travels into the chat intent as the is_anchor extra checked at the end.
        other.is_anchor = 1;

        FragmentActivity page = profile(other.uid);
        await(() -> page.findViewById(R.id.profile_user_name) != null && "Other".equals(text(page, R.id.profile_user_name)));
        // The message button belongs to the own hub only.
        assertEquals(View.GONE, page.findViewById(R.id.profile_message_btn).getVisibility());
        assertEquals(app.getString(R.string.attention), text(page, R.id.profile_guest_add_attention_btn));

        page.findViewById(R.id.profile_guest_add_attention_layout).performClick();
        await(() -> app.getString(R.string.followed).equals(text(page, R.id.profile_guest_add_attention_btn)));
        assertTrue(AccountApi.follows(me.uid, other.uid));

        // They follow back meanwhile; unfollowing leaves "follows you".
        AccountApi.follow(other.uid, me.uid, true);
        // When they already follow back, unfollowing turns the label into being_followed rather
        // than attention.
        page.findViewById(R.id.profile_guest_add_attention_layout).performClick();
        await(() -> app.getString(R.string.being_followed).equals(text(page, R.id.profile_guest_add_attention_btn)));
        assertFalse(AccountApi.follows(me.uid, other.uid));

        // One like raises both the label and the like_count on the server record to 1.
        page.findViewById(R.id.profile_guest_click_zan).performClick();
        await(() -> "1".equals(text(page, R.id.profile_user_zan_num)));
        assertEquals(1, other.like_count);

        page.findViewById(R.id.profile_guest_message_layout).performClick();
        Intent chat = started(ChatMessageFragment.class);
        assertEquals(String.valueOf(other.uid), chat.getStringExtra("user_id"));
        assertEquals("Other", chat.getStringExtra("user_name"));
        assertTrue(chat.getBooleanExtra("is_anchor", false));
    }
}
