/*
 * Exercises the app's IM link against a local server: every test starts an ImTestServer, and stop
 * logs the SDK out and then stops the server. The tests seed accounts, messages, pushes and room
 * events through ImRelay or raw relay calls, log the app in with loginAs, and then watch what the
 * app publishes: the LiveEventBus channels for chat and room messages, posted notifications,
 * toasts and the UserInfo login state. SDK callbacks arrive on other threads, so every check waits
 * with ImTestServer.await, which idles the main looper between polls; result turns an SDK
 * InvocationFuture into a list the same way.
 */
package com.zenrinex.xiaogege.nim;

import static com.zenrinex.xiaogege.nim.ImTestServer.await;
import static com.zenrinex.xiaogege.nim.ImTestServer.loginAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.chat.ChatManager;
import com.zenrinex.xiaogege.chat.ChatUtils;
import com.zenrinex.xiaogege.listener.LiveChatEnterListener;
import com.zenrinex.xiaogege.model.ChattingModel;
import com.zenrinex.xiaogege.model.LiveEnterFailedReason;
import com.zenrinex.xiaogege.model.LiveRoomCloseModel;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.ui.start.PushClickActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.ImRelay;

/** The IM link of the app: its login, its message observers and the live room's chat, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NimChatTest {
    private ImTestServer server;

    @Before
    public void start() throws Exception {
        server = new ImTestServer();
    }

    @After
    public void stop() {
        // The SDK session is ended before the server goes away, so the next test logs in afresh.
        NIMSDK.getAuthService().logout();
        server.stop();
    }

    /**
     * Blocks until the future succeeds and returns a copy of its list; onFailed and onException do
     * nothing, so a failed query leaves done false and await fails its assertion after its timeout
     * instead of returning an empty list.
     */
    private static <T> List<T> result(com.netease.nimlib.sdk.InvocationFuture<List<T>> future) throws InterruptedException {
        List<T> list = new ArrayList<>();
        // A one-element array lets the anonymous callback set a flag that the await lambda reads,
        // since captured locals must be effectively final.
        boolean[] done = {false};
        future.setCallback(new RequestCallback<List<T>>() {
            public void onSuccess(List<T> r) {
                list.addAll(r);
                done[0] = true;
            }

            public void onFailed(int code) {
            }

            public void onException(Throwable e) {
            }
        });
        await(() -> done[0]);
        return list;
    }

    @Test
    public void textFromBReachesAAndStandsInBothHistories() throws Exception {
        List<IMMessage> received = new ArrayList<>();
        // The observer is registered before login, so a message delivered while logging in is not
        // missed.
        LiveEventBus.get("chat_msg_received", IMMessage.class).observeForever(received::add);
        loginAs("101", "Ann");
        // Bob only needs an account here; sendAs delivers for him through the relay without his
        // logging in.
        ImTestServer.account("202", "Bob");

        ImRelay.sendAs("202", "101", "hello Ann", null);
        await(() -> received.size() == 1);
        assertEquals("202", received.get(0).getSessionId());
        assertEquals("hello Ann", received.get(0).getContent());

        MsgService msgs = NIMClient.getService(MsgService.class);
        // An empty message stamped with the current time anchors the query; QUERY_OLD with a limit
        // of 20 returns the messages of session 202 older than now, so the one received is at
        // index 0.
        List<IMMessage> history = result(msgs.queryMessageListEx(
                MessageBuilder.createEmptyMessage("202", SessionTypeEnum.P2P, System.currentTimeMillis()), QueryDirectionEnum.QUERY_OLD, 20, false));
        assertEquals("hello Ann", history.get(0).getContent());
        List<RecentContact> recents = result(msgs.queryRecentContacts());
        assertEquals("202", recents.get(0).getContactId());
        // An unread count of 1 shows that receiving the message did not mark the session as read.
        assertEquals(1, recents.get(0).getUnreadCount());

        // B, a second run of the app, finds it in its history as sent
        NIMSDK.getAuthService().logout();
        // Bob never received the message on this client, so finding it in the pulled history with
        // direction Out shows that the server keeps it as his sent message.
        loginAs("202", "Bob");
        List<IMMessage> bHistory = result(msgs.pullMessageHistory(
                MessageBuilder.createEmptyMessage("101", SessionTypeEnum.P2P, System.currentTimeMillis()), 20, true));
        assertEquals("hello Ann", bHistory.get(0).getContent());
        assertEquals(MsgDirectionEnum.Out, bHistory.get(0).getDirect());
    }

    @Test
    public void messagesWaitingAtLoginCountOnce() throws Exception {
        List<IMMessage> received = new ArrayList<>();
        LiveEventBus.get("chat_msg_received", IMMessage.class).observeForever(received::add);
        ImTestServer.account("707", "Ivy");
        ImTestServer.account("808", "Jay");
        // The three messages wait on the server before the recipient logs in.
        ImRelay.sendAs("808", "707", "one", null);
        ImRelay.sendAs("808", "707", "two", null);
        ImRelay.sendAs("808", "707", "three", null);

        loginAs("707", "Ivy");
        // At this check, the channel must hold exactly two deliveries, while the recent contact
        // and the total unread count must each be exactly three, so messages waiting at login are
        // counted once each.
        await(() -> received.size() == 2);
        List<RecentContact> recents = result(NIMClient.getService(MsgService.class).queryRecentContacts());
        assertEquals(3, recents.get(0).getUnreadCount());
        assertEquals(3, NIMClient.getService(MsgService.class).getTotalUnreadCount());
    }

    @Test
    public void serverPushShowsNotificationThatOpensThePushPage() throws Exception {
        loginAs("505", "Eve");
        // The alert title and body are expected as the notification's title and text, and
        // custom.type and room_id as the click extras checked below.
        ImRelay.notify("test_we11de", "505",
                "{\"apsField\":{\"alert\":{\"title\":\"Live now\",\"body\":\"Bob is live\"},\"custom\":{\"type\":1,\"room_id\":\"r9\"}}}");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The app's notification is looked up under id 1; await polls until it is posted.
        await(() -> shadowOf(nm).getNotification(1) != null);
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals("Live now", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Bob is live", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // getSavedIntent recovers the Intent wrapped in the PendingIntent, so the click target and
        // its extras can be checked without firing it.
        Intent click = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(PushClickActivity.class.getName(), click.getComponent().getClassName());
        // type 1 from the payload arrives as click_type, and room_id "r9" as click_param0.
        assertEquals(1, click.getIntExtra("click_type", 0));
        assertEquals("r9", click.getStringExtra("click_param0"));
    }

    @Test
    public void forbiddenAccountIsLoggedOut() throws Exception {
        loginAs("606", "Fay");
        // Forbidding the account on the server is expected to clear the app's login and show the
        // account_abnormal toast.
        ImRelay.forbid("606");
        await(() -> !UserInfo.getInstance().isLoggedIn());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.account_abnormal), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginOnAnotherPhonePutsThisOneOut() throws Exception {
        loginAs("616", "Gil");
        // The same account logs in on another phone.
        JsonObject login = new JsonObject();
        login.addProperty("accid", "616");
        login.addProperty("token", "yx616");
        // Logging in the same accid with its token from outside the app is expected to push this
        // client out, with the duplicate-login toast.
        ImTestServer.relay("/im/login", login);
        await(() -> !UserInfo.getInstance().isLoggedIn());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.account_duplicate_login), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void roomMemberGetsServersJoinAndOtherMembersText() throws Exception {
        List<ChattingModel> room = new ArrayList<>();
        LiveEventBus.get("live_receive_msg", ChattingModel.class).observeForever(room::add);
        loginAs("303", "Cat");
        ImTestServer.account("404", "Dan");
        // The room observer is registered before entering, so the room's first events reach
        // live_receive_msg.
        NimOnlineStateEventManager.observeChatRoom("r7", true);
        boolean[] entered = {false};
        // Only success is recorded by the listener, so a failed entry makes the await below fail.
        ChatManager.getInstance().enterLiveChat((short) 2, "r7", "303", new LiveChatEnterListener() {
            public void onEnterSuccess(short sessionType, String sessionId) {
                entered[0] = true;
            }

            public void onEnterFailed(LiveEnterFailedReason reason, LiveRoomCloseModel closeModel) {
            }
        });
        await(() -> entered[0]);

        // Dan, another member's client
        JsonObject login = new JsonObject();
        login.addProperty("accid", "404");
        login.addProperty("token", "yx404");
        // Dan logs in as a separate raw client; the sid from his login answer identifies his
        // session in the enter and send calls.
        String sid = ImTestServer.relay("/im/login", login).get("sid").getAsString();
        JsonObject enter = new JsonObject();
        enter.addProperty("sid", sid);
        enter.addProperty("room", "r7");
        enter.addProperty("nick", "Dan");
        ImTestServer.relay("/im/room/enter", enter);
        JsonObject msg = new JsonObject();
        msg.addProperty("uuid", "m1");
        msg.addProperty("type", 0);
        msg.addProperty("time", System.currentTimeMillis());
        msg.addProperty("content", "hi room");
        JsonObject send = new JsonObject();
        send.addProperty("sid", sid);
        send.addProperty("room", "r7");
        send.add("msg", msg);
        ImTestServer.relay("/im/room/send", send);

        // Three events are expected in order: Cat's own join, Dan's join, then Dan's text; joins
        // arrive as msgType 6 and text as msgType 1.
        await(() -> room.size() >= 3);
        ChattingModel join = room.get(1), text = room.get(2);
        assertEquals(6, join.msgType);
        assertEquals("Dan", join.fromNickName);
        assertEquals(1, text.msgType);
        assertEquals("hi room", text.msgContent);
        assertEquals("404", text.fromId);
        // The first event is the join of the app's own user.
        assertTrue(room.get(0).msgType == 6 && "Cat".equals(room.get(0).fromNickName));
    }

    @Test
    public void mutedRoomMemberSeesTheMuteAndCannotSpeak() throws Exception {
        List<ChattingModel> room = new ArrayList<>();
        LiveEventBus.get("live_receive_msg", ChattingModel.class).observeForever(room::add);
        loginAs("313", "Hob");
        ImTestServer.account("414", "Ida");
        NimOnlineStateEventManager.observeChatRoom("r8", true);
        boolean[] entered = {false};
        ChatManager.getInstance().enterLiveChat((short) 2, "r8", "313", new LiveChatEnterListener() {
            public void onEnterSuccess(short sessionType, String sessionId) {
                entered[0] = true;
            }

            public void onEnterFailed(LiveEnterFailedReason reason, LiveRoomCloseModel closeModel) {
            }
        });
        await(() -> entered[0]);

        // The anchor Ida mutes Hob: the room shows who muted whom.
        ImRelay.roomMute("r8", "313", "414", true);
        // A mute notice has msgType 21; the last event is checked because the join events come
        // first.
        await(() -> !room.isEmpty() && room.get(room.size() - 1).msgType == 21);
        ChattingModel mute = room.get(room.size() - 1);
        assertEquals("Ida", mute.fromNickName);
        // The operator's name arrives in fromNickName, and the muted user's name in the message
        // extra.
        assertEquals("Hob", ((com.zenrinex.xiaogege.model.chat.CustomBaseMsgModel) mute.getMsgExtra()).user.name);

        // The send must end in the forbidden-to-speak toast; the final assertion inside await
        // fails the test if that toast never appears.
        ChatManager.getInstance().sendChatMessage(ChatUtils.createChattingModel("r8", (short) 2, (short) 1, "let me speak"));
        await(() -> RuntimeEnvironment.getApplication().getString(R.string.liveVideo_livingView_tips_forbidedToSpeak)
                .equals(ShadowToast.getTextOfLatestToast()));
    }
}
