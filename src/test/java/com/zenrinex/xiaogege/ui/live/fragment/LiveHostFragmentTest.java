package com.zenrinex.xiaogege.ui.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.bramevo.android.core.ui.TerminalActivity;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.TestApp;
import com.zenrinex.xiaogege.manager.LiveDataManager;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.model.LiveRoomCloseModel;
import com.zenrinex.xiaogege.nim.NimOnlineStateEventManager;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.zenrinex.xiaogege.ui.live.activity.LiveActivity;
import com.zenrinex.xiaogege.utils.LoginUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.AccountApi;
import server.ImRelay;

/** The host's live, against the stand-in server: go live from the start panel, publish, end it, the close info. */
@RunWith(RobolectricTestRunner.class)
public class LiveHostFragmentTest {
    @Rule
    public final TestApp testApp = new TestApp();

    @Before
    public void start() throws Exception {
        TestApp.addCameras();
    }

    @After
    public void tearDown() {
        LiveGuestFragmentTest.closeAll();
    }

    @Test
    public void goLivePublishEndAndCloseInfo() throws Exception {
        AccountApi.User anchor = TestApp.storeUser("+86-13977770001");
        ActivityController<LiveActivity> controller = goLive(anchor);
        LiveActivity activity = controller.get();
        String roomId = LiveDataManager.getInstance().getRoomId();

        // end: the close button asks, "sure" closes the room and opens the finish page with the close info
        activity.findViewById(R.id.live_close_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LiveHostExitConfirmFragment confirm = (LiveHostExitConfirmFragment) find(activity, LiveHostExitConfirmFragment.class);
        confirm.getView().findViewById(R.id.live_exit_sure_btn).performClick();
        await(() -> find(activity, LiveHostFinishFragment.class) != null);
        LiveRoomCloseModel closeModel = (LiveRoomCloseModel) find(activity, LiveHostFinishFragment.class).getArguments().getSerializable("close_model");
        assertEquals(roomId, closeModel.room_id);
        assertEquals(anchor.name, closeModel.user.name);
        // the live ends once: one finish page, also after the chat room has closed
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, count(activity, LiveHostFinishFragment.class));
    }

    /** Logs the anchor in, opens the host screen as the app does and goes live from its start panel. */
    private static ActivityController<LiveActivity> goLive(AccountApi.User anchor) throws InterruptedException {
        anchor.is_anchor = 1;
        loginNim(anchor);

        UiRouterUtils.openLiveHost(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        LiveGuestFragmentTest.OPENED.add(controller);
        LiveActivity activity = controller.get();
        LiveHostFragment host = (LiveHostFragment) find(activity, LiveHostFragment.class);
        assertEquals(View.VISIBLE, host.startLiveView.getVisibility());

        // go live: the room is created, its chat room entered, and the player publishes
        ((EditText) host.startLiveView.findViewById(R.id.live_start_title)).setText("Evening songs");
        host.startLiveView.findViewById(R.id.live_start_btn).performClick();
        await(() -> host.startLiveView.getVisibility() == View.GONE);
        String roomId = LiveDataManager.getInstance().getRoomId();
        assertNotNull(roomId);
        assertEquals("rtmp://live-test.live-app.example/publish/" + roomId, LiveDataManager.getInstance().getRoomModel().stream_url);
        // publishing shows the loading until the streamer reports STREAMING; the live's timer runs
        await(() -> !"00:00:00".equals(host.liveTimeView.getText().toString()));
        assertEquals(View.GONE, host.loadingLayout.getVisibility());

        return controller;
    }

    @Test
    public void awayFromTheScreenFifteenSecondsEndsTheLive() throws Exception {
        AccountApi.User anchor = TestApp.storeUser("+86-13977770002");
        ActivityController<LiveActivity> controller = goLive(anchor);

        // back within 15 s: the live goes on
        controller.pause().stop();
        ShadowLooper.idleMainLooper(14, TimeUnit.SECONDS);
        controller.restart().resume();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(find(controller.get(), LiveHostErrorFragment.class));

        // away for 15 s: the live ends as broken off, with the page that says so
        controller.pause().stop();
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        controller.restart().resume();
        await(() -> find(controller.get(), LiveHostErrorFragment.class) != null);
        assertTrue(find(controller.get(), LiveHostErrorFragment.class).getArguments().getBoolean("is_restart"));

        // "restart live" opens a new host page and closes this one
        find(controller.get(), LiveHostErrorFragment.class).getView().findViewById(R.id.live_error_restart_btn).performClick();
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LiveHostFragment.class.getName(), again.getStringExtra(TerminalActivity.ARG_FRAGMENT_CLASS_NAME));
        assertTrue(controller.get().isFinishing());
    }

    /** The IM login the app makes after its token renewal (MainActivity), with the account AccountApi gave. */
    private static void loginNim(AccountApi.User u) throws InterruptedException {
        String uid = String.valueOf(u.uid);
        ImRelay.user(uid, u.yxToken, AccountApi.profile(u, u.uid));
        UserInfo.getInstance().setAccessToken(uid);
        UserInfo.getInstance().setRefreshToken(u.yxToken);
        NimOnlineStateEventManager.init();
        LoginUtils.loginNim();
        await(NimOnlineStateEventManager::isLoggedIn);
    }

    private static Fragment find(LiveActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        return null;
    }

    private static int count(LiveActivity activity, Class<?> type) {
        int n = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) n++;
        }
        return n;
    }

    /** Runs the main looper until the condition holds (HTTP and the IM link answer on their own threads). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }
}
