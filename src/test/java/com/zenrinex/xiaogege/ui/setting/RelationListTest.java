/*
 * Tests the following and fans lists that a profile links to. The list helper builds the same
 * TerminalActivity intent that the router would, with a user_id argument, and waits until both the
 * laid-out rows and the fragment's items reach the expected count. The state and name helpers then
 * read a row's views by child index, which matches list position only while every row is laid out.
 * Unfollowing goes through a confirm dialog, while following back happens at once.
 */
package com.zenrinex.xiaogege.ui.setting;

import static com.zenrinex.xiaogege.TestApp.await;
import static com.zenrinex.xiaogege.Pages.confirm;
import static com.zenrinex.xiaogege.Pages.page;
import static com.zenrinex.xiaogege.Pages.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenrinex.xiaogege.Pages;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bramevo.android.core.ui.TerminalActivity;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.TestApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.AccountApi;

/** The following and fans lists a profile links to, and following or unfollowing from their rows. */
@RunWith(RobolectricTestRunner.class)
public class RelationListTest {
    @Rule
    public final TestApp testApp = new TestApp();
    private final Application app = RuntimeEnvironment.getApplication();

    /** The list page as UiRouterUtils.openAttentionList / openFansList open it for this user. */
    private FragmentActivity list(Class<? extends BaseRelationListFragment> type, long uid, int rows) {
        // The user_id argument chooses whose relations are listed, which need not be the viewer's
        // own.
        Bundle args = new Bundle();
        args.putString("user_id", String.valueOf(uid));
        FragmentActivity page = page(new TerminalActivity.WrapIntent(app, type, args, TerminalActivity.class));
        // Both counts must match: views can lag behind the data, and the data can lag behind the
        // views.
        await(() -> rows(page).getChildCount() == rows && ((BaseRelationListFragment) Pages.fragment(page)).items.size() == rows);
        return page;
    }

    private static RecyclerView rows(FragmentActivity page) {
        return page.findViewById(R.id.common_recycler_view_recycler_view);
    }

    private static TextView state(FragmentActivity page, int row) {
        // getChildAt counts laid-out children, so row indexes here assume short lists with nothing
        // scrolled away.
        return rows(page).getChildAt(row).findViewById(R.id.item_attention_state_tv);
    }

    private static String name(FragmentActivity page, int row) {
        return ((TextView) rows(page).getChildAt(row).findViewById(R.id.item_attention_name_tv)).getText().toString();
    }

    @Test
    public void ownFollowingListUnfollowsAfterConfirmAndDropsTheRow() {
        AccountApi.User me = TestApp.storeUser("13800190201");
        AccountApi.User mutual = AccountApi.createUser("13800190202");
        AccountApi.User idol = AccountApi.createUser("13800190203");
        mutual.name = "Mutual one";
        idol.name = "Idol";
        // The viewer follows two users and only one follows back, so there are two rows with
        // different states, and the mutual one comes first.
        AccountApi.follow(me.uid, mutual.uid, true);
        AccountApi.follow(mutual.uid, me.uid, true);
        AccountApi.follow(me.uid, idol.uid, true);

        FragmentActivity page = list(AttentionListFragment.class, me.uid, 2);
        assertEquals("Mutual one", name(page, 0));
        assertEquals(app.getString(R.string.follow_eachother), state(page, 0).getText().toString());
        assertEquals(app.getString(R.string.cancel_attention), state(page, 1).getText().toString());

        // Cancel keeps the follow.
        state(page, 1).performClick();
        // The dialog's negative button leaves the follow in place.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_negative_ordinary).performClick();
        assertTrue(AccountApi.follows(me.uid, idol.uid));

        state(page, 1).performClick();
        // Confirming unfollows, and the row disappears from the list instead of changing its
        // label.
        confirm();
        await(() -> rows(page).getChildCount() == 1);
        assertFalse(AccountApi.follows(me.uid, idol.uid));
        assertEquals("Mutual one", name(page, 0));

        // Tapping a row opens that user's profile with their uid.
        rows(page).getChildAt(0).performClick();
        assertEquals(String.valueOf(mutual.uid), started(ProfileFragment.class).getStringExtra("user_id"));
    }

    @Test
    public void fansListFollowsBackAtOnceAndRefusesTheOwnRow() {
        AccountApi.User me = TestApp.storeUser("13800190211");
        AccountApi.User fan = AccountApi.createUser("13800190212");
        AccountApi.follow(fan.uid, me.uid, true);

        FragmentActivity mine = list(FansListFragment.class, me.uid, 1);
        assertEquals(app.getString(R.string.being_followed), state(mine, 0).getText().toString());
        // On the own fans list a tap follows back at once, with no dialog, and the label turns to
        // follow_eachother.
        state(mine, 0).performClick();
        await(() -> app.getString(R.string.follow_eachother).equals(state(mine, 0).getText().toString()));
        assertTrue(AccountApi.follows(me.uid, fan.uid));

        // On the fan's own fans list, my row can't be followed by me.
        FragmentActivity theirs = list(FansListFragment.class, fan.uid, 1);
        // On another user's fans list the viewer's own row offers attention, but tapping it only
        // shows the can_not_attention_self toast.
        assertEquals(app.getString(R.string.attention), state(theirs, 0).getText().toString());
        state(theirs, 0).performClick();
        // The main looper is idled so the posted toast is shown before the check.
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.can_not_attention_self), ShadowToast.getTextOfLatestToast());
        assertTrue(AccountApi.follows(me.uid, fan.uid));
    }
}
