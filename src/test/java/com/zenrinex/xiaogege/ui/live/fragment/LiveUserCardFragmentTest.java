/*
 * Tests the live user card from both sides, using the shared helpers of LiveGuestFragmentTest
 * (login, enter, find, await, closeAll). The first case logs a host in, goes live through
 * LiveHostStatsTest.goLive and opens a viewer's card through UiRouterUtils. It then bans the
 * viewer through the card's single SelectListFragment option and checks LiveApi.muted. The second
 * case enters room 20013 as a viewer, opens the anchor's card from the header of the first pager
 * page, follows the anchor and opens the report page. After each click the main looper is idled so
 * posted fragment transactions run before find looks. Results that wait on a server answer are
 * polled with await.
 */
package com.zenrinex.xiaogege.ui.live.fragment;

import static com.zenrinex.xiaogege.ui.live.fragment.LiveGuestFragmentTest.await;
import static com.zenrinex.xiaogege.ui.live.fragment.LiveGuestFragmentTest.enter;
import static com.zenrinex.xiaogege.ui.live.fragment.LiveGuestFragmentTest.find;
import static com.zenrinex.xiaogege.ui.live.fragment.LiveGuestFragmentTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.TestApp;
import com.zenrinex.xiaogege.manager.LiveDataManager;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.zenrinex.xiaogege.ui.dialog.SelectListFragment;
import com.zenrinex.xiaogege.ui.live.activity.LiveActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AccountApi;
import server.LiveApi;

/** The user card: the anchor's from the header (the server's profile, follow, report); a viewer's in the anchor's own live (ban). */
@RunWith(RobolectricTestRunner.class)
public class LiveUserCardFragmentTest {
    @Rule
    public final TestApp testApp = new TestApp();

    @After
    public void tearDown() {
        // Runs LiveGuestFragmentTest's shared cleanup after each case, whichever of the two live
        // setups that case used.
        LiveGuestFragmentTest.closeAll();
    }

    /** In the anchor's own live, a viewer's card offers the ban; choosing it mutes that viewer on the server. */
    @Test
    public void anchorBansAViewerFromTheCard() throws Exception {
        AccountApi.User host = login("13800007122");
        LiveActivity activity = LiveHostStatsTest.goLive(host);
        // The room id is read while live, for the mute check at the end, when only the server can
        // still tell the result.
        String roomId = LiveDataManager.getInstance().getRoomId();
        AccountApi.User viewer = AccountApi.createUser("13800007123");
        // The name is set on the server's user, so the card showing "noisy" proves that its
        // profile load finished.
        viewer.name = "noisy";

        UiRouterUtils.openUserCard((LiveHostFragment) find(activity, LiveHostFragment.class), String.valueOf(viewer.uid));
        // Idling runs the posted fragment transaction; without it find would not yet see the card.
        shadowOf(Looper.getMainLooper()).idle();
        View card = find(activity, LiveUserCardFragment.class).getView();
        await(() -> "noisy".contentEquals(((TextView) card.findViewById(R.id.live_user_card_name)).getText()));
        // In the host's own room the card shows the manage entry and hides reply.
        assertEquals(View.VISIBLE, card.findViewById(R.id.live_user_card_view_manage_layout).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.live_user_card_view_reply_layout).getVisibility());

        card.findViewById(R.id.live_user_card_view_manage_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SelectListFragment select = (SelectListFragment) find(activity, SelectListFragment.class);
        ListView options = select.getView().findViewById(R.id.select_list_view);
        // Exactly one option is offered, and index 0 is the ban.
        assertEquals(1, options.getAdapter().getCount());
        options.getAdapter().getView(0, null, options).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The mute is a server call, so it is polled; once it lands the card has been dismissed.
        await(() -> LiveApi.muted(roomId, viewer.uid));
        assertNull(find(activity, LiveUserCardFragment.class));
    }

    @Test
    public void anchorCardFollowsAndReports() throws Exception {
        AccountApi.User me = login("13800007121");
        AccountApi.User anchor = AccountApi.createUser("+86-13900000013");
        LiveActivity activity = enter(20013);
        LiveGuestFragment guest = (LiveGuestFragment) find(activity, LiveGuestFragment.class);
        // Pager item 0 is the full guest page whose header shows the anchor.
        LiveGuestModeBaseFragment full = (LiveGuestModeBaseFragment) guest.pagerAdapter.getItem(0);
        // Clicking the header only after the room reports at least one online user means the
        // room's entry has been answered.
        await(() -> LiveDataManager.getInstance().getOnlineCount() >= 1);

        // the card fills from the server: name, level badge
        full.headerView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LiveUserCardFragment card = (LiveUserCardFragment) find(activity, LiveUserCardFragment.class);
        assertNotNull(card);
        View view = card.getView();
        await(() -> view.findViewById(R.id.live_user_card_loading).getVisibility() == View.GONE
                && "主播13".contentEquals(((TextView) view.findViewById(R.id.live_user_card_name)).getText()));
        // replaceAll("\\D", "") drops every non-digit, so a label such as "Lv.5" becomes "5" and
        // is compared with the server's level.
        assertEquals(String.valueOf(anchor.level), ((TextView) view.findViewById(R.id.live_user_card_level_tv)).getText().toString().replaceAll("\\D", ""));
        TextView attention = view.findViewById(R.id.live_user_card_view_attention_tv);
        // The label is taken before the click, so a change after the follow can be seen.
        String before = attention.getText().toString();

        // follow: the server holds it, the card says so
        view.findViewById(R.id.live_user_card_view_attention_layout).performClick();
        // Both must hold: the server records the follow, and the label has moved away from its old
        // text.
        await(() -> AccountApi.follows(me.uid, anchor.uid) && !before.contentEquals(attention.getText()));

        // report the anchor: the report page carries the room
        view.findViewById(R.id.live_user_card_report_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LiveReportFragment report = (LiveReportFragment) find(activity, LiveReportFragment.class);
        assertNotNull(report);
        // The report page gets the room id passed to enter(20013) and the anchor's uid, both as
        // strings.
        assertEquals("20013", report.getArguments().getString("room_id"));
        assertEquals(String.valueOf(anchor.uid), report.getArguments().getString("user_id"));
        // Opening the report closes the card.
        assertNull(find(activity, LiveUserCardFragment.class));
    }
}
