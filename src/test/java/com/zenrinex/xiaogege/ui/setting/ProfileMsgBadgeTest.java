/*
 * Checks the unread badge on the own profile's message button. The profile is opened through
 * ChatUsers and settled, and messages are then pushed in with ImRelay.sendAs. Private messages and
 * a notice sent from the statistics id both add to the count. tearDown logs ChatUsers out after
 * each test.
 */
package com.zenrinex.xiaogege.ui.setting;

import static com.zenrinex.xiaogege.TestApp.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.TestApp;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.zenrinex.xiaogege.ui.chat.ChatUsers;
import com.zenrinex.xiaogege.utils.CommonMethod;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AccountApi;
import server.ImRelay;

/** The unread badge on the own profile's message button, kept up as messages and notices come in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileMsgBadgeTest {
    @Rule
    public final TestApp testApp = new TestApp();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Logging out after each test keeps chat state from leaking into the next one.
        ChatUsers.logout();
    }

    private Activity profile(AccountApi.User whose) {
        UiRouterUtils.openProfile(app, String.valueOf(whose.uid));
        // ChatUsers.open, not Pages, builds the profile activity, and settle lets its startup work
        // finish before the test checks the badge.
        Activity activity = ChatUsers.open(shadowOf(app).getNextStartedActivity());
        ChatUsers.settle();
        return activity;
    }

    @Test
    public void badgeCountsMessagesAndNoticesAsTheyCome() throws Exception {
        AccountApi.User me = ChatUsers.me("13900774001");
        AccountApi.User ann = ChatUsers.peer("13900774002", "Ann", 5, 0);
        Activity activity = profile(me);
        TextView badge = activity.findViewById(R.id.profile_message_new_msg_tv);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.profile_message_btn).getVisibility());
        assertEquals(View.GONE, badge.getVisibility());

        // The first private message makes the badge appear with "1".
        ImRelay.sendAs(String.valueOf(ann.uid), String.valueOf(me.uid), "hi", null);
        await(() -> badge.getVisibility() == View.VISIBLE && "1".contentEquals(badge.getText()));
        // A notice from the statistics id with an empty body and a JSON payload counts as unread
        // too, which brings the total to 2.
        ImRelay.sendAs(CommonMethod.getStatisticsId(), String.valueOf(me.uid), "", "{\"type\":1000,\"data\":{\"content\":\"notice\"}}");
        await(() -> "2".contentEquals(badge.getText()));
        // Ninety-eight more messages make 1 + 1 + 98 = 100 unread, past 99, so the badge shows
        // "99+".
        for (int i = 0; i < 98; i++) {
            ImRelay.sendAs(String.valueOf(ann.uid), String.valueOf(me.uid), "m" + i, null);
        }
        await(() -> "99+".contentEquals(badge.getText()));
    }
}
