package com.zenrinex.xiaogege.ui.live.fragment;

import static com.zenrinex.xiaogege.ui.live.fragment.LiveGuestFragmentTest.await;
import static com.zenrinex.xiaogege.ui.live.fragment.LiveGuestFragmentTest.enter;
import static com.zenrinex.xiaogege.ui.live.fragment.LiveGuestFragmentTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.TestApp;
import com.zenrinex.xiaogege.chat.ChatUtils;
import com.zenrinex.xiaogege.manager.LiveDataManager;
import com.zenrinex.xiaogege.model.ChattingModel;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import server.AccountApi;
import server.LiveApi;

/** The room's public screen: what the server sends is listed, reminders only when one's own, the last 100 kept. */
@RunWith(RobolectricTestRunner.class)
public class LiveMsgFragmentTest {
    @Rule
    public final TestApp testApp = new TestApp();

    @After
    public void tearDown() {
        LiveGuestFragmentTest.closeAll();
    }

    @Test
    public void listsRoomMessagesOwnRemindersAndTheLastHundred() throws Exception {
        login("13800007141");
        AccountApi.User fan = AccountApi.createUser("13800007142");
        fan.name = "fan";
        enter(20017);
        await(() -> LiveDataManager.getInstance().getOnlineCount() >= 1);
        List<ChattingModel> list = LiveDataManager.getInstance().getMsgList();

        // another viewer follows the anchor: the room says so
        LiveApi.onFollow("20017", fan.uid);
        String following = RuntimeEnvironment.getApplication().getString(R.string.live_following);
        await(() -> !list.isEmpty() && list.get(list.size() - 1).msgType == 12);
        assertEquals("fan", list.get(list.size() - 1).fromNickName);
        assertEquals(following, list.get(list.size() - 1).msgContent);

        // follow/chat reminders (17, 18) are listed only when they are one's own; likes (8) never
        // (a room screen another test left open lists each message too: count each message once)
        int before = distinct(list);
        ChattingModel theirs = ChatUtils.createChattingModel("20017", (short) 4, (short) 17, "remind");
        theirs.fromId = String.valueOf(fan.uid);
        receive(theirs);
        receive(ChatUtils.createChattingModel("20017", (short) 4, (short) 8, "like"));
        assertEquals(before, distinct(list));
        receive(ChatUtils.createChattingModel("20017", (short) 4, (short) 18, "say something"));
        assertEquals(before + 1, distinct(list));

        // following the bottom, only the last 100 stay
        for (int i = 0; i < 105; i++) {
            receive(ChatUtils.createChattingModel("20017", (short) 4, (short) 1, "m" + i));
        }
        assertEquals(100, list.size());
        assertEquals("m104", list.get(99).msgContent);
        for (ChattingModel m : list) {
            assertTrue(m.msgContent, !Arrays.asList("m0", "m1", "m2", "m3", "m4", "say something").contains(m.msgContent));
        }
    }

    private static int distinct(List<ChattingModel> list) {
        Set<ChattingModel> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        seen.addAll(list);
        return seen.size();
    }

    /** As the chat room's receive path hands a message to the room screens. */
    private static void receive(ChattingModel msg) {
        LiveEventBus.get("live_receive_msg").post(msg);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
