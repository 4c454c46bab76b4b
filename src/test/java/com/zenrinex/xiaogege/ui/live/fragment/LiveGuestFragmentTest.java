package com.zenrinex.xiaogege.ui.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.TestApp;
import com.zenrinex.xiaogege.manager.LiveDataManager;
import com.zenrinex.xiaogege.manager.LiveFloatManager;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.model.ChattingModel;
import com.zenrinex.xiaogege.model.LiveAnchorModel;
import com.zenrinex.xiaogege.model.LiveListItemModel;
import com.zenrinex.xiaogege.model.UserInfoModel;
import com.zenrinex.xiaogege.nim.NimOnlineStateEventManager;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.zenrinex.xiaogege.ui.live.activity.LiveActivity;
import com.zenrinex.xiaogege.utils.LoginUtils;
import com.zenrinex.xiaogege.view.LiveDragViewLayout;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.AccountApi;
import server.ImRelay;
import server.PayApi;

/**
 * A viewer in a seeded room of the stand-in server, opened as the lists open it: the join and the
 * viewer count, a chat message, danmaku, the follow button, and the ways out.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveGuestFragmentTest {
    @Rule
    public final TestApp testApp = new TestApp();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        closeAll();
    }

    @Test
    public void enterWatchAndChat() throws Exception {
        AccountApi.User me = login("13800007101");
        LiveActivity activity = enter(20005);
        LiveGuestFragment guest = (LiveGuestFragment) find(activity, LiveGuestFragment.class);
        LiveGuestModeBaseFragment full = (LiveGuestModeBaseFragment) guest.pagerAdapter.getItem(0);

        // joined: the player shows, the header names the anchor, the viewer list holds the viewer
        await(() -> guest.playerContainer.getVisibility() == View.VISIBLE);
        await(() -> (LiveDataManager.getInstance().getOnlineCount() + app.getString(R.string.live_share_viewersCount))
                .contentEquals(full.viewerCountView.getText()) && LiveDataManager.getInstance().getOnlineCount() >= 1);
        assertEquals("主播05", full.nameView.getText().toString());
        assertTrue(hasUser(String.valueOf(me.uid)));
        assertEquals(View.GONE, guest.loadingLayout.getVisibility());

        // a message: typed, sent, listed on the public screen
        full.msgEditText.setText("hello room");
        full.msgSendTo.performClick();
        await(() -> hasMsg((short) 1, "hello room"));
        assertEquals("", full.msgEditText.getText().toString());

        // quick replies from the server; a tap sends the reply
        await(() -> full.quickReplyLayout.getVisibility() == View.VISIBLE && full.quickReplyLayout.getChildCount() == 5);
        full.quickReplyLayout.getChildAt(1).performClick();
        await(() -> hasMsg((short) 1, "666"));
    }

    /** A tap on the screen likes: the first like of the room is listed once and shows the swipe guide. */
    @Test
    public void tapLikesAndTheFirstLikeIsListedOnce() throws Exception {
        login("13800007107");
        LiveActivity activity = enter(20016);
        LiveGuestFragment guest = (LiveGuestFragment) find(activity, LiveGuestFragment.class);
        LiveGuestModeBaseFragment full = (LiveGuestModeBaseFragment) guest.pagerAdapter.getItem(0);
        await(() -> LiveDataManager.getInstance().getOnlineCount() >= 1);

        tap(full.zanView);
        assertEquals(1, guest.guideLayout.getChildCount());
        await(() -> countMsg((short) 14) == 1);
        guest.guideLayout.getChildAt(0).performClick();
        tap(full.zanView);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, countMsg((short) 14));
        assertEquals(0, guest.guideLayout.getChildCount());
    }

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    /** Messages of the type on the public screen, each counted once (a room screen left open elsewhere lists them too). */
    private static int countMsg(short type) {
        Set<ChattingModel> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        for (ChattingModel m : LiveDataManager.getInstance().getMsgList()) {
            if (m.msgType == type) seen.add(m);
        }
        return seen.size();
    }

    /** Below level 6 on the server the toggle only says so. */
    @Test
    public void danmakuBelowLevelSixOnlyToasts() throws Exception {
        AccountApi.createUser("13800007111").level = 0;
        login("13800007111");
        LiveGuestFragment guest = (LiveGuestFragment) find(enter(20012), LiveGuestFragment.class);
        LiveGuestModeBaseFragment full = (LiveGuestModeBaseFragment) guest.pagerAdapter.getItem(0);
        await(() -> LiveDataManager.getInstance().getOnlineCount() >= 1);

        full.danmakuToggle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.live_danmu_user_level_less_six), ShadowToast.getTextOfLatestToast());
        assertTrue(!full.isDanmakuEnabled);
    }

    /** At level 6 on the server a danmaku costs one of the count, shown in the hint, and comes back as a barrage. */
    @Test
    public void danmakuAtLevelSixCountsDown() throws Exception {
        AccountApi.createUser("13800007102").level = 6;
        login("13800007102");
        LiveGuestFragment guest = (LiveGuestFragment) find(enter(20006), LiveGuestFragment.class);
        LiveGuestModeBaseFragment full = (LiveGuestModeBaseFragment) guest.pagerAdapter.getItem(0);
        await(() -> LiveDataManager.getInstance().getOnlineCount() >= 1);
        List<String> barrages = new ArrayList<>();
        LiveEventBus.get("live_receive_msg", ChattingModel.class).observe(guest, m -> {
            if (m != null && m.msgType == 11) barrages.add(m.msgContent);
        });

        full.danmakuToggle.performClick();
        assertTrue(full.isDanmakuEnabled);
        String hint = app.getString(R.string.live_danmu_edit_hint);
        assertEquals(String.format(hint, 10), full.msgEditText.getHint().toString());
        full.msgEditText.setText("flying words");
        full.msgSendTo.performClick();
        await(() -> LiveDataManager.getInstance().getRoomModel().barrage_count == 9);
        full.getView().findViewById(R.id.bottom_layout).performClick();
        assertEquals(String.format(hint, 9), full.msgEditText.getHint().toString());
        full.msgEditText.setText("more words");
        full.msgSendTo.performClick();
        // the barrages come back through the chat room, not as chat rows
        await(() -> barrages.contains("flying words") && barrages.contains("more words"));
        assertTrue(!hasMsg((short) 1, "flying words"));

        // the server keeps the count: the room entered again starts from it
        closeAll();
        LiveGuestFragment again = (LiveGuestFragment) find(enter(20006), LiveGuestFragment.class);
        LiveGuestModeBaseFragment fullAgain = (LiveGuestModeBaseFragment) again.pagerAdapter.getItem(0);
        await(() -> LiveDataManager.getInstance().getOnlineCount() >= 1);
        fullAgain.danmakuToggle.performClick();
        assertEquals(String.format(hint, 8), fullAgain.msgEditText.getHint().toString());
    }

    /** The follow button follows the anchor on the server, and the button goes once the answer is in. */
    @Test
    public void followTheAnchorFromTheHeader() throws Exception {
        AccountApi.User me = login("13800007103");
        AccountApi.User anchor = AccountApi.createUser("+86-13900000007");
        LiveActivity activity = enter(20007);
        LiveGuestFragment guest = (LiveGuestFragment) find(activity, LiveGuestFragment.class);
        LiveGuestModeBaseFragment full = (LiveGuestModeBaseFragment) guest.pagerAdapter.getItem(0);
        await(() -> LiveDataManager.getInstance().getOnlineCount() >= 1);
        await(() -> full.followButton.getVisibility() == View.VISIBLE);

        full.followButton.performClick();
        await(() -> AccountApi.follows(me.uid, anchor.uid));
        await(() -> full.followButton.getVisibility() == View.GONE);
    }

    /** The close button leaves the room on the server; a room whose live is over opens the finish page. */
    @Test
    public void closeLeavesAndEndedRoomShowsFinish() throws Exception {
        login("13800007104");
        LiveActivity activity = enter(20008);
        LiveGuestFragment guest = (LiveGuestFragment) find(activity, LiveGuestFragment.class);
        await(() -> LiveDataManager.getInstance().getOnlineCount() >= 1);

        // the first close shows the swipe-to-switch guide instead; a tap hides it
        activity.findViewById(R.id.live_close_btn).performClick();
        assertEquals(1, guest.guideLayout.getChildCount());
        assertTrue(!activity.isFinishing());
        guest.guideLayout.getChildAt(0).performClick();
        assertEquals(0, guest.guideLayout.getChildCount());

        activity.findViewById(R.id.live_close_btn).performClick();
        assertTrue(activity.isFinishing());
        await(() -> LiveDataManager.getInstance().getRoomId() == null);
        assertTrue(!LiveFloatManager.getInstance().isPlaying());

        // seeded rooms 20023..20025 are over
        LiveActivity ended = enter(20023);
        await(() -> find(ended, LiveGuestFinishFragment.class) != null);
        assertEquals("20023", find(ended, LiveGuestFinishFragment.class).getArguments().getString("room_id"));
    }

    /** The quick gift asks once, then sends the room's shortcut gift at a tap; past the balance it opens recharge. */
    @Test
    public void quickGiftConfirmsOnceThenSendsUntilTheBalanceIsOut() throws Exception {
        AccountApi.User me = login("13800007105");
        PayApi.BEANS.put(me.uid, 2);
        LiveActivity activity = enter(20009);
        LiveGuestFragment guest = (LiveGuestFragment) find(activity, LiveGuestFragment.class);
        LiveGuestModeBaseFragment full = (LiveGuestModeBaseFragment) guest.pagerAdapter.getItem(0);
        View quick = full.getView().findViewById(R.id.live_guest_mode_quick_gift);
        await(() -> quick.getVisibility() == View.VISIBLE);
        await(() -> UserInfo.getInstance().getUserInfoModel().getGoldRemain() == 2);

        // first use: a confirm overlay; confirming sends the gift (price 1)
        quick.performClick();
        View confirm = guest.guideLayout.findViewById(R.id.live_guest_quick_gift_confirm);
        assertTrue(confirm.isShown());
        confirm.performClick();
        assertEquals(0, guest.guideLayout.getChildCount());
        await(() -> PayApi.balance(me.uid) == 1 && LiveDataManager.getInstance().getCurrentGift().sendGiftStatus == 3);
        assertEquals(1, UserInfo.getInstance().getUserInfoModel().getGoldRemain());

        // later taps send at once, the combo counting on
        quick.performClick();
        assertEquals(null, guest.guideLayout.findViewById(R.id.live_guest_quick_gift_confirm));
        await(() -> PayApi.balance(me.uid) == 0 && LiveDataManager.getInstance().getCurrentGift().combo_count == 2);

        // out of beans: no purchase, the recharge page opens
        quick.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.please_recharge), ShadowToast.getTextOfLatestToast());
        assertNotNull(find(activity, LiveRechargeFragment.class));
        assertEquals(0, PayApi.balance(me.uid));
    }

    /** Sharing from the room: with no such app nothing is sent; through an installed one the room hears "shared". */
    @Test
    public void shareToAnInstalledAppTellsTheRoom() throws Exception {
        login("13800007106");
        AccountApi.User anchor = AccountApi.createUser("+86-13900000015");
        LiveActivity activity = enter(20015);
        LiveGuestFragment guest = (LiveGuestFragment) find(activity, LiveGuestFragment.class);
        LiveGuestModeBaseFragment full = (LiveGuestModeBaseFragment) guest.pagerAdapter.getItem(0);
        await(() -> LiveDataManager.getInstance().getOnlineCount() >= 1);
        String shared = app.getString(R.string.live_shared);

        pickShareTarget(full);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!hasMsg((short) 13, shared));

        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.tencent.mm");
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "com.tencent.mm";
        target.activityInfo.name = "com.tencent.mm.ShareActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, target);
        pickShareTarget(full);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, started.getAction());
        assertTrue(started.getStringExtra(Intent.EXTRA_TEXT).endsWith("/share?uid=" + anchor.uid));
        await(() -> hasMsg((short) 13, shared));
    }

    /** The anchor ends the live while one watches: the chat room puts the viewer out and the finish page opens. */
    @Test
    public void liveEndedByTheAnchorOpensTheFinishPage() throws Exception {
        login("13800007108");
        LiveActivity activity = enter(20018);
        await(() -> LiveDataManager.getInstance().getOnlineCount() >= 1);

        ImRelay.roomClose("20018");
        await(() -> find(activity, LiveGuestFinishFragment.class) != null);
        assertEquals("20018", find(activity, LiveGuestFinishFragment.class).getArguments().getString("room_id"));
        assertTrue(!LiveFloatManager.getInstance().isPlaying());
    }

    /** Back asks for the overlay permission; once granted the room goes on playing in the floating window, whose tap comes back. */
    @Test
    public void backKeepsTheRoomPlayingInTheFloatingWindow() throws Exception {
        login("13800007109");
        LiveActivity activity = enter(20019);
        await(() -> LiveDataManager.getInstance().getOnlineCount() >= 1 && LiveFloatManager.getInstance().isPlaying());
        Intent overlay = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + app.getPackageName()));
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "com.android.settings.OverlaySettings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(overlay, settings);

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!activity.isFinishing());
        LiveFloatRequestFragment request = (LiveFloatRequestFragment) find(activity, LiveFloatRequestFragment.class);
        assertNotNull(request);

        // "allow" opens the system's setting; coming back with the permission given, the room goes to the window
        request.getView().findViewById(R.id.live_float_request_allow).performClick();
        Intent setting = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, setting.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(setting, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(LiveFloatManager.getInstance().isFloatShowing());
        assertTrue(LiveFloatManager.getInstance().isPlaying());

        // a tap on the window opens the room again (the room screen is started from the player's
        // application context, which in these tests is the first test's application)
        LiveFloatManager.getInstance().floatLayout.performClick();
        assertTrue(!LiveFloatManager.getInstance().isFloatShowing());
        assertTrue(LiveFloatManager.getInstance().isPlaying());
    }

    /** A room opened from a list: dragging the screen up leaves it for the next room of that list (after the last, the first). */
    @Test
    public void dragUpOpensTheNextRoomOfTheList() throws Exception {
        login("13800007110");
        List<LiveListItemModel> list = new ArrayList<>();
        for (int room : new int[]{20020, 20021}) {
            AccountApi.User anchor = AccountApi.createUser(String.format("+86-139000000%02d", room - 20000));
            // a card of the hot list, as the list parses it
            list.add(new Gson().fromJson("{\"room_id\":\"" + room + "\",\"play_url\":\"rtmp://live-test.live-app.example/live/" + room
                    + "\",\"type\":1,\"user\":{\"uid\":\"" + anchor.uid + "\",\"name\":\"" + anchor.name + "\"}}", LiveListItemModel.class));
        }
        UiRouterUtils.startLiveGuestWithList(app, (short) 4, "20021", new LiveAnchorModel(list.get(1).user), list.get(1).play_url, "", 0, "", list);
        LiveActivity activity = open(shadowOf(app).getNextStartedActivity());
        LiveGuestFragment guest = (LiveGuestFragment) find(activity, LiveGuestFragment.class);
        await(() -> LiveDataManager.getInstance().getOnlineCount() >= 1);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);

        long t = SystemClock.uptimeMillis();
        guest.dragLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 1500, 0));
        guest.dragLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 1000, 0));
        guest.dragLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 100, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("20020", next.getStringExtra("session_id"));
    }

    /** The dragged page follows the finger; a touch's y is read in the page, which moves with it. */
    @Test
    public void theDraggedPageFollowsTheFinger() {
        LiveDragViewLayout page = new LiveDragViewLayout(app);
        page.setDragEnabled(true);
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 400, 0));
        // the finger goes on to 300 on the screen: 400 in the page, which is now 100 higher
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 100, 400, 0));
        assertEquals(-200f, page.getTranslationY(), 0f);
    }

    /** Taps the share button and the first target (WeChat) of the share panel. */
    private static void pickShareTarget(LiveGuestModeBaseFragment full) {
        full.shareView.performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        RecyclerView list = (RecyclerView) ((ViewGroup) panel.findViewById(android.R.id.content)).getChildAt(0);
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder item = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(item, 0);
        item.itemView.findViewById(R.id.ll_main).performClick();
        assertTrue(!panel.isShowing());
    }

    // --- helpers

    /** A stored user, logged in to the chat link as the app logs in after its start. */
    static AccountApi.User login(String mobile) throws InterruptedException {
        NIMClient.getService(AuthService.class).logout();
        AccountApi.User u = TestApp.storeUser(mobile);
        ImRelay.user(String.valueOf(u.uid), u.yxToken, AccountApi.profile(u, u.uid));
        UserInfo.getInstance().setAccessToken(String.valueOf(u.uid));
        UserInfo.getInstance().setRefreshToken(u.yxToken);
        NimOnlineStateEventManager.init();
        LoginUtils.loginNim();
        await(NimOnlineStateEventManager::isLoggedIn);
        return u;
    }

    /** Opens the seeded room as a list card opens it (UiRouterUtils.startLiveGuest) and returns its screen. */
    static LiveActivity enter(int room) {
        AccountApi.User anchor = AccountApi.createUser(String.format("+86-139000000%02d", room - 20000));
        UiRouterUtils.startLiveGuest(RuntimeEnvironment.getApplication(), String.valueOf(room),
                new LiveAnchorModel(String.valueOf(anchor.uid), anchor.avatar, anchor.name),
                "rtmp://live-test.live-app.example/live/" + room, 0, "");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        return open(intent);
    }

    static final List<ActivityController<LiveActivity>> OPENED = new ArrayList<>();

    /**
     * Builds the room screen; closeAll destroys it, as only one room screen is alive at a time in the
     * app, and clears the floating window's state.
     */
    static LiveActivity open(Intent intent) {
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        OPENED.add(controller);
        return controller.get();
    }

    static void closeAll() {
        for (ActivityController<LiveActivity> c : OPENED) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already destroyed
            }
        }
        OPENED.clear();
        shadowOf(Looper.getMainLooper()).idle();
        LiveFloatManager.getInstance().setShowFloatWindow(false);
        LiveFloatManager.getInstance().setGuestFragment(null);
        LiveFloatManager.getInstance().release();
    }

    static Fragment find(FragmentActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        return null;
    }

    private static boolean hasUser(String uid) {
        for (UserInfoModel u : LiveDataManager.getInstance().getUserList()) {
            if (uid.equals(u.uid)) return true;
        }
        return false;
    }

    private static boolean hasMsg(short type, String text) {
        for (ChattingModel m : LiveDataManager.getInstance().getMsgList()) {
            if (m.msgType == type && text.equals(m.msgContent)) return true;
        }
        return false;
    }

    /** Runs the main looper until the condition holds (HTTP and the IM link answer on their own threads). */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }
}
