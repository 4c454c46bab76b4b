/*
 * Robolectric tests of the guest screen's PK bar. Each one logs in a viewer and POSTs a PK start
 * that pairs room 20011 with room 20012, then buys gifts in either room through
 * HttpUtils.buyGoods. It then polls the PK views until their scores or countdown match. The
 * viewer's bean balance in PayApi.BEANS pays for the gifts, and tearDown closes the activities the
 * shared helpers opened.
 */
package com.zenrinex.xiaogege.ui.live.fragment;

import static com.zenrinex.xiaogege.ui.live.fragment.LiveGuestFragmentTest.await;
import static com.zenrinex.xiaogege.ui.live.fragment.LiveGuestFragmentTest.enter;
import static com.zenrinex.xiaogege.ui.live.fragment.LiveGuestFragmentTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.TestApp;
import com.zenrinex.xiaogege.manager.LiveDataManager;
import com.zenrinex.xiaogege.net.HttpUtils;
import com.zenrinex.xiaogege.pay.model.PayRemaining;
import com.zenrinex.xiaogege.ui.live.activity.LiveActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;

import server.AccountApi;
import server.PayApi;

/** Two rooms paired in a PK by the stand-in server: a viewer of one sees the PK bar follow the gifts of both rooms. */
@RunWith(RobolectricTestRunner.class)
public class LiveGuestPkTest {
    @Rule
    public final TestApp testApp = new TestApp();

    @After
    public void tearDown() {
        // Runs after every test, so no room screen stays open into the next test.
        LiveGuestFragmentTest.closeAll();
    }

    @Test
    public void pkBarFollowsGiftsInBothRooms() throws Exception {
        AccountApi.User me = login("13800007161");
        AccountApi.User other = AccountApi.createUser("+86-13900000012");
        LiveActivity activity = enter(20011);
        AccountApi.User anchor = AccountApi.createUser("+86-13900000011");
        View bar = activity.findViewById(R.id.live_guest_pk_layout_id);
        TextView mine = activity.findViewById(R.id.live_guest_pk_anchor_record_tv);
        TextView theirs = activity.findViewById(R.id.live_guest_pk_other_anchor_record_tv);
        // The viewer is counted in the room before the PK starts, so the start reaches a screen
        // that is already showing.
        await(() -> LiveDataManager.getInstance().getOnlineCount() >= 1);

        startPk(0);
        // With delay 0 the PK is live at once, and both records begin at "0".
        await(() -> bar.getVisibility() == View.VISIBLE && "0".contentEquals(mine.getText()) && "0".contentEquals(theirs.getText()));

        // a lollipop (10) in the other room, then a rose (52) in this one
        PayApi.BEANS.put(me.uid, 62);
        // The gift goes to the other anchor in room 20012, so only the opponent's score moves. The
        // 62 beans cover exactly 10 plus 52.
        buy("20012", other, "2");
        await(() -> "10".contentEquals(theirs.getText()) && "0".contentEquals(mine.getText()));
        buy("20011", anchor, "3");
        await(() -> "52".contentEquals(mine.getText()));
        // The record layouts are sized by score, so the side with 52 must be wider than the side
        // with 10.
        assertTrue(activity.findViewById(R.id.live_guest_pk_anchor_record_layout).getLayoutParams().width
                > activity.findViewById(R.id.live_guest_pk_other_anchor_record_layout).getLayoutParams().width);
    }

    @Test
    public void viewerEnteringDuringAPkSeesBothScores() throws Exception {
        AccountApi.User me = login("13800007162");
        AccountApi.User anchor = AccountApi.createUser("+86-13900000011");
        AccountApi.User other = AccountApi.createUser("+86-13900000012");
        startPk(0);
        // 72 minus 10 minus 52 leaves 10. Awaiting that balance proves both purchases went through
        // before the viewer enters.
        PayApi.BEANS.put(me.uid, 72);
        buy("20012", other, "2");
        buy("20011", anchor, "3");
        await(() -> PayApi.BEANS.get(me.uid) == 10);

        // Entering after the gifts means both scores must come from the room's current PK state,
        // not from live gift events.
        LiveActivity activity = enter(20011);
        TextView mine = activity.findViewById(R.id.live_guest_pk_anchor_record_tv);
        TextView theirs = activity.findViewById(R.id.live_guest_pk_other_anchor_record_tv);
        await(() -> "52".contentEquals(mine.getText()) && "10".contentEquals(theirs.getText()));
        buy("20012", other, "2");
        // A second lollipop gives the opponent 10 plus 10, which is 20, while this room stays at
        // 52.
        await(() -> "20".contentEquals(theirs.getText()) && "52".contentEquals(mine.getText()));
    }

    /** A PK whose start delay is ten seconds or more shows it as minutes and seconds. */
    @Test
    public void longStartDelayShowsAsMinutesAndSeconds() throws Exception {
        login("13800007163");
        LiveActivity activity = enter(20011);
        TextView time = activity.findViewById(R.id.live_guest_pk_time_tv);
        await(() -> LiveDataManager.getInstance().getOnlineCount() >= 1);
        startPk(15);
        // A 15 second delay is 0 minutes and 15 seconds, which shows as "00:15".
        await(() -> "00:15".contentEquals(time.getText()));
    }

    /**
     * Only the HTTP status is checked. The delay is given in seconds as a query parameter.
     */
    private static void startPk(int delay) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://live-test.live-app.example/live/pk/start?room_id=20011&other_room_id=20012&delay=" + delay).openConnection();
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
    }

    /**
     * The recipient is the anchor's uid. The callback is empty, so the result is seen only through
     * the UI or PayApi.BEANS.
     */
    private static void buy(String roomId, AccountApi.User anchor, String goodsId) {
        HttpUtils.buyGoods(new BluedUIHttpResponse<BluedEntityA<PayRemaining>>() {
        }, roomId, String.valueOf(anchor.uid), goodsId, 1, 1L, 0L, null);
    }
}
