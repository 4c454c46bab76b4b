/*
 * Exercises the message centre's conversation list against messages delivered through ImRelay and
 * counted by the IM SDK. Each test sends messages, waits until the SDK's unread total shows they
 * arrived, opens the centre and reads the MsgSessionListFragment's items and row views. It checks
 * ordering by latest message, per-row unread counts and the anchor and level badges. It also
 * checks that the list reacts to messages arriving while it is open, and that a long-press delete
 * drops the row but keeps the stored history. Sends are spaced by a short sleep so their order is
 * deterministic.
 */
package com.zenrinex.xiaogege.ui.chat;

import static com.zenrinex.xiaogege.TestApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.TestApp;
import com.zenrinex.xiaogege.ui.dialog.SelectListFragment;
import com.zenrinex.xiaogege.utils.CommonMethod;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import server.AccountApi;
import server.ImRelay;

/** The message centre: its conversations newest first with unread counts, kept live, and deleting one. */
@RunWith(RobolectricTestRunner.class)
public class MsgSessionListFragmentTest {
    @Rule
    public final TestApp testApp = new TestApp();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        ChatUsers.logout();
    }

    /**
     * Sends a plain text message from one test user to another, then pauses briefly. Successive
     * calls therefore get increasing send times, and the newest-first assertions can rely on call
     * order.
     */
    private static void say(AccountApi.User from, AccountApi.User to, String text) throws InterruptedException {
        ImRelay.sendAs(String.valueOf(from.uid), String.valueOf(to.uid), text, null);
        Thread.sleep(2);
    }

    /**
     * The centre hosts the session list as its first fragment, so the cast holds only while no
     * other fragment is added ahead of it.
     */
    private static MsgSessionListFragment sessions(Activity activity) {
        return (MsgSessionListFragment) ((FragmentActivity) activity).getSupportFragmentManager().getFragments().get(0);
    }

    private static String textOf(View row, int id) {
        TextView tv = row.findViewById(id);
        // A hidden TextView reads as the empty string. So asserting "" accepts either a hidden
        // view or an empty text.
        return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : "";
    }

    @Test
    public void profileMessageButtonOpensConversationsNewestFirst() throws Exception {
        AccountApi.User me = ChatUsers.me("13900771001");
        AccountApi.User ann = ChatUsers.peer("13900771002", "Ann", 5, 0);
        AccountApi.User bob = ChatUsers.peer("13900771003", "Bob", 7, 1);
        say(ann, me, "hi from Ann");
        say(ann, me, "again Ann");
        say(bob, me, "hello from Bob");
        // Builds a notice from the statistics account with a type-1000 JSON payload. That payload
        // shape is what the official row parses for its content and button.
        ImRelay.sendAs(CommonMethod.getStatisticsId(), String.valueOf(me.uid), "",
                "{\"type\":1000,\"data\":{\"content\":\"Welcome aboard\",\"click_content\":\"Tell us\",\"click_url\":\"http://x\"}}");
        // Four unread: two from the first peer, one from the second and one notice.
        await(() -> NIMClient.getService(MsgService.class).getTotalUnreadCount() == 4);

        Activity activity = ChatUsers.messageCentre(me);
        // The list fills asynchronously. Waiting for three items with the oldest sender at index 2
        // ensures the whole, sorted list is there.
        await(() -> sessions(activity).items.size() == 3 && "Ann".equals(sessions(activity).items.get(2).sessionName));
        // Row content and the anchor flag can be filled after the names, so this waits for both
        // before reading any views.
        await(() -> "Welcome aboard".equals(sessions(activity).items.get(0).content) && sessions(activity).items.get(1).isAnchor);
        List<View> rows = ChatUsers.sessionRows(activity);
        assertEquals(3, rows.size());

        View official = rows.get(0);
        assertEquals("Welcome aboard", textOf(official, R.id.notification_session_content));
        assertEquals(View.VISIBLE, official.findViewById(R.id.notification_session_is_anchor).getVisibility());
        assertEquals(View.GONE, official.findViewById(R.id.notification_session_user_level).getVisibility());
        // The notice row counts its single unread message.
        assertEquals("1", textOf(official, R.id.notification_session_unread_count));

        View bobRow = rows.get(1), annRow = rows.get(2);
        assertEquals("Bob", textOf(bobRow, R.id.notification_session_name));
        assertEquals("hello from Bob", textOf(bobRow, R.id.notification_session_content));
        assertEquals(View.VISIBLE, bobRow.findViewById(R.id.notification_session_is_anchor).getVisibility());
        assertEquals("Ann", textOf(annRow, R.id.notification_session_name));
        assertEquals("again Ann", textOf(annRow, R.id.notification_session_content));
        // Both messages from the same sender fold into one row whose badge reads "2".
        assertEquals("2", textOf(annRow, R.id.notification_session_unread_count));
        assertEquals(View.VISIBLE, annRow.findViewById(R.id.notification_session_user_level).getVisibility());
        assertEquals(View.GONE, annRow.findViewById(R.id.notification_session_is_anchor).getVisibility());

        // Tapping Ann's row reads her conversation and opens it.
        annRow.performClick();
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatMessageFragment.class.getName(), ChatUsers.fragmentOf(chat));
        assertEquals(String.valueOf(ann.uid), chat.getStringExtra("user_id"));
        assertEquals("Ann", chat.getStringExtra("user_name"));
        // Opening that conversation marks its two messages read, dropping the total from 4 to 2:
        // one from the other peer plus the notice.
        assertEquals(2, NIMClient.getService(MsgService.class).getTotalUnreadCount());
    }

    @Test
    public void newMessagesMoveTheirConversationToTheTop() throws Exception {
        AccountApi.User me = ChatUsers.me("13900771011");
        AccountApi.User cat = ChatUsers.peer("13900771012", "Cat", 5, 0);
        AccountApi.User dan = ChatUsers.peer("13900771013", "Dan", 5, 0);
        say(cat, me, "first");
        say(dan, me, "second");
        await(() -> NIMClient.getService(MsgService.class).getTotalUnreadCount() == 2);
        Activity activity = ChatUsers.messageCentre(me);
        MsgSessionListFragment f = sessions(activity);
        // The later sender sits first, since rows are ordered by their latest message.
        await(() -> f.items.size() == 2 && "Dan".equals(f.items.get(0).sessionName));

        // While the list is open: Cat writes again, and Eve, new here, writes.
        say(cat, me, "still there?");
        // A new message from an existing peer moves that row to index 0 with the new text.
        await(() -> "still there?".equals(f.items.get(0).content));
        AccountApi.User eve = ChatUsers.peer("13900771014", "Eve", 5, 0);
        say(eve, me, "hi, I'm new");
        // A sender with no earlier row gets a new row inserted at the top, growing the list from 2
        // to 3.
        await(() -> f.items.size() == 3 && "Eve".equals(f.items.get(0).sessionName));

        List<View> rows = ChatUsers.sessionRows(activity);
        assertEquals("Eve", textOf(rows.get(0), R.id.notification_session_name));
        assertEquals("hi, I'm new", textOf(rows.get(0), R.id.notification_session_content));
        assertEquals("1", textOf(rows.get(0), R.id.notification_session_unread_count));
        assertEquals("Cat", textOf(rows.get(1), R.id.notification_session_name));
        assertEquals("still there?", textOf(rows.get(1), R.id.notification_session_content));
        // The unread badge accumulates: the first message plus the new one gives 2.
        assertEquals("2", textOf(rows.get(1), R.id.notification_session_unread_count));
        assertEquals("Dan", textOf(rows.get(2), R.id.notification_session_name));
    }

    @Test
    public void longPressDeleteDropsTheConversationButKeepsItsHistory() throws Exception {
        AccountApi.User me = ChatUsers.me("13900771021");
        AccountApi.User fay = ChatUsers.peer("13900771022", "Fay", 5, 0);
        AccountApi.User gus = ChatUsers.peer("13900771023", "Gus", 5, 0);
        say(fay, me, "from Fay");
        say(gus, me, "from Gus");
        await(() -> NIMClient.getService(MsgService.class).getTotalUnreadCount() == 2);
        Activity activity = ChatUsers.messageCentre(me);
        MsgSessionListFragment f = sessions(activity);
        await(() -> f.items.size() == 2 && "Fay".equals(f.items.get(1).sessionName));

        // Index 1 is the older conversation, the one to be deleted.
        ChatUsers.sessionRows(activity).get(1).performLongClick();
        // The long press starts a SelectListFragment for result. ChatUsers.started returns that
        // request so its result can be fed back.
        ShadowActivity.IntentForResult menu = ChatUsers.started(shadowOf(activity), SelectListFragment.class);
        Activity select = ChatUsers.open(menu.intent);
        ListView options = select.findViewById(R.id.select_list_view);
        // The options list is laid out asynchronously, so its children are awaited before the
        // first one is read.
        await(() -> options.getChildCount() > 0);
        assertTrue(TestApp.hasText(options.getChildAt(0), app.getString(R.string.delete)));
        options.getChildAt(0).performClick();
        // Picking an option sets the result and finishes the menu at once.
        assertTrue(select.isFinishing());
        // Robolectric does not route results between activities on its own, so the menu's result
        // code and data are handed back to the centre here.
        shadowOf(activity).receiveResult(menu.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        ChatUsers.settle();

        // Only the row for the remaining conversation is left in the fragment.
        assertEquals(1, f.items.size());
        assertEquals("Gus", f.items.get(0).sessionName);
        List<RecentContact> recents = new ArrayList<>();
        // Recent contacts are read from the IM SDK asynchronously, and the Collect callback
        // appends them to the list.
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new Collect<>(recents));
        List<IMMessage> history = new ArrayList<>();
        // Asks for up to 20 messages of the deleted peer older than now, anchored on an empty
        // message at the current time.
        NIMClient.getService(MsgService.class).queryMessageListEx(MessageBuilder.createEmptyMessage(String.valueOf(fay.uid),
                SessionTypeEnum.P2P, System.currentTimeMillis()), QueryDirectionEnum.QUERY_OLD, 20, false).setCallback(new Collect<>(history));
        // If either query fails, Collect adds nothing and this wait times out rather than passing.
        await(() -> !recents.isEmpty() && !history.isEmpty());
        // Only one recent contact remains, so the delete reached the SDK and not just the view.
        assertEquals(1, recents.size());
        // The message itself is still stored: deleting removes the conversation entry, not its
        // history.
        assertEquals("from Fay", history.get(0).getContent());

        // Opened again, the list still lacks her.
        activity.finish();
        // A fresh centre rebuilds its list from the SDK. The deleted row stays gone across
        // reopening.
        MsgSessionListFragment again = sessions(ChatUsers.messageCentre(me));
        await(() -> again.items.size() == 1);
        assertFalse("Fay".equals(again.items.get(0).sessionName));
    }

    @Test
    public void noConversationsShowsTheEmptyView() {
        AccountApi.User me = ChatUsers.me("13900771031");
        Activity activity = ChatUsers.messageCentre(me);
        View empty = activity.findViewById(R.id.common_recycler_view_no_data_layout);
        // With no conversations, the shared empty-data layout becomes visible and no rows are
        // produced.
        await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, ChatUsers.sessionRows(activity).size());
    }

    /**
     * Adapts the SDK's request callback to fill a caller's list. Failures and exceptions are
     * dropped silently, so callers detect them only by the list staying empty.
     */
    private static final class Collect<T> implements com.netease.nimlib.sdk.RequestCallback<List<T>> {
        private final List<T> into;

        Collect(List<T> into) {
            this.into = into;
        }

        public void onSuccess(List<T> r) {
            into.addAll(r);
        }

        public void onFailed(int code) {
        }

        public void onException(Throwable e) {
        }
    }
}
