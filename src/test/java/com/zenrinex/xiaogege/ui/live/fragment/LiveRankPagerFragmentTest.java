/*
 * A logged-in guest enters a room, buys a rose for the anchor and opens the rank card from the
 * full-screen mode's rank button. The test checks that the type-0 rank list holds just that buyer
 * with a score of 52. It then builds and binds that row through the adapter to read its texts, and
 * taps the name to open the buyer's own user card. sessionList searches the fragment tree level by
 * level for the loaded list. findRecycler searches the view tree depth-first for the RecyclerView
 * that the row is created against.
 */
package com.zenrinex.xiaogege.ui.live.fragment;

import static com.zenrinex.xiaogege.ui.live.fragment.LiveGuestFragmentTest.await;
import static com.zenrinex.xiaogege.ui.live.fragment.LiveGuestFragmentTest.enter;
import static com.zenrinex.xiaogege.ui.live.fragment.LiveGuestFragmentTest.find;
import static com.zenrinex.xiaogege.ui.live.fragment.LiveGuestFragmentTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.TestApp;
import com.zenrinex.xiaogege.manager.LiveDataManager;
import com.zenrinex.xiaogege.pay.model.PayRemaining;
import com.zenrinex.xiaogege.net.HttpUtils;
import com.zenrinex.xiaogege.ui.live.activity.LiveActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.AccountApi;
import server.PayApi;

/** The room's rank card from the rank button: this live's givers with their scores, a row opens the giver's card. */
@RunWith(RobolectricTestRunner.class)
public class LiveRankPagerFragmentTest {
    @Rule
    public final TestApp testApp = new TestApp();

    @After
    public void tearDown() {
        LiveGuestFragmentTest.closeAll();
    }

    @Test
    public void sessionRankListsTheGiverAndOpensTheirCard() throws Exception {
        AccountApi.User me = login("13800007131");
        AccountApi.User anchor = AccountApi.createUser("+86-13900000014");
        // 100 beans covers one rose at 52.
        PayApi.BEANS.put(me.uid, 100);
        LiveActivity activity = enter(20014);
        LiveGuestFragment guest = (LiveGuestFragment) find(activity, LiveGuestFragment.class);
        // Page 0 of the guest pager is the mode fragment that owns the rank button clicked below.
        LiveGuestModeBaseFragment full = (LiveGuestModeBaseFragment) guest.pagerAdapter.getItem(0);
        await(() -> LiveDataManager.getInstance().getOnlineCount() >= 1);

        // a rose (52) given in this live, as the gift panel buys it
        boolean[] bought = new boolean[1];
        HttpUtils.buyGoods(new BluedUIHttpResponse<BluedEntityA<PayRemaining>>() {
            @Override
            public void onUIUpdate(BluedEntityA<PayRemaining> entity) {
                bought[0] = true;
            }
        }, "20014", String.valueOf(anchor.uid), "3", 1, 1L, 0L, null);
        await(() -> bought[0]);

        full.rankButton.performClick();
        // Idling the main looper lets the fragment transaction from the click commit before the
        // fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(find(activity, LiveRankPagerFragment.class));
        LiveRankListFragment[] session = new LiveRankListFragment[1];
        // The assignment inside the lambda keeps the found fragment after the wait ends; polling
        // repeats until the list fragment has a view and exactly one entry.
        await(() -> (session[0] = sessionList(activity)) != null && session[0].adapter.getData().size() == 1);
        assertEquals(String.valueOf(me.uid), session[0].adapter.getData().get(0).user.uid);
        assertEquals(52, session[0].adapter.getData().get(0).score);

        // the row as the list draws it: rank medal, name, score; its name opens the giver's card
        RecyclerView list = findRecycler(session[0].getView());
        // Building and binding position 0 through the adapter gives a row whose views can be read
        // and clicked directly, without depending on what the RecyclerView has laid out.
        RecyclerView.ViewHolder row = session[0].adapter.createViewHolder(list, session[0].adapter.getItemViewType(0));
        session[0].adapter.bindViewHolder((com.zenrinex.xiaogege.framework.view.refresh.BaseRecyclerViewHolder) row, 0);
        // The logged-in user's name is expected here, since that user is the one who gave the
        // rose.
        assertEquals("tester", ((TextView) row.itemView.findViewById(R.id.live_user_name)).getText().toString());
        assertEquals("52", ((TextView) row.itemView.findViewById(R.id.live_user_score)).getText().toString());
        row.itemView.findViewById(R.id.ll_live_rank_name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LiveUserCardFragment card = (LiveUserCardFragment) find(activity, LiveUserCardFragment.class);
        assertNotNull(card);
        // The card is opened for the row's user, who is the logged-in user.
        assertEquals(String.valueOf(me.uid), card.getArguments().getString("user_id"));
        // one's own card has no follow/reply bar
        assertEquals(View.GONE, card.getView().findViewById(R.id.live_user_card_view_bottom_view).getVisibility());
    }

    private static LiveRankListFragment sessionList(LiveActivity activity) {
        // The copy is mutable because the children of each added fragment are appended while the
        // list is walked by index. This visits nested fragment managers level by level.
        List<Fragment> all = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            Fragment f = all.get(i);
            // Only a list with a view and data type 0, the one this test treats as the session
            // rank, is returned. Its arguments are assumed to be non-null.
            if (f instanceof LiveRankListFragment && f.getView() != null && f.getArguments().getInt("live_rank_dlg_data_type") == 0) {
                return (LiveRankListFragment) f;
            }
            // Child managers are read only from added fragments.
            if (f.isAdded()) all.addAll(f.getChildFragmentManager().getFragments());
        }
        return null;
    }

    private static RecyclerView findRecycler(View view) {
        // Children are searched depth-first in child order, and the first RecyclerView found is
        // returned; null comes back when the subtree has none.
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView r = findRecycler(((android.view.ViewGroup) view).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }
}
