/*
 * Runs the host's side of a live broadcast: it sets up the start-live screen, a child message
 * fragment and a child camera player fragment, then shows beans, viewer counts and an elapsed
 * timer while live. Ending goes one of two ways. The host path goes through resumeLive and
 * reportLiveEnd, which ask the server to close the room and then call endLive. The server-close
 * path goes through onRoomClosed straight to endLive. endLive fetches the live record and opens
 * either the interrupt page or the finish page. Event-bus observers registered in onInitListener
 * refresh counts, hide or show panels, and update the beauty button. playerFragment, forcePortrait
 * and interruptedCloseModel are the state these paths share.
 */
package com.zenrinex.xiaogege.ui.live.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.bramevo.android.core.AppMethods;
import com.bramevo.android.core.imagecache.view.RoundedImageView;
import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntity;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.annotation.LiveTypeAnnotation;
import com.zenrinex.xiaogege.eventbus.LiveBeansChangeEvent;
import com.zenrinex.xiaogege.eventbus.PopCardShowEvent;
import com.zenrinex.xiaogege.framework.utils.ImageLoadUtils;
import com.zenrinex.xiaogege.framework.utils.StringUtils;
import com.zenrinex.xiaogege.log.TrackUtils;
import com.zenrinex.xiaogege.manager.LiveDataManager;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.model.ChattingModel;
import com.zenrinex.xiaogege.model.LiveRoomCloseModel;
import com.zenrinex.xiaogege.model.MsgType;
import com.zenrinex.xiaogege.net.HttpUtils;
import com.zenrinex.xiaogege.nim.NimOnlineStateEventManager;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.zenrinex.xiaogege.ui.live.view.StartLiveView;
import com.zenrinex.xiaogege.utils.TimeAndDateUtils;
import com.zenrinex.xiaogege.view.LivePopUpDialog;
import com.zenrinex.xiaogege.view.LiveViewerListView;
import com.jeremyliao.liveeventbus.LiveEventBus;

/**
 * Adds host-only controls to the shared live fragment; clicks from the camera, flash, beauty,
 * mirror and rank views all arrive in onClick.
 */
public class LiveHostFragment extends BaseLiveFragment implements View.OnClickListener {

    /**
     * Set to true by finishLiveRoom and by the interrupt branch of endLive; once set, onResume
     * turns a landscape activity back to portrait.
     */
    public boolean forcePortrait;
    //Header info
    private RoundedImageView headerView;
    /**
     * Set when the exit confirm page returns RESULT_OK, just before the live is ended through
     * resumeLive.
     */
    public boolean pendingRefresh;
    public TextView allViewersCountView;
    public TextView allBeansView;
    public TextView currentBeansView;
    public TextView liveTimeView;
    public StartLiveView startLiveView;
    /**
     * Created in registerKeyboardListener; every use in this class checks it for null, so camera
     * and stream calls are skipped rather than failing when it is absent.
     */
    private LiveHostPlayerFragment playerFragment;
    private FrameLayout msgContainer;
    public ViewGroup rankButton;
    public ImageView switchCameraView;
    public ImageView mirrorView;
    public ImageView beautyView;
    public ImageView flashLightView;
    public RelativeLayout bottomRootLayout;
    public LiveViewerListView liveViewerList;
    private View recordingContentLayout;
    /**
     * 镜像默认开启
     */
    public boolean mirrorEnabled = true;
    /**
     * Tracks the flash button; toggleFlash flips it and picks the matching background.
     */
    public boolean flashOn = false;
    /** The close info of a live the server closed (reason 1 or 2), for the finish page after the interrupt page. */
    private LiveRoomCloseModel interruptedCloseModel;

    @Override
    public void onPreConfigured() {
        super.onPreConfigured();
        // Set after the base pre-configuration so the base class treats this room as the user's
        // own.
        isSelfLive = true;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        recordingContentLayout = rootView.findViewById(R.id.recording_on_live_content_layout_id);
        switchCameraView = rootView.findViewById(R.id.switch_camera_view);
        flashLightView = rootView.findViewById(R.id.flash_light_view);
        beautyView = rootView.findViewById(R.id.live_beauty_view);
        mirrorView = rootView.findViewById(R.id.live_mirror_view);
        headerView = rootView.findViewById(R.id.header_view);
        allViewersCountView = rootView.findViewById(R.id.onlive_all_count);
        allBeansView = rootView.findViewById(R.id.onlive_all_beans);
        currentBeansView = rootView.findViewById(R.id.onlive_current_beans);
        bottomRootLayout = rootView.findViewById(R.id.live_bottom_root);
        liveTimeView = rootView.findViewById(R.id.recording_live_time);
        liveViewerList = rootView.findViewById(R.id.live_viewer);
        // Gives the viewer list a reference to this fragment; startLiveView gets the same below.
        liveViewerList.bindFragment(this);
        rankButton = rootView.findViewById(R.id.live_rank_btn);
        msgContainer = rootView.findViewById(R.id.play_live_msg_container);

        // The message list is its own child fragment, added with the tag "MsgFragment" into the
        // container that hidePanels, showPanels and pop cards toggle.
        LiveMsgFragment msgFragment = new LiveMsgFragment();
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.play_live_msg_container, msgFragment, "MsgFragment");
        transaction.commit();
        switchCameraView.setOnClickListener(this);
        flashLightView.setOnClickListener(this);
        beautyView.setOnClickListener(this);
        mirrorView.setOnClickListener(this);

        rankButton.setOnClickListener(this);
        // The header shows the signed-in user's avatar, because this page is the current user's
        // own live.
        ImageLoadUtils.loadAvatar(UserInfo.getInstance().getUserInfoModel().getAvatar(), headerView);
        startLiveView = rootView.findViewById(R.id.start_live_view);
        startLiveView.bindFragment(this);
        // The recording content stays hidden until onLiveStarted makes it visible.
        recordingContentLayout.setVisibility(View.GONE);
    }

    @Override
    protected void registerKeyboardListener() {
        // Adds the camera player fragment into its container
        playerFragment = new LiveHostPlayerFragment();
        playerFragment.setArguments(args);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Added with the tag "PlayerFragment" into live_player_container; the reference kept in
        // playerFragment is what all camera and stream calls go through.
        transaction.add(R.id.live_player_container, playerFragment, "PlayerFragment");
        transaction.commit();
    }

    @Override
    protected void onPopCardVisibilityChanged(int visibility) {
        // A shown pop card hides both the bottom bar and the message list, and the same call
        // restores both when it closes.
        setBottomBarVisibility(visibility);
        msgContainer.setVisibility(visibility);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A restored state carrying unexpectedly_exit ends the earlier live: resumeLive closes the
        // room on the server, and finishLiveRoom asks for the error page.
        if(savedInstanceState != null){
            Boolean exit = savedInstanceState.getBoolean("unexpectedly_exit");
            if(exit){
                resumeLive();
                // With abnormalClose set to true, the error page is chosen, so the empty close
                // model is never handed to the finish page.
                finishLiveRoom(new LiveRoomCloseModel(), true);
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onRoomClosed(LiveRoomCloseModel model) {
        // A server-side close skips closeLiveRoom and goes straight to the record fetch, where the
        // close reason picks the interrupt page or the finish page.
        endLive();
        TrackUtils.trackLiveBreakClick(UserInfo.getInstance().getUid());
    }

    @Override
    public void onLandscape() {

    }

    @Override
    public void onPortrait() {

    }

    @Override
    public void onKeyboardStateChanged(int state) {
        startLiveView.onKeyboardStateChanged(state);
    }

    /**
     * 开播页面拦截返回键。
     * @return true 拦截这个返回事件。
     */
    @Override
    public boolean onBackPressed() {
        // Back is swallowed entirely while isStatusFive holds.
        if (isStatusFive()) {
            return true;
        }
        // Otherwise the start-live view gets the first chance to consume the back press.
        if (startLiveView.onBackPressed()) {
            return true;
        }
        // Every branch returns true, so back never leaves the page directly; leaving goes through
        // the confirm page.
        UiRouterUtils.openLiveHostExitConfirm(this);
        return true;
    }

    public void setBottomBarVisibility(int visibility) {
        bottomRootLayout.setVisibility(visibility);
    }

    /**
     * 隐藏直播间内的弹层。
     */
    public void hidePanels() {
        // INVISIBLE rather than GONE keeps the views' space, so the layout does not shift when
        // showPanels brings them back.
        setBottomBarVisibility(View.INVISIBLE);
        msgContainer.setVisibility(View.INVISIBLE);
        startLiveView.hideViews();
    }

    /**
     * 显示直播间内的弹层。
     */
    public void showPanels() {
        setBottomBarVisibility(View.VISIBLE);
        msgContainer.setVisibility(View.VISIBLE);
        startLiveView.showViews();
    }

    public void refreshBeansCount() {
        // Both totals are read from LiveDataManager, turned into strings and passed through
        // StringUtils.formatNumber for display.
        allBeansView.setText(StringUtils.formatNumber(String.valueOf(LiveDataManager.getInstance().getTotalScore())));
        currentBeansView.setText(StringUtils.formatNumber(String.valueOf(LiveDataManager.getInstance().getCurrentBeans())));
    }

    /**
     * Called when broadcasting starts: it shows the recording content, resets the timer text,
     * starts publishing if the player exists, and reports the start to the server.
     */
    public void onLiveStarted() {
        recordingContentLayout.setVisibility(View.VISIBLE);
        refreshBeansCount();
        liveTimeView.setText("00:00:00");
        if (playerFragment != null) {
            playerFragment.startPublishing();
        }
        HttpUtils.taskStartLive(null, getFragmentActive());
        isPaused = false;
        adjustContentHeight();
    }

    public void refreshViewerCount() {
        liveViewerList.setDataAndNotify(LiveDataManager.getInstance().getUserList());
        // The text is the online count followed directly by the localized suffix, with no
        // separator added; a count of 12 gives "12" and then the suffix.
        allViewersCountView.setText(String.valueOf(LiveDataManager.getInstance().getOnlineCount() + getString(R.string.live_share_viewersCount)));
    }

    /**
     * Driven by beauty-state events 1 (off) and 2 (on) in onInitListener.
     */
    public void setBeautyState(boolean on) {
        if (on) {
            beautyView.setBackgroundResource(R.drawable.live_beauty_open_selector);
        } else {
            beautyView.setBackgroundResource(R.drawable.live_beauty_close_selector);
        }
    }

    public void setLiveActive() {
        isPaused = true;
    }

    public void setLiveInactive() {
        isPaused = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Configuration configuration = getActivity().getResources().getConfiguration();
        if (forcePortrait && configuration != null && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Only the end-of-live paths set forcePortrait, so a landscape broadcast is left alone
            // until the live finishes; after that, a resume forces portrait.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Gift animations are made visible again on every resume.
        setGiftAnimState(View.VISIBLE);
        startLiveView.onResume();
    }

    /**
     * Publishes an offline state and asks the server to close the room, showing loading for the
     * request's duration; the result handler then runs endLive and logs the first close model's
     * elapsed time, top count and watch count.
     */
    public void reportLiveEnd() {
        NimOnlineStateEventManager.publishLiveState(LiveDataManager.getInstance().getRoomId(), false);
        HttpUtils.closeLiveRoom(new BluedUIHttpResponse<BluedEntityA<LiveRoomCloseModel>>(getFragmentActive()){
            @Override
            public void onRequestResult(BluedEntityA<LiveRoomCloseModel> entity) {
                handleCloseResponse((BluedEntityA) entity);
            }

            @Override
            public void onRequestStart() {
                super.onRequestStart();
                showLoading();
            }
            protected void handleCloseResponse(BluedEntityA<LiveRoomCloseModel> liveRoomCloseModelBluedEntityA){
                // endLive runs before the data check, so the record fetch and page routing happen
                // even when the close result carries no data.
                endLive();
                // Tracking needs a non-null first element; without one the live still ends, but
                // nothing is logged.
                if(liveRoomCloseModelBluedEntityA != null
                        && liveRoomCloseModelBluedEntityA.hasData()
                        && liveRoomCloseModelBluedEntityA.data.get(0) != null){
                    LiveRoomCloseModel closeModel = liveRoomCloseModelBluedEntityA.data.get(0);
                    TrackUtils.trackLiveEnd(closeModel.elapse_time, closeModel.top_count, closeModel.watch_count);
                }
            }
            @Override
            public void onRequestFinish() {
                super.onRequestFinish();
                hideLoading();
            }
        }, LiveDataManager.getInstance().getRoomId(), getFragmentActive());
    }

    public void endLive() {
        NimOnlineStateEventManager.publishLiveState(LiveDataManager.getInstance().getRoomId(), false);
        // Fetches the live record for the current room; its first element decides which end page
        // opens.
        HttpUtils.getLiveRecord(new BluedUIHttpResponse<BluedEntityA<LiveRoomCloseModel>>() {
            @Override
            public void onRequestResult(BluedEntityA<LiveRoomCloseModel> entity) {
                handleEndResponse((BluedEntityA) entity);
            }

            @Override
            public void onRequestStart() {
                super.onRequestStart();
                showLoading();
            }

            protected void handleEndResponse(BluedEntityA<LiveRoomCloseModel> liveRoomCloseModelBluedEntityA) {
                // With no data or a null first element nothing below runs, so no page opens and
                // the player is left as it was.
                if (liveRoomCloseModelBluedEntityA != null
                        && liveRoomCloseModelBluedEntityA.hasData()
                        && liveRoomCloseModelBluedEntityA.data.get(0) != null) {

                    LiveRoomCloseModel closeModel = liveRoomCloseModelBluedEntityA.data.get(0);
                    // Reason 1 or 2 tears the stream down, forces portrait and keeps the model for
                    // the interrupt page's OK result; any other reason opens the finish page
                    // straight away and then resets the player.
                    if(closeModel.reason == 2 || closeModel.reason == 1){
                        if (playerFragment != null) {
                            playerFragment.resetStreamingUi();
                            playerFragment.exitRoom();
                        }
                        forcePortrait = true;
                        restoreOrientation();
                        interruptedCloseModel = closeModel;
                        UiRouterUtils.openLiveInterrupt(LiveHostFragment.this, 1);
                    } else {
                        finishLiveRoom(closeModel, false);
                        if (playerFragment != null) {
                            playerFragment.resetStreamingUi();
                            playerFragment.exitRoom();
                        }
                    }
                }
            }

            @Override
            public void onRequestFinish() {
                super.onRequestFinish();
                hideLoading();
            }
        }, LiveDataManager.getInstance().getRoomId(), getFragmentActive());
    }

    @Override
    public void onDestroy() {
        // After the base teardown, the camera player is released and then its onDestroy is invoked
        // directly.
        super.onDestroy();
        if (playerFragment != null) {
            playerFragment.releasePlayer();
            playerFragment.onDestroy();
        }
    }

    public void setFlashVisibility(int visibility) {
        flashLightView.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.live_close_btn:
                // While the start-live view is visible, close finishes the activity at once
                // without contacting the server; otherwise the exit confirm page opens.
                if(startLiveView.getVisibility() == View.VISIBLE){
                    getActivity().finish();
                    return;
                }
                UiRouterUtils.openLiveHostExitConfirm(this);
            break;
            case R.id.flash_light_view:
                toggleFlash();
            break;
            case R.id.live_beauty_view:
                UiRouterUtils.openLiveHostBeauty(this);
                TrackUtils.trackLiveBeautyClick();
            break;
            case R.id.live_mirror_view:
                TrackUtils.trackLiveMirrorChangeClick();
                toggleMirror();
            break;
            case R.id.switch_camera_view:
                TrackUtils.trackLiveCameraChangeClick();
                switchCamera();
            break;
            case R.id.live_rank_btn:
                UiRouterUtils.openLiveRankPager(this);
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // OK on the interrupt page (1012) opens the finish page of the live the server closed; the
        // exit confirm (1014) sets pendingRefresh and ends the live through resumeLive.
        if (requestCode == 1012 && resultCode == Activity.RESULT_OK) {
            finishLiveRoom(interruptedCloseModel, false);
        } else if (requestCode == 1014 && resultCode == Activity.RESULT_OK) {
            pendingRefresh = true;
            resumeLive();
        }
    }

    /**
     * Flips flashOn and swaps the button background even when there is no player; with a player,
     * turning the flash off calls restartPreview and turning it on calls resumeStreaming.
     */
    @LiveTypeAnnotation
    public void toggleFlash(){
        if (flashOn) {
            if (playerFragment != null) {
                playerFragment.restartPreview();
            }
            flashOn = false;
            flashLightView.setBackgroundResource(R.drawable.flash_light_close_selector);
        } else {
            if (playerFragment != null) {
                playerFragment.resumeStreaming();
            }
            flashOn = true;
            flashLightView.setBackgroundResource(R.drawable.flash_light_open_selector);
        }
    }

    @LiveTypeAnnotation
    public void switchCamera(){
        // Without a player there is no camera to switch, so the click is ignored.
        if (playerFragment == null) {
            return;
        }
        playerFragment.switchCamera();
    }

    @LiveTypeAnnotation
    public void toggleMirror() {
        // Without a player the mirror state stays unchanged, unlike toggleFlash, which flips its
        // flag either way.
        if (playerFragment == null) {
            return;
        }
        //当前开启镜像
        if (mirrorEnabled) {
            mirrorEnabled = false;
            // The new value goes to the player preview, and the button background and toast are
            // swapped to match.
            playerFragment.setPreviewMirror(mirrorEnabled);
            mirrorView.setBackgroundResource(R.drawable.live_mirror_open_selector);
            AppMethods.showToast(R.string.live_mirror_open);
        }else{
            //当前关闭镜像
            mirrorEnabled = true;
            playerFragment.setPreviewMirror(mirrorEnabled);
            mirrorView.setBackgroundResource(R.drawable.live_mirror_close_selector);
            AppMethods.showToast(R.string.live_mirror_close);
        }
    }

    @Override
    public void onInitListener() {
        super.onInitListener();
        // Each observer is bound to this fragment's lifecycle through observe(this), so the
        // subscriptions end with the fragment.
        LiveEventBus.get("live_beans_change", LiveBeansChangeEvent.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object value) {
                handleBeansChange((LiveBeansChangeEvent) value);
            }

            // The event's contents are not used; the counts are reread from LiveDataManager.
            public void handleBeansChange(@Nullable LiveBeansChangeEvent event) {
                refreshBeansCount();
            }
        });
        //观看人数变化
        LiveEventBus.get("live_watcher_update").observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object value) {
                // As with beans, the payload is ignored and the list and count are rebuilt from
                // LiveDataManager.
                refreshViewerCount();
            }
        });
        LiveEventBus.get("live_pop_card_show", PopCardShowEvent.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object value) {
                handlePopCardShow((PopCardShowEvent) value);
            }

            public void handlePopCardShow(@Nullable PopCardShowEvent event) {
                // A null event changes nothing.
                if(event == null)
                    return;
                // Showing a pop card hides the bottom bar, the messages and the start-live views;
                // hiding it restores all three.
                if(event.isShow){
                    onPopCardVisibilityChanged(View.INVISIBLE);
                    startLiveView.hideViews();
                }else{
                    onPopCardVisibilityChanged(View.VISIBLE);
                    startLiveView.showViews();
                }

            }
        });

        LiveEventBus.get("live_beauty_state_changed", Integer.class).observe(this, new Observer() {
            @Override
            public void onChanged(Object value) {
                handleBeautyState((Integer) value);
            }

            // The Integer is unboxed for each comparison, so values are compared rather than
            // references; any value other than 1 to 4 is ignored.
            public void handleBeautyState(Integer state){
                if(state == 1){ //美颜关闭
                    setBeautyState(false);
                }else if(state == 2){ //美颜开启
                    setBeautyState(true);
                }else if(state == 3){ //隐藏
                    hidePanels();
                }else if(state == 4){ //显示
                    showPanels();
                }
            }
        });
    }

    /**
     * Ends the live: reportLiveEnd starts the server close, and the streaming UI is reset right
     * away rather than after that response.
     */
    public void resumeLive(){
        reportLiveEnd();
        if(playerFragment != null){
            playerFragment.resetStreamingUi();
        }
    }

    /**
     * Sets forcePortrait at once, then, in a runnable passed to postSafeRunOnUiThread, restores
     * portrait and opens the error page when abnormalClose is true, or the finish page with
     * closeModel otherwise.
     */
    public void finishLiveRoom(final LiveRoomCloseModel closeModel, final boolean abnormalClose){
        forcePortrait = true;
        postSafeRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                restoreOrientation();
                // If the start-live view is still showing, no end page opens, though portrait has
                // already been requested.
                if(startLiveView.getVisibility() == View.VISIBLE){
                    return;
                }
                if(abnormalClose){
                    UiRouterUtils.openLiveHostError(LiveHostFragment.this, abnormalClose);
                }else{
                    UiRouterUtils.openLiveHostFinish(LiveHostFragment.this, closeModel);
                }
            }
        });
    }

    @Override
    protected void tickSecond() {
        super.tickSecond();
        // The timer text is rebuilt on each tick from the base class's elapsedSeconds, replacing
        // the 00:00:00 set in onLiveStarted.
        liveTimeView.setText(TimeAndDateUtils.formatDuration(elapsedSeconds, true));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This flag is written on every save, so onCreateView treats any restore from saved state,
        // including one after a configuration change, as an unexpected exit.
        outState.putBoolean("unexpectedly_exit", true);
    }

    @Override
    public int onSetRootViewId() {
        return R.layout.fragment_recording_onlive;
    }

    public void restoreOrientation(){
        postSafeRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips the work when the fragment has no activity by the time the runnable runs.
                if(getActivity() == null || getActivity().getResources() == null) return;
                Configuration configuration = getActivity().getResources().getConfiguration();
                // The base class's landscape flag counts as well, so portrait is requested even
                // when the configuration already reports portrait but the room is marked
                // landscape.
                if(configuration != null &&
                        (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ||
                                landscape)){
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
    }

    @Override
    public void onChatMessage(ChattingModel chatModel) {
        // The base handler sees every message first, including null; only host warnings get extra
        // handling here.
        super.onChatMessage(chatModel);
        if(chatModel == null) return;
        if(chatModel.msgType == MsgType.MT_LIVECHAT_HOST_WARN){
            // A host warning is tracked with the uid of LiveDataManager's user, and its text is
            // shown in a warning dialog.
            TrackUtils.trackLiveWarningClick(LiveDataManager.getInstance().getUser().uid);
            LivePopUpDialog.showWarning(getActivity(), chatModel.msgContent);
        }
    }
}
