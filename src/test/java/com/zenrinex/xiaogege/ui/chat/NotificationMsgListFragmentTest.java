/*
 * Checks the official notice list, which the single official conversation row opens. Notices are
 * sent as the statistics account with a type-1000 JSON payload and counted through the IM SDK's
 * unread total before the list is opened. Rows are built from the fragment's adapter to check
 * content and the optional button. The tests also check that a tapped button starts the feedback
 * page and that a notice sent while the list is open is appended. Loading is paged: 21 notices
 * show the newest 20, and a pull-down fetches the oldest one.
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
import com.zenrinex.xiaogege.ui.setting.FeedbackFragment;
import com.zenrinex.xiaogege.utils.CommonMethod;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AccountApi;
import server.ImRelay;

/** The official notices: reached from their conversation row, with their buttons, live additions and older pages. */
@RunWith(RobolectricTestRunner.class)
public class NotificationMsgListFragmentTest {
    @Rule
    public final TestApp testApp = new TestApp();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        ChatUsers.logout();
    }

    /** A notice of the official account, as the server sends one. */
    private static void notice(AccountApi.User to, String content, String button, String url) throws InterruptedException {
        // Values are spliced in as-is with no escaping, so they must not contain quotes. For
        // example, ("Rules updated", null, null) gives {"content":"Rules updated"}, with no button
        // or url fields.
        String data = "{\"content\":\"" + content + "\"" + (button == null ? "" : ",\"click_content\":\"" + button + "\"")
                + (url == null ? "" : ",\"click_url\":\"" + url + "\"") + "}";
        ImRelay.sendAs(CommonMethod.getStatisticsId(), String.valueOf(to.uid), "", "{\"type\":1000,\"data\":" + data + "}");
        // Spaces successive notices apart so the list's order follows call order.
        Thread.sleep(2);
    }

    /**
     * Opens the centre, expects exactly one row, and taps it. It asserts the started intent
     * targets the notice list for the statistics account, then builds that activity and returns
     * its first fragment.
     */
    private NotificationMsgListFragment openNotices(AccountApi.User me) {
        Activity centre = ChatUsers.messageCentre(me);
        await(() -> ChatUsers.sessionRows(centre).size() == 1);
        ChatUsers.sessionRows(centre).get(0).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationMsgListFragment.class.getName(), ChatUsers.fragmentOf(open));
        assertEquals(CommonMethod.getStatisticsId(), open.getStringExtra("user_id"));
        Activity activity = ChatUsers.open(open);
        return (NotificationMsgListFragment) ((FragmentActivity) activity).getSupportFragmentManager().getFragments().get(0);
    }

    private static View row(NotificationMsgListFragment f, int i) {
        // A null convertView inflates a fresh row for this position each time.
        return f.adapter.getView(i, null, f.listView);
    }

    private static String content(NotificationMsgListFragment f, int i) {
        return ((TextView) row(f, i).findViewById(R.id.item_notification_msg_content)).getText().toString();
    }

    @Test
    public void officialRowOpensNoticesWithTheirButtons() throws Exception {
        AccountApi.User me = ChatUsers.me("13900772001");
        notice(me, "Welcome aboard", "Tell us", "http://webapp-test.live-app.example/feedback");
        notice(me, "Rules updated", null, null);
        await(() -> NIMClient.getService(MsgService.class).getTotalUnreadCount() == 2);

        NotificationMsgListFragment f = openNotices(me);
        await(() -> f.items.size() == 2);
        assertEquals("Welcome aboard", content(f, 0));
        TextView button = row(f, 0).findViewById(R.id.item_notification_msg_btn);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("Tell us", button.getText().toString());
        assertEquals("Rules updated", content(f, 1));
        // A notice sent without button text shows no button.
        assertEquals(View.GONE, row(f, 1).findViewById(R.id.item_notification_msg_btn).getVisibility());

        button.performClick();
        // The button of this notice opens the feedback page.
        assertEquals(FeedbackFragment.class.getName(), ChatUsers.fragmentOf(shadowOf(app).getNextStartedActivity()));

        // One more while the list is open goes to its end.
        notice(me, "Gift week starts", null, null);
        // Unlike the conversation list, notices run oldest first, so the new one is appended at
        // index 2.
        await(() -> f.items.size() == 3);
        assertEquals("Gift week starts", content(f, 2));
    }

    @Test
    public void olderNoticesLoadOnPullDown() throws Exception {
        AccountApi.User me = ChatUsers.me("13900772011");
        // 21 notices, one more than a page, so the oldest one is left for the next page.
        for (int i = 1; i <= 21; i++) {
            notice(me, "n" + i, null, null);
        }
        await(() -> NIMClient.getService(MsgService.class).getTotalUnreadCount() == 21);

        NotificationMsgListFragment f = openNotices(me);
        // The first page holds the newest 20, n2 to n21, oldest at the top.
        await(() -> f.items.size() == 20);
        assertEquals("n2", content(f, 0));
        assertEquals("n21", content(f, 19));

        // Pulling down loads the older page. The single remaining notice is prepended, shifting n2
        // to index 1.
        ChatUsers.pullDown(f.listView, () -> f.items.size() == 21);
        assertEquals("n1", content(f, 0));
        assertEquals("n2", content(f, 1));
    }
}
