package com.zenrinex.xiaogege.ui.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.TestApp;
import com.zenrinex.xiaogege.manager.LiveDataManager;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.model.LiveGiftModel;
import com.zenrinex.xiaogege.ui.live.activity.LiveActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.PayApi;

/**
 * The gift panel of a room of the stand-in server, opened by a viewer from the room's gift button:
 * its grid lists the server's goods, a send takes the price from the balance, a gift past the
 * balance is refused, and a combo gift sent again within the countdown goes on with the same combo.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveGiftFragmentTest {
    @Rule
    public final TestApp testApp = new TestApp();
    private static final String MOBILE = "13800000002";
    private long uid;

    @Before
    public void setUp() throws Exception {
        uid = TestApp.storeUser(MOBILE).uid;
        PayApi.BEANS.put(uid, 60);
    }

    @After
    public void tearDown() {
        LiveGuestFragmentTest.closeAll();
    }

    @Test
    public void gridListsServerGoodsAndSendsWithinTheBalance() throws Exception {
        View root = openPanel();
        TextView gold = root.findViewById(R.id.live_gift_gold_num);
        final String before = gold.getText().toString();

        // Hot package first: the server's goods in its order.
        GridView grid = firstGrid(root);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.item_gift_name)).getText().toString());
        }
        assertEquals("[小心心, 棒棒糖, 玫瑰, 跑车]", names.toString());

        // 玫瑰 costs 52 of 60.
        send(root, 2);
        await(() -> PayApi.balance(uid) == 8 && UserInfo.getInstance().getUserInfoModel().getGoldRemain() == 8);
        await(() -> !before.contentEquals(gold.getText()));

        // 棒棒糖 costs 10: refused, the balance stays and the gift is no longer marked as sending.
        send(root, 1);
        await(() -> "balance not enough".equals(ShadowToast.getTextOfLatestToast()));
        idle();
        assertEquals(8, PayApi.balance(uid));
        assertEquals(8, UserInfo.getInstance().getUserInfoModel().getGoldRemain());
        assertEquals(0, gift(1).sendGiftStatus);
    }

    /** A combo gift sent again within the countdown keeps its combo id and counts on; after it, a new combo starts. */
    @Test
    public void comboGoesOnOnlyWithinTheCountdown() throws Exception {
        View root = openPanel();
        send(root, 0);
        await(() -> gift(0).combo_count == 1 && gift(0).sendGiftStatus == 0);
        long comboId = gift(0).combo_id;

        send(root, 0);
        await(() -> gift(0).combo_count == 2 && gift(0).sendGiftStatus == 0);
        assertEquals(comboId, gift(0).combo_id);

        // The countdown runs 9 ticks of 500 ms and then clears the count.
        await(() -> gift(0).comboWaitTime == 0 && gift(0).combo_count == 0);
        send(root, 0);
        await(() -> gift(0).combo_count == 1 && gift(0).sendGiftStatus == 0);
        assertTrue(gift(0).combo_id != comboId);
        assertEquals(57, PayApi.balance(uid));
    }

    /**
     * Enters the room as a logged-in viewer, as a list card opens it, waits for the balance and the
     * gift packages that the room loads, and taps its gift button; returns the panel's view.
     */
    private View openPanel() throws InterruptedException {
        LiveGuestFragmentTest.login(MOBILE);
        LiveDataManager.getInstance().setGiftPackages(new ArrayList<>()); // a former room's
        LiveActivity activity = LiveGuestFragmentTest.enter(20001);
        LiveGuestFragment guest = (LiveGuestFragment) LiveGuestFragmentTest.find(activity, LiveGuestFragment.class);
        await(() -> UserInfo.getInstance().getUserInfoModel().getGoldRemain() == 60
                && LiveDataManager.getInstance().getGiftPackages().size() == 2);
        ((LiveGuestModeBaseFragment) guest.pagerAdapter.getItem(0)).giftView.performClick();
        idle();
        return LiveGuestFragmentTest.find(activity, LiveGiftFragment.class).getView();
    }

    /** Taps the gift at this position of the hot package's grid, then the send button. */
    private static void send(View root, int position) {
        firstGrid(root).getChildAt(position).performClick();
        idle();
        root.findViewById(R.id.live_gift_send_btn).performClick();
    }

    private static LiveGiftModel gift(int position) {
        return (LiveGiftModel) LiveDataManager.getInstance().getGiftPackages().get(0).goods.get(position);
    }

    private static GridView firstGrid(View view) {
        if (view instanceof GridView && view.isShown()) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView grid = firstGrid(((ViewGroup) view).getChildAt(i));
                if (grid != null) {
                    return grid;
                }
            }
        }
        return null;
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out");
                }
                idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
