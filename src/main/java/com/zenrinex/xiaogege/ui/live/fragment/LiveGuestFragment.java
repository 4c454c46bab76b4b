/*
 * Runs the viewer side of a live room: it starts or reuses the shared player held by
 * LiveFloatManager, shows a two-page ViewPager of full and simple overlay modes, and reacts to
 * chat, keyboard, orientation and event-bus signals. onParseArguments must run before onInitView,
 * because initManagers reads the session id, play URL and anchor taken from the arguments and
 * creates the PK, guide and quick-gift managers that tickSecond, exitLive and onChatMessage later
 * use. onLoadData fetches the gift list and publishes it through LiveDataManager and LiveEventBus.
 * Leaving goes through finishLive, which may first ask for overlay permission and then complete in
 * onActivityResult. Exits can also go through exitLive, which may open the next room, or through
 * finishLiveWithGuide, which may show a guide or a follow prompt first.
 */
package com.zenrinex.xiaogege.ui.live.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.imagecache.LoadOptions;
import com.bramevo.android.core.imagecache.view.AutoAttachRecyclingImageView;
import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntity;
import com.bramevo.android.framework.utils.LogUtils;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.chat.ChatUtils;
import com.zenrinex.xiaogege.constant.UserConstants;
import com.zenrinex.xiaogege.eventbus.LiveBeansChangeEvent;
import com.zenrinex.xiaogege.eventbus.LiveGiftAnimEvent;
import com.zenrinex.xiaogege.framework.ui.BaseViewPagerFragmentPagerAdapter;
import com.zenrinex.xiaogege.framework.utils.AppUtils;
import com.zenrinex.xiaogege.framework.utils.DisplayUtil;
import com.zenrinex.xiaogege.framework.utils.Method;
import com.zenrinex.xiaogege.framework.utils.StringUtils;
import com.zenrinex.xiaogege.log.TrackUtils;
import com.zenrinex.xiaogege.manager.LiveDataListManager;
import com.zenrinex.xiaogege.manager.LiveDataManager;
import com.zenrinex.xiaogege.manager.LiveFloatManager;
import com.zenrinex.xiaogege.manager.LiveGiftManager;
import com.zenrinex.xiaogege.manager.LiveGuestQuickGiftManager;
import com.zenrinex.xiaogege.manager.LiveGuideManager;
import com.zenrinex.xiaogege.manager.LiveGustPkManager;
import com.zenrinex.xiaogege.manager.LiveRemindManager;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.model.ChattingModel;
import com.zenrinex.xiaogege.model.LiveAnchorModel;
import com.zenrinex.xiaogege.model.LiveEnterFailedReason;
import com.zenrinex.xiaogege.model.LiveGiftExtraModel;
import com.zenrinex.xiaogege.model.LiveGiftModel;
import com.zenrinex.xiaogege.model.LiveGiftPackageModel;
import com.zenrinex.xiaogege.model.LiveRoomCloseModel;
import com.zenrinex.xiaogege.model.LiveRoomModel;
import com.zenrinex.xiaogege.model.MsgType;
import com.zenrinex.xiaogege.net.HttpUtils;
import com.zenrinex.xiaogege.net.PayHttpUtils;
import com.zenrinex.xiaogege.observer.LivePlayingEventObserver;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.zenrinex.xiaogege.view.LiveDragViewLayout;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * live guest
 */
public class LiveGuestFragment extends BaseLiveFragment implements View.OnClickListener, LiveFloatManager.GuestScreen {

    /**
     * Set true in onResume and false in onPause, so it tells whether the fragment is currently
     * resumed.
     */
    public boolean resumed = false;
    /**
     * Cover image URL from the arguments, passed to startPlay when a new room is started.
     */
    public String picUrl;

    public ViewPager viewPager;

    public BaseViewPagerFragmentPagerAdapter pagerAdapter;
    public FrameLayout rootLayout;
    public FrameLayout guideLayout;

    public LiveDragViewLayout dragLayout;

    public FrameLayout giftAnimLayout;
    private String sessionId;

    /**
     * Built in onParseArguments with the default head icon for both the loading and failed image,
     * then handed to startPlay.
     */
    public LoadOptions loadOptions;
    private short sessionType;
    /**
     * Defaults to Configuration.ORIENTATION_UNDEFINED when the argument is absent, and is copied
     * into the room model's screen_pattern.
     */
    private int screenOrientation;
    /**
     * Never null once onParseArguments has run, because a blank model with three empty strings
     * replaces a missing or mistyped argument.
     */
    private LiveAnchorModel anchorModel;
    /**
     * Lets LiveFloatManager.onFirstResume run only on the first onResume that gets past the
     * orientation check.
     */
    public boolean firstResume = true;

    /**
     * Defaults to -1 when the caller gives no list position.
     */
    public int listPosition = -1;
    private String playUrl;

    /**
     * Holds the two pages, full then simple, by position; createFragment rebuilds any slot that
     * has become null.
     */
    private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
    private List<String> pageTitles = new ArrayList<String>();
    public LiveRemindManager remindManager;

    /**
     * Ensures sendFirstLike and the left-right guide fire only once per fragment instance, on the
     * first onLiveStop.
     */
    private boolean firstLikeSent;
    /**
     * When the argument is false, onInitView turns off the activity transition animation.
     */
    public boolean withTransition = true;

    /**
     * Static, so its value is shared by every instance of this fragment. onInitView resets it to
     * 0, and pageChangeListener updates it on each page selection.
     */
    public static int currentPageIndex = 0;

    private LiveGustPkManager pkManager;
    private LiveGuideManager guideManager;
    private LiveGuestQuickGiftManager quickGiftManager;

    /**
     * Number of gift animations currently running. The layer is emptied when a new animation
     * starts with the count at zero, and again when the last running animation ends.
     */
    private AtomicInteger giftAnimCount = new AtomicInteger(0);

    /**
     * Uses ADJUST_RESIZE so the window resizes around the soft keyboard, and clears isSelfLive to
     * mark this screen as a viewer rather than the host.
     */
    @Override
    public void onPreConfigured() {
        super.onPreConfigured();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        isSelfLive = false;
    }

    @Override
    public void onParseArguments() {
        super.onParseArguments();

        // The argument keys read here must match those set by whoever opens this screen; a missing
        // key leaves the fields at their defaults (0, null or the given fallback).
        sessionType = args.getShort("session_type");
        sessionId = args.getString("session_id");
        Serializable serializable = args.getSerializable("live_anchor_model");
        // The instanceof check means a missing argument, or one of another type, falls through to
        // the blank model instead of throwing a ClassCastException.
        if (serializable instanceof LiveAnchorModel) {
            anchorModel = (LiveAnchorModel) serializable;
        }
        if (anchorModel == null) {
            anchorModel = new LiveAnchorModel("", "", "");
        }

        screenOrientation = args.getInt("live_screen_orientation", Configuration.ORIENTATION_UNDEFINED);
        playUrl = args.getString("live_play_url");
        listPosition = args.getInt("live_list_position", -1);
        picUrl = args.getString("live_pic_url");

        loadOptions = new LoadOptions();
        loadOptions.defaultImageResId = R.drawable.icon_default_head;
        loadOptions.failImageResId = R.drawable.icon_default_head;

        withTransition = args.getBoolean("live_transition", true);
    }

    /**
     * The order matters: views are looked up first because initManagers passes rootView and
     * guideLayout to the managers, and setupViewPager needs viewPager. playerContainer starts
     * hidden and is only shown by setLoadingVisibility(View.GONE).
     */
    @Override
    public void onInitView() {
        super.onInitView();
        LogUtils.debug(getSimpleName() + ": onInitView");
        if (!withTransition) {
            // Passing 0 for both enter and exit animations makes the activity switch with no
            // animation.
            getActivity().overridePendingTransition(0, 0);
        }

        viewPager = rootView.findViewById(R.id.live_view_pager);
        dragLayout = (LiveDragViewLayout) rootView.findViewById(R.id.view_drag_layout);
        rootLayout = (FrameLayout) rootView.findViewById(R.id.root_layout);
        guideLayout = (FrameLayout) rootView.findViewById(R.id.live_guide_layout_id);

        // Dragging out calls exitLive(1) and dragging back calls exitLive(0); the number is passed
        // on to openNextLive as the source.
        if (dragLayout != null) {
            dragLayout.setOnLayoutStateListener(new LiveDragViewLayout.OnLayoutStateListener() {
                @Override
                public void onDragExit() {
                    exitLive(1);
                }

                @Override
                public void onDragRestore() {
                    exitLive(0);
                }
            });
        }

        initManagers();
        setupViewPager();

        currentPageIndex = 0;
        refreshPlayingInfo();

        playerContainer.setVisibility(View.GONE);

        giftAnimLayout = (FrameLayout) rootView.findViewById(R.id.live_guest_gift_anim_layout);
    }

    /**
     * Fills the page and title lists in matching order, so index 0 is Full and index 1 is Simple.
     * It then attaches an adapter that serves fragments from that list.
     */
    private void setupViewPager() {
        fragments.add(new LiveGuestModeFullFragment());
        fragments.add(new LiveGuestModeSimpleFragment());
        pageTitles.add("Full");
        pageTitles.add("Simple");

        pagerAdapter = new BaseViewPagerFragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public BaseFragment createFragment(int position) {
                // A position past the end of the list returns null instead of throwing; with two
                // pages, position 2 gives null.
                if (position > fragments.size() - 1) {
                    return null;
                } else {
                    BaseFragment fragment = fragments.get(position);
                    // A null slot is rebuilt by position and stored back, so the next request for
                    // that position reuses the same instance.
                    if (fragment == null) {
                        switch (position) {
                            case 0:
                                fragment = new LiveGuestModeFullFragment();
                                break;
                            case 1:
                                fragment = new LiveGuestModeSimpleFragment();
                                break;
                            default:
                                break;
                        }
                        fragments.set(position, fragment);
                    }
                    return fragment;
                }
            }
        };
        pagerAdapter.setFragments(fragments);
        pagerAdapter.setTitles(pageTitles);
        pagerAdapter.setViewPagerId(R.id.base_view_pager_id);

        viewPager.setAdapter(pagerAdapter);
        // Adds 20dp, converted to pixels, between adjacent pages while swiping.
        viewPager.setPageMargin(DisplayUtil.dip2px(20.0F));
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void onInitListener() {
        super.onInitListener();
        // Observing with this fragment as lifecycle owner ties both subscriptions to its
        // lifecycle. A finish event passes its Boolean straight to finishLive as the isExit flag.
        LiveEventBus.get("live_finish_and_show_float", Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean showFloat) {
                handleFinishEvent(showFloat);
            }

            public void handleFinishEvent(@Nullable Boolean showFloat) {
                finishLive(showFloat);
            }
        });

        // Each gift animation event becomes one flying icon in giftAnimLayout through
        // showGiftAnimation; a null event is ignored there.
        LiveEventBus.get("live_gift_anim", LiveGiftAnimEvent.class).observe(this, new Observer<LiveGiftAnimEvent>() {
            @Override
            public void onChanged(@Nullable LiveGiftAnimEvent event) {
                handleGiftEvent(event);
            }

            public void handleGiftEvent(@Nullable LiveGiftAnimEvent event) {
                showGiftAnimation(event);
            }
        });
    }

    @Override
    protected void registerKeyboardListener() {
        {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            playerContainer.addView(LiveFloatManager.getInstance().getPlayerView(), params);
            LiveFloatManager.getInstance().setPlayerSize(DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight());
            postDelaySafeRunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDragView(true);
                }
            }, 500l);
        }
    }

    @Override
    protected void onPopCardVisibilityChanged(int visibility) {
        dispatchPlayingEvent(visibility);
    }

    /**
     * Passes the close reason on; handleRoomClosed decides which page follows.
     */
    @Override
    protected void onRoomClosed(LiveRoomCloseModel close) {
        handleRoomClosed(close.reason);
    }

    /**
     * Forces portrait and hides the keyboard. A CHAT_ROOM_INVALID kick reason posts a local chat
     * line and opens the guest finish page with this session and anchor. Any other reason opens
     * the interrupt page with 0.
     */
    public void handleRoomClosed(int reason) {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Method.hideKeyboard(getActivity().getCurrentFocus());
        if (reason == ChatRoomKickOutEvent.ChatRoomKickOutReason.CHAT_ROOM_INVALID.getValue()) {
            ChatUtils.postLocalText("收到主播关闭直播消息");
            UiRouterUtils.openLiveGuestFinish(this, sessionId, anchorModel);
        } else {
            UiRouterUtils.openLiveInterrupt(this, 0);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Forwards the running elapsedSeconds to the PK and guide managers on each tick. Both are
     * created in initManagers, so ticks must not start before onInitView.
     */
    @Override
    protected void tickSecond() {
        super.tickSecond();
        pkManager.onTick(elapsedSeconds);
        guideManager.onPositionChanged(elapsedSeconds);
    }

    /**
     * Resets the elapsed time, hides the whole layout and deactivates the floating player before
     * moving on. If openNextLive reports that no next room was opened, the shared player is
     * released. In both cases closeLive finishes with isExit false, which skips the overlay
     * permission check.
     */
    private void exitLive(final int source) {
        elapsedSeconds = 0;
        rootLayout.setVisibility(View.GONE);
        LiveFloatManager.getInstance().setActive(false);
        // Records 2 here, while finishLiveWithGuide records 1 on its plain close path.
        LiveDataManager.getInstance().setGiftCount(2);
        guideManager.markGuideShown();
        if (!LiveDataListManager.openNextLive(getContext(), LiveDataManager.getInstance().getRoomId(), source, "")) {
            LiveFloatManager.getInstance().release();
        }
        closeLive();
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * Registers this fragment with LiveFloatManager first, so the manager can reach the screen
     * while play starts.
     */
    public void initManagers() {
        LiveFloatManager.getInstance().setGuestFragment(this);
        boolean sameLive = isSameRoom();
        // Re-entering the room that is already playing keeps the current player
        if (!sameLive) {
            // A different room always shows the loading view until playback reports it is ready.
            // For the same room, a player that is already playing hides the loading view.
            // Otherwise a paused player is restarted and the loading view stays visible.
            setLoadingVisibility(View.VISIBLE);
        } else {
            if (LiveFloatManager.getInstance().isPlaying()) {
                setLoadingVisibility(View.GONE);
            } else {
                if (LiveFloatManager.getInstance().isPlayerPaused()) {
                    LiveFloatManager.getInstance().restartPlay();
                }
                setLoadingVisibility(View.VISIBLE);
            }
        }
        // Only a different room builds a fresh room model from the arguments and starts playback;
        // the same room keeps the current stream. stream_url and play_url both take playUrl.
        if (!sameLive) {
            LiveRoomModel playingInfo = new LiveRoomModel();
            playingInfo.stream_url = playingInfo.play_url = playUrl;
            playingInfo.screen_pattern = screenOrientation;
            LiveDataManager.getInstance().setSessionType(sessionType);
            playingInfo.setUser(anchorModel);
            playingInfo.room_id = sessionId;
            LiveFloatManager.getInstance().startPlay(playingInfo, sessionType, "", picUrl, loadOptions);
        }
        // The managers are created on every call, including a re-entry into the same room, and
        // bound to this fragment's views.
        pkManager = new LiveGustPkManager(this);
        pkManager.bindView(rootView);
        guideManager = new LiveGuideManager(this, guideLayout);
        quickGiftManager = new LiveGuestQuickGiftManager(this, guideLayout);
    }

    public void pauseRemindManager() {
        if (remindManager != null) {
            remindManager.disableMinuteRemind();
        }
    }

    /**
     * Always enables dragging on dragLayout.
     */
    public void showDragView(boolean show) {
        dragLayout.setDragEnabled(true);
    }

    /**
     * True when this screen's session id matches the room id LiveDataManager holds as the one
     * currently playing.
     */
    private boolean isSameRoom() {
        if (StringUtils.equalsNonNull(sessionId, LiveDataManager.getInstance().getRoomId())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Notifies anchor listeners at once and again after 1000 ms on the UI thread. The minute
     * reminder is turned off when the anchor's relation is Follow_Him or Follow_Each_Other.
     */
    public void refreshPlayingInfo() {
        LivePlayingEventObserver.getInstance().notifyAnchorChanged(LiveDataManager.getInstance().getUser());
        if (remindManager != null && (UserConstants.RelationShip.Follow_Him.getValue() == LiveDataManager.getInstance().getUser().relation || UserConstants.RelationShip.Follow_Each_Other.getValue() == LiveDataManager.getInstance().getUser().relation)) {
            remindManager.disableMinuteRemind();
        }
        postDelaySafeRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                LivePlayingEventObserver.getInstance().notifyAnchorChanged(LiveDataManager.getInstance().getUser());
            }
        }, 1000);
    }

    /**
     * Creates the remind manager lazily on first use and restarts reminding on each call.
     * onDestroy stops it.
     */
    public void showRemindManager() {
        if (remindManager == null) {
            remindManager = new LiveRemindManager(this);
        }
        remindManager.startRemind();
    }

    public void notifyPlayingEvent(int position) {
        LivePlayingEventObserver.getInstance().notifyPositionChanged(position);
    }

    /**
     * Refreshes the gold balance, then asks for this session's gift list.
     */
    @Override
    public void onLoadData() {
        super.onLoadData();
        PayHttpUtils.queryGoldRemain();
        HttpUtils.getGoodsList(new BluedUIHttpResponse<BluedEntity<LiveGiftModel, LiveGiftExtraModel>>(getFragmentActive()) {
            @Override
            public void onUIUpdate(BluedEntity<LiveGiftModel, LiveGiftExtraModel> result) {
                List<LiveGiftPackageModel> liveGiftPackageModels = new ArrayList<>();

                // The hot package, index "0", is added only when the server returned at least one
                // gift.
                if (result != null && result.data != null && result.data.size() > 0) {
                    LiveGiftPackageModel<LiveGiftModel> liveGiftPackageModel = new LiveGiftPackageModel<>();
                    liveGiftPackageModel.goods.addAll(result.data);
                    liveGiftPackageModel.name = getString(R.string.live_gift_hot);
                    liveGiftPackageModel.index = "0";
                    liveGiftPackageModel.type = 0;
                    liveGiftPackageModels.add(liveGiftPackageModel);
                } else {
                    LogUtils.debug("从网络获取礼物列表失败 无数据");
                }

                // The backpack package, index "1", is always added, even when empty. For example,
                // a null result gives a list holding only an empty backpack. The list is then
                // preloaded, stored, and the session id is posted on live_gift_data_received.
                LiveGiftPackageModel<LiveGiftModel> packageModel = new LiveGiftPackageModel<>();
                packageModel.name = getString(R.string.live_gift_backpack);
                packageModel.index = "1";
                packageModel.type = 0;
                if (result != null && result.extra != null && !Method.isListEmpty(result.extra.bag_goods)) {
                    packageModel.goods.addAll(result.extra.bag_goods);
                }
                liveGiftPackageModels.add(packageModel);

                LiveGiftManager.getInstance().preloadGifts(liveGiftPackageModels);
                LiveDataManager.getInstance().setGiftPackages(liveGiftPackageModels);
                LiveEventBus.get("live_gift_data_received").post(sessionId);
            }
        }, sessionId, getFragmentActive());
    }

    /**
     * When the live stream is vertical but the screen is landscape, it requests portrait and skips
     * the rest of this call: no gift layer, no player refresh and no resume of play.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        int orientation = getResources().getConfiguration().orientation;
        if (LiveFloatManager.getInstance().isVerticalLive() && orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }

        setGiftAnimState(View.VISIBLE);

        LiveFloatManager.getInstance().refreshPlayerView();
        // Only the first resume that passes the orientation check runs onFirstResume.
        if (firstResume == true) {
            firstResume = false;
            LiveFloatManager.getInstance().onFirstResume();
        }

        LiveFloatManager.getInstance().resumePlay();
    }

    /**
     * Marks the floating player as inactive while the screen is not in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        LiveFloatManager.getInstance().setActive(false);
    }

    /**
     * Shows the floating layout again, clears the chat messages, and empties playerContainer so
     * the shared player view is detached from this screen. It also stops any reminder.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LiveFloatManager.getInstance().setActive(false);
        LiveFloatManager.getInstance().floatLayout.setVisibility(View.VISIBLE);
        LiveDataManager.getInstance().clearChatMessages();

        if (playerContainer != null) {
            playerContainer.removeAllViews();
        }

        if (remindManager != null) {
            remindManager.stopRemind();
        }
    }

    /**
     * Back always counts as a real exit, so finishLive(true) may open the overlay permission page.
     * Returning true consumes the event.
     */
    @Override
    public boolean onBackPressed() {
        finishLive(true);
        return true;
    }

    /**
     * Only the close button is handled, and it goes through the guide and follow checks in
     * finishLiveWithGuide.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_close_btn:
                finishLiveWithGuide();
                break;
            default:break;
        }
    }

    /**
     * Finishes without the overlay permission step.
     */
    public void closeLive() {
        finishLive(false);
    }

    /**
     * With isExit on Android M and later, when overlay permission is missing and the settings
     * screen resolves, this opens the request page with code 1011 and returns without finishing.
     * onActivityResult completes the exit. In every other case the floating window is turned on
     * when overlay permission is available and off otherwise, before finishing.
     */
    public void finishLive(boolean isExit) {
        if (isExit) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getContext()) && AppUtils.canResolveIntent(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + AppInfo.getAppContext().getPackageName())))) {
                UiRouterUtils.openLiveFloatRequest(this, 1011);
                return;
            } else {
                LiveFloatManager.getInstance().setShowFloatWindow(Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(getContext()));
            }
        }
        // Clears the gift task queue and unregisters this fragment from LiveFloatManager before
        // finishing; onActivityResult repeats these steps on its own exit path.
        LiveEventBus.get("live_clear_gif_task").post(0);
        LiveFloatManager.getInstance().setGuestFragment((LiveGuestFragment) null);

        finish();
    }

    public void refreshQuickGift() {
        quickGiftManager.showConfirm();
    }

    public void openRecharge() {
        UiRouterUtils.openLiveRecharge(this);
    }

    /**
     * Finishes only for request code 1011 with RESULT_OK and overlay permission now granted, and
     * then turns the floating window on. Any other outcome leaves the screen open. super is called
     * in every case.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK && requestCode == 1011){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(getContext())) {
                LiveFloatManager.getInstance().setShowFloatWindow(true);
                LiveEventBus.get("live_clear_gif_task").post(0);
                LiveFloatManager.getInstance().setGuestFragment((LiveGuestFragment) null);

                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Does nothing when the activity holds more than one fragment and the last one has the same
     * simple class name as LiveReportFragment.
     */
    @Override
    public void onKeyboardStateChanged(int state) {
        List<Fragment> fragments = getActivity().getSupportFragmentManager().getFragments();
        if (fragments.size() > 1) {
            Fragment topFragment = fragments.get(fragments.size() - 1);
            if (topFragment.getClass().getSimpleName().equals(LiveReportFragment.class.getSimpleName())) {
                return;
            }
        }
        switch (state) {
            // State -3 reports buffering as false and hides the gift layer. State -2 reports play
            // stopped and shows the gift layer. Any other state is ignored.
            case -3:
                LivePlayingEventObserver.getInstance().notifyBufferingChanged(false);
                setGiftAnimState(View.GONE);
                break;
            case -2:
                LivePlayingEventObserver.getInstance().notifyPlayStopped();
                setGiftAnimState(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the UI thread. If the fragment is not active, it sets the pending coming notice and
     * stops, so a later successful entry still posts the "coming" chat line. An empty play URL
     * stops it without any refresh.
     */
    public void onEnterRoomSuccess(short sessionType, final boolean isVirtual) {
        postSafeRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getFragmentActive() == null || !getFragmentActive().isActive()) {
                    LiveFloatManager.getInstance().setPendingComingNotice(true);
                    return;
                }
                if (TextUtils.isEmpty(LiveDataManager.getInstance().getRoomModel().play_url)) {
                    return;
                }

                // The coming line is posted 1500 ms later, either for a virtual entry or for one
                // left pending earlier, and the pending flag is then cleared.
                adjustContentHeight();
                HttpUtils.getRoomWatchers(LiveDataManager.getInstance().getRoomId(), getFragmentActive());
                if (isVirtual || LiveFloatManager.getInstance().isPendingComingNotice()) {
                    postDelaySafeRunOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ChattingModel msg = ChatUtils.createChattingModel(LiveDataManager.getInstance().getRoomId(), LiveDataManager.getInstance().getSessionType(), MsgType.MT_LIVECHAT_ENTER, getString(R.string.live_coming));
                            onChatExtra(msg);
                            LiveFloatManager.getInstance().setPendingComingNotice(false);
                        }
                    }, 1500l);
                }

                // After clearing isPaused, it refreshes the anchor info, posts a beans-change
                // event for this room and starts the reminder.
                isPaused = false;
                /* 刷新Play POP信息 */
                refreshPlayingInfo();

                LiveEventBus.get("live_beans_change").post(new LiveBeansChangeEvent(LiveDataManager.getInstance().getRoomId()));

                showRemindManager();
            }
        });
    }

    /**
     * Does nothing once the fragment is no longer active. A closed room opens the guest finish
     * page. Blocked by the host, host blocked by the viewer and a full room each get their own
     * tip, and any other reason gets the unstable-network tip, all shown on the error page.
     */
    public void showEnterFailedTip(final LiveEnterFailedReason reason) {
        postSafeRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!AppUtils.isFragmentActive(LiveGuestFragment.this)) {
                    return;
                }
                Method.hideKeyboard(getActivity().getCurrentFocus());
                if (reason == LiveEnterFailedReason.LIVEROOM_CLOSE) {
                    UiRouterUtils.openLiveGuestFinish(LiveGuestFragment.this, sessionId, anchorModel);
                } else {
                    String tips = "";
                    if (reason == LiveEnterFailedReason.BLOCKED_BY_PEER) {
                        tips = getResources().getString(R.string.liveVideo_livingView_tips_youInHostBlacklist);
                    } else if (reason == LiveEnterFailedReason.BLOCK_PEER) {
                        tips = getResources().getString(R.string.liveVideo_livingView_tips_hostInBlacklist);
                    } else if (reason == LiveEnterFailedReason.LIVEROOM_FULL) {
                        tips = getResources().getString(R.string.liveVideo_livingView_tips_tooManyViewers);
                    } else {
                        tips = getResources().getString(R.string.liveVideo_livingView_tips_networkUnstable);
                    }
                    UiRouterUtils.openLiveGuestError(LiveGuestFragment.this, tips);
                }
            }
        });
    }

    /**
     * Passes the pop card visibility to LivePlayingEventObserver.notifyPositionChanged, going
     * through notifyPlayingEvent when landscape.
     */
    public void dispatchPlayingEvent(int visibility) {
        if (landscape) {
            notifyPlayingEvent(visibility);
        } else {
            LivePlayingEventObserver.getInstance().notifyPositionChanged(visibility);
        }
    }

    /**
     * A guide that is shown takes the place of closing; the user has to press close again.
     */
    public void finishLiveWithGuide() {
        if (guideManager.showTopBottomGuide()) {
            return;
        }

        // With a watch duration of at least 300, as reported by getWatchDuration, and no follow
        // relation to the anchor, it opens the follow prompt instead of closing. Otherwise it
        // records gift count 1, releases the shared player and closes without the overlay step.
        if (LiveDataManager.getInstance().getWatchDuration() >= 300L
                && UserConstants.RelationShip.Follow_Him.getValue() != LiveDataManager.getInstance().getUser().relation
                && UserConstants.RelationShip.Follow_Each_Other.getValue() != LiveDataManager.getInstance().getUser().relation) {
            UiRouterUtils.openLiveCloseFollowUser(LiveGuestFragment.this);
        } else {
            LiveDataManager.getInstance().setGiftCount(1);
            LiveFloatManager.getInstance().setActive(false);
            LiveFloatManager.getInstance().release();
            closeLive();
        }
    }

    /**
     * Each call adds a bubble sized by the viewer's rich level, sends a throttled like and logs a
     * tracking event. Only the first call sends the first-like message and shows the left-right
     * guide.
     */
    @Override
    public void onLiveStop() {
        super.onLiveStop();
        if (bubbleLayout != null) {
            bubbleLayout.addBubble(true, UserInfo.getInstance().getUserInfoModel().getRich_level());
        }
        ChatUtils.sendLikeThrottled();

        TrackUtils.trackLiveApproveClick(LiveDataManager.getInstance().getUser().uid);
        if (!firstLikeSent) {
            LogUtils.debug("直播间发送「首次点赞消息」");
            ChatUtils.sendFirstLike();
            firstLikeSent = true;
            guideManager.showLeftRightGuide();
        }
    }

    @Override
    public void onChatMessage(ChattingModel msg) {
        super.onChatMessage(msg);
        if (msg == null) {
            return;
        }

        // Message types 23, 24 and 25 go to the PK manager's start, update and end handlers; every
        // other type is handled only by the superclass.
        switch (msg.msgType) {
            case 23:
                pkManager.handlePkStart(msg);
                break;
            case 24:
                pkManager.handlePkUpdate(msg);
                break;
            case 25:
                pkManager.handlePkEnd(msg);
                break;
            default:
                break;
        }
    }

    /**
     * Cuts the adapter to a single page, so only the full mode page stays reachable.
     */
    @Override
    public void onLandscape() {
        pagerAdapter.setFragmentCount(1);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Sizes the player to the screen and makes the container the full screen height with no top
     * margin, then restores both pages.
     */
    @Override
    public void onPortrait() {
        LogUtils.debug("switchVerticalScreen");
        LiveFloatManager.getInstance().setPlayerSize(DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight());

        {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) playerContainer.getLayoutParams();
            layoutParams.height = DisplayUtil.getScreenHeight();
            layoutParams.topMargin = 0;
            playerContainer.setLayoutParams(layoutParams);
            pagerAdapter.setFragmentCount(2);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Narrows the player area to 285dp tall, placed 103dp from the top; setLoadingVisibility
     * applies this layout while LiveDataManager reports isInPk.
     */
    @Override
    public void onLiveStart() {
        super.onLiveStart();

        LogUtils.debug("switchPkScreen");

        LiveFloatManager.getInstance().setPlayerSize(DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight());

        {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) playerContainer.getLayoutParams();
            layoutParams.height = DisplayUtil.dip2px(285.0F);
            layoutParams.topMargin = DisplayUtil.dip2px(103.0F);
            playerContainer.setLayoutParams(layoutParams);
        }
    }
    /**
     * The block runs only while playerContainer is still GONE, so the container is revealed and
     * pk_info is applied once, on the first hide of the loading view. Later hides do nothing.
     */
    @Override
    public void setLoadingVisibility(int visible) {
        super.setLoadingVisibility(visible);
        if (visible == View.GONE) {
            postSafeRunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (playerContainer.getVisibility() == View.GONE) {
                        playerContainer.setVisibility(View.VISIBLE);
                        if (LiveDataManager.getInstance().getRoomModel().pk_info != null) {
                            pkManager.handlePkInfo(LiveDataManager.getInstance().getRoomModel().pk_info);
                            if (LiveDataManager.getInstance().isInPk()) {
                                onLiveStart();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Each event adds one image view that flies from its start point by diffX and diffY while
     * shrinking. giftAnimCount decides when the layer can be emptied.
     */
    public void showGiftAnimation(LiveGiftAnimEvent event) {
        if (event == null) {
            return;
        }

        // With no animation running, any views left over from earlier animations are removed
        // before the new one is added.
        if (giftAnimCount.get() == 0) {
            giftAnimLayout.removeAllViews();
        }
        giftAnimCount.addAndGet(1);

        final AutoAttachRecyclingImageView view = new AutoAttachRecyclingImageView(getContext());
        LoadOptions options = new LoadOptions();
        options.defaultImageResId = R.drawable.gift_default_icon;
        options.animationEnabled = false;
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        view.loadImage(event.picUrl, options, null);

        // A square icon 66dp wide, placed at the event's start coordinates in pixels inside the
        // layer.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DisplayUtil.dip2px(66.0F), DisplayUtil.dip2px(66.0F));
        layoutParams.leftMargin = event.startX;
        layoutParams.topMargin = event.startY;
        view.setLayoutParams(layoutParams);

        TranslateAnimation xAxisAnimation = new TranslateAnimation(0, event.diffX, 0, 0);
        xAxisAnimation.setInterpolator(new LinearInterpolator());
        xAxisAnimation.setRepeatCount(0);
        xAxisAnimation.setFillAfter(true);

        TranslateAnimation yAnimation = new TranslateAnimation(0, 0, 0, event.diffY);
        yAnimation.setInterpolator(new DecelerateInterpolator());
        yAnimation.setRepeatCount(0);
        xAxisAnimation.setFillAfter(true);

        // Shrinks to 40% on both axes around the view's own center.
        ScaleAnimation bigAnimation = new ScaleAnimation(1f, 0.4f, 1f, 0.4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        // With false, each child keeps its own interpolator: linear for the horizontal move,
        // decelerate for the vertical one. The set does not fill after, and the view is set to
        // GONE on end.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(bigAnimation);
        animationSet.setFillAfter(false);
        animationSet.addAnimation(xAxisAnimation);
        animationSet.addAnimation(yAnimation);
        // The duration depends on the vertical distance only. For example, diffY = -350 gives
        // |-350 / 0.7| = 500 ms, and diffY = 0 gives 0 ms.
        animationSet.setDuration((long) Math.abs(event.diffY / 0.7f));

        view.startAnimation(animationSet);
        giftAnimLayout.addView(view);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                // Only the animation that brings the count back to zero empties the layer, so
                // icons still in flight are not removed.
                if (giftAnimCount.decrementAndGet() == 0) {
                    giftAnimLayout.removeAllViews();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Supplies the layout that rootView is built from, which has every view id looked up in
     * onInitView.
     */
    @Override
    public int onSetRootViewId() {
        return R.layout.fragment_play_onlive;
    }


    /**
     * Only page selection matters: it stores the new page index in the static currentPageIndex.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentPageIndex = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
