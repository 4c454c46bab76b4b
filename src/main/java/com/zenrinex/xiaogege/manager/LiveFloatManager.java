package com.zenrinex.xiaogege.manager;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bramevo.android.core.imagecache.LoadOptions;
import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.zenrinex.xiaogege.chat.ChatManager;
import com.zenrinex.xiaogege.framework.utils.DisplayUtil;
import com.zenrinex.xiaogege.listener.LiveChatEnterListener;
import com.zenrinex.xiaogege.model.LiveEnterFailedReason;
import com.zenrinex.xiaogege.model.LiveRoomCloseModel;
import com.zenrinex.xiaogege.model.LiveRoomModel;
import com.zenrinex.xiaogege.net.HttpUtils;
import com.zenrinex.xiaogege.nim.NimOnlineStateEventManager;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.bramevo.android.core.ui.BaseFragment;
import com.jeremyliao.liveeventbus.LiveEventBus;

/**
 * The viewer's player, shared by the room screens, and the small floating window that keeps a
 * room playing after its screen is left. startPlay joins the room over HTTP, then its chat room,
 * and reports the player's and the join's states to the room screen.
 */
public class LiveFloatManager {
    /**
     * The room screen that hears the player and the join (LiveGuestFragment).
     */
    public interface GuestScreen {
        void onEnterRoomSuccess(short sessionType, boolean isVirtual);

        void showEnterFailedTip(LiveEnterFailedReason reason);

        void setLoadingVisibility(int visibility);
    }

    /**
     * The server's answer to a join of a room whose live has ended.
     */
    private static final int CODE_LIVE_ENDED = 4010;

    private Context context;
    private PLVideoTextureView playerView;
    /**
     * Holds the player while the floating window shows.
     */
    public FrameLayout floatLayout;
    private GuestScreen guestFragment;
    private boolean landscape;
    private boolean active;
    private boolean showFloatWindow;
    private boolean floatShowing;
    private boolean pendingComingNotice;
    private boolean rendered;
    private boolean entering;

    public static LiveFloatManager getInstance() {
        return SingletonCreator.instance;
    }

    private static class SingletonCreator {
        private static final LiveFloatManager instance = new LiveFloatManager();
    }

    public void init(Context ctx) {
        if (playerView != null) {
            return;
        }
        context = ctx.getApplicationContext();
        playerView = new PLVideoTextureView(context);
        playerView.setOnInfoListener(new PLOnInfoListener() {
            @Override
            public void onInfo(int what, int extra) {
                if (what == MEDIA_INFO_VIDEO_RENDERING_START) {
                    rendered = true;
                    // the room screen reads the joined room (its PK) at the first frame: reported once entered
                    if (!entering) {
                        showLoading(View.GONE);
                    }
                } else if (what == MEDIA_INFO_BUFFERING_START) {
                    showLoading(View.VISIBLE);
                } else if (what == MEDIA_INFO_BUFFERING_END) {
                    showLoading(View.GONE);
                }
            }
        });
        playerView.setOnErrorListener(new PLOnErrorListener() {
            @Override
            public boolean onError(int errorCode) {
                if (guestFragment != null) {
                    UiRouterUtils.openLiveInterrupt((BaseFragment) guestFragment, 1);
                }
                return true;
            }
        });
        floatLayout = new FrameLayout(context);
        floatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // back into the room that plays in the window
                LiveRoomModel room = LiveDataManager.getInstance().getRoomModel();
                UiRouterUtils.startLiveGuestWithList(context, LiveDataManager.getInstance().getSessionType(), room.room_id,
                        room.getUser(), room.play_url, "", room.screen_pattern, "", null);
            }
        });
    }

    /**
     * The player, taken out of wherever it was shown, to be added to a room screen.
     */
    public View getPlayerView() {
        init(context == null ? com.bramevo.android.core.AppInfo.getAppContext() : context);
        hideFloatWindow();
        if (playerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) playerView.getParent()).removeView(playerView);
        }
        return playerView;
    }

    public void setPlayerSize(int width, int height) {
        ViewGroup.LayoutParams params = playerView == null ? null : playerView.getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            playerView.setLayoutParams(params);
        }
    }

    public boolean isLandscape() {
        return landscape;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    /**
     * A portrait stream (screen_pattern 0) is played full screen in portrait only.
     */
    public boolean isVerticalLive() {
        return LiveDataManager.getInstance().getRoomModel().screen_pattern == 0;
    }

    /**
     * Plays the room's stream at once, then joins the room and its chat room; the room screen
     * hears the outcome through onEnterRoomSuccess or showEnterFailedTip.
     */
    public void startPlay(LiveRoomModel model, final short sessionType, String from, String picUrl, LoadOptions options) {
        getPlayerView();
        rendered = false;
        entering = true;
        LiveDataManager.getInstance().setRoomModel(model);
        LiveDataManager.getInstance().setSessionType(sessionType);
        playerView.setVideoPath(model.play_url);
        playerView.start();
        final String roomId = model.room_id;
        HttpUtils.joinLiveRoom(new BluedUIHttpResponse<BluedEntityA<LiveRoomModel>>() {
            @Override
            public void onUIUpdate(BluedEntityA<LiveRoomModel> entity) {
                if (!TextUtils.equals(roomId, LiveDataManager.getInstance().getRoomId())) {
                    return;
                }
                LiveRoomModel room = entity.getSingleData();
                if (room == null) {
                    onEnterFailed(LiveEnterFailedReason.UNKNOWN);
                    return;
                }
                LiveDataManager.getInstance().setRoomModel(room);
                // the room's shortcut gift is known now: the room screens show the quick-gift button
                LiveEventBus.get("live_gift_quick_data_received").post(roomId);
                NimOnlineStateEventManager.observeChatRoom(roomId, true);
                ChatManager.getInstance().enterLiveChat(sessionType, roomId, UserInfo.getInstance().getUid(), new LiveChatEnterListener() {
                    @Override
                    public void onEnterSuccess(short type, String sessionId) {
                        entering = false;
                        onFirstResume();
                        if (guestFragment != null) {
                            guestFragment.onEnterRoomSuccess(type, false);
                        } else {
                            pendingComingNotice = true;
                        }
                    }

                    @Override
                    public void onEnterFailed(LiveEnterFailedReason reason, LiveRoomCloseModel closeModel) {
                        LiveFloatManager.this.onEnterFailed(reason);
                    }
                });
            }

            @Override
            public boolean onUIFailure(int errorCode, String errorMessage) {
                if (!TextUtils.equals(roomId, LiveDataManager.getInstance().getRoomId())) {
                    return true;
                }
                onEnterFailed(errorCode == CODE_LIVE_ENDED ? LiveEnterFailedReason.LIVEROOM_CLOSE : LiveEnterFailedReason.UNKNOWN);
                return true;
            }

            @Override
            public void onUIFailure(Throwable error, int statusCode, String content) {
                if (!TextUtils.equals(roomId, LiveDataManager.getInstance().getRoomId())) {
                    return;
                }
                onEnterFailed(LiveEnterFailedReason.UNKNOWN);
            }
        }, roomId, null);
    }

    private void onEnterFailed(LiveEnterFailedReason reason) {
        entering = false;
        playerView.stopPlayback();
        if (guestFragment != null) {
            guestFragment.showEnterFailedTip(reason);
        }
    }

    private void showLoading(int visibility) {
        if (guestFragment != null) {
            guestFragment.setLoadingVisibility(visibility);
        }
    }

    public boolean isPlaying() {
        return playerView != null && playerView.isPlaying();
    }

    public boolean isPlayerPaused() {
        return playerView != null && !playerView.isPlaying() && !TextUtils.isEmpty(LiveDataManager.getInstance().getRoomModel().play_url);
    }

    public void restartPlay() {
        rendered = false;
        playerView.setVideoPath(LiveDataManager.getInstance().getRoomModel().play_url);
        playerView.start();
    }

    public void resumePlay() {
        active = true;
        if (playerView != null && !playerView.isPlaying() && !TextUtils.isEmpty(LiveDataManager.getInstance().getRoomModel().play_url)) {
            playerView.start();
        }
    }

    /**
     * The room screen shows the player again, so the floating window goes.
     */
    public void refreshPlayerView() {
        hideFloatWindow();
    }

    /**
     * A first frame that came before the screen was shown, or before the room was entered, is
     * reported now.
     */
    public void onFirstResume() {
        if (rendered && !entering) {
            showLoading(View.GONE);
        }
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * The room screen that hears the player; null when it is left, which opens the floating
     * window if that was asked for and the room still plays.
     */
    public void setGuestFragment(GuestScreen fragment) {
        this.guestFragment = fragment;
        if (fragment == null && showFloatWindow && isPlaying()) {
            showFloatWindow();
        }
    }

    public boolean isPendingComingNotice() {
        return pendingComingNotice;
    }

    public void setPendingComingNotice(boolean pending) {
        this.pendingComingNotice = pending;
    }

    public void setShowFloatWindow(boolean show) {
        this.showFloatWindow = show;
    }

    public boolean isFloatShowing() {
        return floatShowing;
    }

    /**
     * Leaves the room: the player stops, the chat room and the server are told, the floating
     * window goes.
     */
    public void release() {
        String roomId = LiveDataManager.getInstance().getRoomId();
        hideFloatWindow();
        if (playerView != null) {
            playerView.stopPlayback();
        }
        rendered = false;
        entering = false;
        if (!TextUtils.isEmpty(roomId)) {
            NimOnlineStateEventManager.observeChatRoom(roomId, false);
            ChatManager.getInstance().leaveLiveChat(LiveDataManager.getInstance().getSessionType(), roomId, null);
        }
    }

    /**
     * A room kept playing in the floating window is left; a room whose screen is open stays.
     */
    public void closeFloat() {
        if (floatShowing) {
            release();
        }
    }

    /**
     * A room is being joined, so another can't be entered until it answers.
     */
    public boolean isEntryBlocked() {
        return entering;
    }

    public void prepareForRoom() {
        hideFloatWindow();
        active = true;
    }

    /**
     * Another room is entered: the one playing is left first.
     */
    public void resetFloat() {
        release();
    }

    /**
     * A share from a landscape room leaves the screen for the share target; the room keeps
     * playing in the floating window.
     */
    public void prepareLandscapeShare() {
        showFloatWindow = true;
    }

    public void restoreLandscape() {
        showFloatWindow = false;
    }

    /**
     * The room was closed by the server: its stream stops.
     */
    public void closeLiveRoom(String roomId) {
        if (TextUtils.equals(roomId, LiveDataManager.getInstance().getRoomId())) {
            hideFloatWindow();
            if (playerView != null) {
                playerView.stopPlayback();
            }
        }
    }

    private void showFloatWindow() {
        if (floatShowing || context == null
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context))) {
            return;
        }
        if (playerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) playerView.getParent()).removeView(playerView);
        }
        floatLayout.addView(playerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(DisplayUtil.dip2px(landscape ? 213 : 120), DisplayUtil.dip2px(landscape ? 120 : 213),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.END | Gravity.BOTTOM;
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(floatLayout, params);
        floatShowing = true;
    }

    private void hideFloatWindow() {
        if (!floatShowing) {
            return;
        }
        floatShowing = false;
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(floatLayout);
        floatLayout.removeAllViews();
    }
}
