/*
 * Checks that the conversation row holding follow notices opens the interaction list, and that the
 * list shows them newest first. Each follow is sent through ImRelay as a peer. The test then waits
 * on the IM SDK's unread total, so the list is opened only after both notices have arrived. Rows
 * are built straight from the fragment's adapter and checked field by field. Tapping a row's
 * header must start the profile page for that follower's uid.
 */
package com.zenrinex.xiaogege.ui.chat;

import static com.zenrinex.xiaogege.TestApp.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.TestApp;
import com.zenrinex.xiaogege.ui.setting.ProfileFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import server.AccountApi;
import server.ImRelay;

/** The interaction list: who followed the user, from the server, reached from the channel's conversation row. */
@RunWith(RobolectricTestRunner.class)
public class InteractionMsgListFragmentTest {
    @Rule
    public final TestApp testApp = new TestApp();
    /**
     * Activities started from this application are recorded by its Robolectric shadow, and
     * getNextStartedActivity reads them back in order.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Runs after every test, including a failed one, so the login made through ChatUsers does
        // not carry into the next test.
        ChatUsers.logout();
    }

    /**
     * The id must name a TextView in the row; any other view type fails the cast.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void channelRowOpensWhoFollowedNewestFirst() throws Exception {
        AccountApi.User me = ChatUsers.me("13900773001");
        // The fourth argument is 1 here and 0 for the next peer. It matches the anchor badge being
        // VISIBLE on this peer's row and GONE on the other's.
        AccountApi.User ann = ChatUsers.peer("13900773002", "Ann", 5, 1);
        AccountApi.User bob = ChatUsers.peer("13900773003", "Bob", 5, 0);
        // Truncates to whole seconds, matching the server's second-resolution times, e.g. 12345 ms
        // becomes 12000 ms.
        long before = System.currentTimeMillis() / 1000 * 1000;
        ImRelay.interact(String.valueOf(me.uid), String.valueOf(ann.uid), "followed you");
        // Keeps the two sends apart in time, so the second follower is the newer one and is
        // expected at index 0.
        Thread.sleep(2);
        ImRelay.interact(String.valueOf(me.uid), String.valueOf(bob.uid), "followed you");
        // One unread per interaction. Reaching 2 means both have landed before any UI is opened.
        await(() -> NIMClient.getService(MsgService.class).getTotalUnreadCount() == 2);

        Activity centre = ChatUsers.messageCentre(me);
        // Both interactions come from the same channel, so the centre folds them into a single
        // row.
        await(() -> ChatUsers.sessionRows(centre).size() == 1);
        ChatUsers.sessionRows(centre).get(0).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(InteractionMsgListFragment.class.getName(), ChatUsers.fragmentOf(open));
        Activity activity = ChatUsers.open(open);
        InteractionMsgListFragment f = (InteractionMsgListFragment) ((FragmentActivity) activity).getSupportFragmentManager().getFragments().get(0);
        // Items are loaded asynchronously, so this polls until both are present before rows are
        // rendered.
        await(() -> f.items.size() == 2);

        // A null convertView makes the adapter inflate a fresh row for each position. Index 0 is
        // the newest item, index 1 the older one.
        View bobRow = f.adapter.getView(0, null, f.listView), annRow = f.adapter.getView(1, null, f.listView);
        assertEquals("Bob", text(bobRow, R.id.item_interaction_msg_name));
        assertEquals("followed you", text(bobRow, R.id.item_interaction_msg_content));
        assertEquals(View.GONE, bobRow.findViewById(R.id.item_interaction_msg_is_anchor).getVisibility());
        assertEquals("Ann", text(annRow, R.id.item_interaction_msg_name));
        assertEquals(View.VISIBLE, annRow.findViewById(R.id.item_interaction_msg_is_anchor).getVisibility());
        // The server's time is in seconds; today's shows as the hour.
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date(before)), text(annRow, R.id.item_interaction_msg_time));

        annRow.findViewById(R.id.item_interaction_msg_header).performClick();
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertEquals(ProfileFragment.class.getName(), ChatUsers.fragmentOf(profile));
        // The profile page receives the follower's uid as the string extra "user_id".
        assertEquals(String.valueOf(ann.uid), profile.getStringExtra("user_id"));
    }
}
