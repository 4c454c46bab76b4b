/*
 * Drives the viewer-side overlay of a live room: anchor name and avatar, viewer list and count,
 * bean total, follow, rank, share and gift buttons, and a message box that sends either plain chat
 * text or danmaku. onInitView binds the views and applies the length filter, onInitListener wires
 * clicks, the player event observer and the LiveEventBus channels, and onLoadData fetches the
 * quick-reply phrases. Most displayed data is read back from the LiveDataManager singleton when an
 * event arrives rather than taken from the event itself. isDanmakuEnabled, msgMaxLength and
 * fragmentMode together decide the send path, the hint and how many characters may be typed.
 * onDestroy undoes the two registrations made in onInitListener.
 */
package com.zenrinex.xiaogege.ui.live.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.bramevo.android.core.imagecache.LoadOptions;
import com.bramevo.android.core.imagecache.view.AutoAttachRecyclingImageView;
import com.bramevo.android.core.imagecache.view.RoundedImageView;
import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntity;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.bramevo.android.framework.ui.SimpleFragment;
import com.bramevo.android.framework.utils.LogUtils;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.chat.ChatUtils;
import com.zenrinex.xiaogege.constant.LiveConstants;
import com.zenrinex.xiaogege.constant.UserConstants;
import com.zenrinex.xiaogege.eventbus.AttentionChangeEvent;
import com.zenrinex.xiaogege.eventbus.LiveBeansChangeEvent;
import com.zenrinex.xiaogege.eventbus.OperationResult;
import com.zenrinex.xiaogege.framework.utils.ImageUtils;
import com.zenrinex.xiaogege.framework.utils.Method;
import com.zenrinex.xiaogege.framework.utils.StringUtils;
import com.zenrinex.xiaogege.framework.utils.ToastUtils;
import com.zenrinex.xiaogege.listener.IDispatchTouchEvent;
import com.zenrinex.xiaogege.log.TrackUtils;
import com.zenrinex.xiaogege.manager.LiveDataManager;
import com.zenrinex.xiaogege.manager.LiveFloatManager;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.model.DanmakuCountModel;
import com.zenrinex.xiaogege.model.LiveAnchorModel;
import com.zenrinex.xiaogege.net.HttpUtils;
import com.zenrinex.xiaogege.observer.LivePlayingEventObserver;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.zenrinex.xiaogege.share.Adapter.ShareOptionRecyclerAdapter;
import com.zenrinex.xiaogege.share.Model.ShareEntity;
import com.zenrinex.xiaogege.share.ShareBackLister;
import com.zenrinex.xiaogege.share.ShareUtils;
import com.zenrinex.xiaogege.ui.base.KeyBoardFragment;
import com.zenrinex.xiaogege.ui.live.activity.LiveActivity;
import com.zenrinex.xiaogege.ui.live.view.LiveQuickGiftView;
import com.zenrinex.xiaogege.utils.SharePreferenceUtils;
import com.zenrinex.xiaogege.utils.TimeAndDateUtils;
import com.zenrinex.xiaogege.view.FlowLayout;
import com.zenrinex.xiaogege.view.LiveViewerListView;
import com.zenrinex.xiaogege.view.shimmer.ShimmerTextView;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.List;

/**
 * Base class for the two guest modes; subclasses set fragmentMode after calling super.onInitView
 * and fill in the message-container and orientation hooks.
 */
public class LiveGuestModeBaseFragment extends SimpleFragment implements View.OnClickListener, IDispatchTouchEvent, LivePlayingEventObserver.ILivePlayingEventObserver {
    public ViewGroup topRootView;
    public TextView nameView;
    public RoundedImageView headerView;
    public TextView viewerCountView;
    public TextView beansView;
    protected View anchorNameLayout;
    public LiveViewerListView viewerListView;
    public View zanView;
    protected FrameLayout msgContainer;
    /**
     * Seeded from LiveFloatManager in onInitView and updated in onConfigurationChanged; the share
     * flow copies it into data.isLive and uses it to choose the landscape-specific steps.
     */
    public boolean isLandscape;
    public ImageView followButton;
    public ViewGroup rankButton;
    public ImageView shareView;
    public ImageView giftView;
    public View msgEditView;
    public EditText msgEditText;
    public TextView msgSendTo;
    public ImageView danmakuToggle;
    public ViewGroup bottomLayout;
    /**
     * Starts false and changes only in toggleDanmaku; while true, sendMessage routes text to
     * sendBarrage instead of ChatUtils.sendText.
     */
    public boolean isDanmakuEnabled;
    protected FlowLayout quickReplyLayout;
    /**
     * 0 in the full mode and 1 in the simple mode; compared with
     * LiveGuestFragment.currentPageIndex for @-replies, and a value of 1 blocks quick replies.
     */
    protected int fragmentMode;
    private LiveQuickGiftView quickGiftView;
    private ShimmerTextView sayShimmerView;
    /**
     * Character limit for the message box: 32 for plain text, 20 for danmaku, 0 when plain text is
     * not allowed; it takes effect only when passed to setMsgLengthFilter.
     */
    public int msgMaxLength = 32;

    @Override
    public int onSetRootViewId() {
        return R.layout.fragment_play_onlive_mode;
    }

    /**
     * Binds every view that the listeners and refresh methods use, so it has to finish before
     * onInitListener and onLoadData touch them.
     */
    @Override
    public void onInitView() {
        super.onInitView();

        LogUtils.log(getSimpleName() + ": initMsgFragment");

        // Read once here; afterwards only configuration changes update it.
        isLandscape = LiveFloatManager.getInstance().isLandscape();

        msgContainer = (FrameLayout) rootView.findViewById(R.id.play_live_msg_container);
        // The hook runs before the rest of the views are bound, so an override can rely only on
        // rootView and msgContainer.
        initMsgFragment();

        topRootView = (ViewGroup) rootView.findViewById(R.id.live_top_root);
        nameView = (TextView) rootView.findViewById(R.id.name_view);
        headerView = (RoundedImageView) rootView.findViewById(R.id.header_view);
        anchorNameLayout = rootView.findViewById(R.id.live_anchor_name_layout);

        viewerCountView = (TextView) rootView.findViewById(R.id.onlive_all_count);
        beansView = (TextView) rootView.findViewById(R.id.onlive_all_beans);
        viewerListView = (LiveViewerListView) rootView.findViewById(R.id.live_viewer);
        viewerListView.bindFragment(this);

        zanView = rootView.findViewById(R.id.live_zan_view);

        followButton = (ImageView) rootView.findViewById(R.id.live_follow_btn);
        rankButton = (ViewGroup) rootView.findViewById(R.id.live_rank_btn);
        shareView = (ImageView) rootView.findViewById(R.id.share_view);
        giftView = (ImageView) rootView.findViewById(R.id.live_gift_view);
        quickGiftView = (LiveQuickGiftView) rootView.findViewById(R.id.live_guest_mode_quick_gift);
        msgEditView = rootView.findViewById(R.id.live_msg_edit);
        msgSendTo = (TextView) rootView.findViewById(R.id.live_msg_send_to);
        quickReplyLayout = (FlowLayout) rootView.findViewById(R.id.play_live_msg_quick_reply_view_id);
        quickReplyLayout.setVisibility(View.GONE);
        msgEditText = (EditText) rootView.findViewById(R.id.live_msg_send_edit);
        // Keeps a tap from focusing the box; typing starts through the bottom_layout click, which
        // calls onPlayStarted to make it focusable.
        msgEditText.setFocusableInTouchMode(false);
        bottomLayout = (ViewGroup) rootView.findViewById(R.id.bottom_layout);
        danmakuToggle = (ImageView) rootView.findViewById(R.id.toggle_danmaku_btn);
        sayShimmerView = (ShimmerTextView) rootView.findViewById(R.id.say_something_view);
        // Applies the default 32-character limit.
        setMsgLengthFilter(msgMaxLength);
        // Needs quickGiftView bound above, because it toggles that view's visibility.
        refreshQuickGift();
    }

    /**
     * The two registrations made here, with the player event observer and with the LiveActivity
     * touch list, are removed in onDestroy. The cast assumes the host activity is a LiveActivity.
     */
    @Override
    public void onInitListener() {
        super.onInitListener();

        LivePlayingEventObserver.getInstance().addObserver(this);

        ((LiveActivity) getActivity()).addTouchListener((IDispatchTouchEvent) this);

        headerView.setOnClickListener(this);
        followButton.setOnClickListener(this);
        rankButton.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
        shareView.setOnClickListener(this);
        giftView.setOnClickListener(this);
        msgSendTo.setOnClickListener(this);
        danmakuToggle.setOnClickListener(this);
        quickGiftView.setOnClickListener(this);

        // onKey fires for both key-down and key-up, so Enter clicks the send button twice. After a
        // successful send the box has been cleared, so the second sendMessage returns on empty
        // text.
        msgEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    msgSendTo.performClick();
                    return true;
                }
                return false;
            }
        });
        msgEditView.setOnClickListener(this);

        // Every touch on this view goes to gestureDetector and is consumed, so views underneath
        // never receive it.
        zanView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        LiveEventBus.get("live_watcher_update").observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object o) {
                refreshViewerList();
            }
        });

        // Refreshes the follow button only for a successful change whose uid matches the current
        // anchor; failures and changes for other users are ignored.
        LiveEventBus.get("attention_change_result", AttentionChangeEvent.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleAttentionChange((AttentionChangeEvent) o);
            }

            public void handleAttentionChange(@Nullable AttentionChangeEvent event) {
                if (event == null) {
                    return;
                }

                if (event.result == OperationResult.SUCCESS && !TextUtils.isEmpty(event.uid)) {
                    if (!StringUtils.equalsNonNull(event.uid, LiveDataManager.getInstance().getUser().uid)) {
                        return;
                    }

                    updateFollowButton();
                }
            }
        });

        // The event payload is not used; the total is read again from LiveDataManager.
        LiveEventBus.get("live_beans_change", LiveBeansChangeEvent.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleBeansChange((LiveBeansChangeEvent) o);
            }

            public void handleBeansChange(@Nullable LiveBeansChangeEvent event) {
                refreshBeans();
            }
        });

        // The darker text colour set here is reset to white when the bottom bar is tapped and in
        // onDestroy.
        LiveEventBus.get("live_start_shimmer", String.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleShimmerStart((String) o);
            }

            public void handleShimmerStart(@Nullable String data) {
                if (sayShimmerView != null) {
                    sayShimmerView.startShimmer();
                    sayShimmerView.setTextColor(Color.parseColor("#444444"));
                }
            }
        });

        LiveEventBus.get("live_reply", String.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleReply((String) o);
            }

            // Both mode fragments observe this channel, so only the one whose fragmentMode equals
            // the visible page index inserts the mention.
            public void handleReply(@Nullable String data) {
                if(fragmentMode == LiveGuestFragment.currentPageIndex && !TextUtils.isEmpty(data)) {
                    insertAtUser(data);
                }
            }
        });

        LiveEventBus.get("live_switch_vertical_screen", Object.class).observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object o) {
                LogUtils.log("LIVE_SWITCH_VERTICAL_SCREEN");
                onVerticalScreen();
            }
        });

        LiveEventBus.get("live_gift_quick_data_received", String.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleQuickGiftData((String) o);
            }

            public void handleQuickGiftData(@Nullable String data) {
                refreshQuickGift();
            }
        });

        LiveEventBus.get("live_quick_gift_buy_result", Boolean.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleBuyResult((Boolean) o);
            }

            public void handleBuyResult(@Nullable Boolean success) {
                if (success) {
                    quickGiftView.onBuySuccess();
                }
            }
        });
    }

    /**
     * The quick gift view is shown and bound only while LiveDataManager holds a current gift;
     * otherwise it is hidden.
     */
    private void refreshQuickGift() {
        if (LiveDataManager.getInstance().getCurrentGift() != null) {
            quickGiftView.setVisibility(View.VISIBLE);
            quickGiftView.bindData();
        } else {
            quickGiftView.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces any existing filters with a single LengthFilter; a length of 0 rejects every typed
     * character.
     */
    private void setMsgLengthFilter(int length) {
        msgEditText.setFilters( new InputFilter[] {new InputFilter.LengthFilter(length)});
    }


    /**
     * Sets isLandscape and runs the matching hook before super; any other orientation value leaves
     * the flag and the layout unchanged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtils.log("onConfigurationChanged");
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                // 切换为横屏
                LogUtils.log("切换为横屏 -- ");
                isLandscape = true;
                onHorizontalScreen();
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                // 切换为竖屏
                LogUtils.log("切换为竖屏 -- ");
                isLandscape = false;
                onVerticalScreen();
                break;
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Releases the quick gift view, then unregisters from the observer and the activity touch list
     * that onInitListener joined.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        quickGiftView.release();
        LivePlayingEventObserver.getInstance().removeObserver(this);
        ((LiveActivity) getActivity()).removeTouchListener(this);

        if (sayShimmerView != null) {
            sayShimmerView.stopShimmer();
            sayShimmerView.setTextColor(Color.WHITE);
        }
    }

    /**
     * The anchor argument is not read; the name, avatar and follow state all come from
     * LiveDataManager's current user, with the default head image used while loading and on
     * failure.
     */
    @Override
    public void onAnchorChanged(LiveAnchorModel anchor) {
        nameView.setText(LiveDataManager.getInstance().getUser().name);
        LoadOptions options = new LoadOptions();
        options.failImageResId = R.drawable.icon_default_head;
        options.defaultImageResId = R.drawable.icon_default_head;
        headerView.loadImage(LiveDataManager.getInstance().getUser().avatar, options, null);
        updateFollowButton();
        refreshBeans();
    }

    /**
     * Hides the button when the stored relation is Follow_Him or Follow_Each_Other and shows it
     * for any other value.
     */
    private void updateFollowButton() {
        if (UserConstants.RelationShip.Follow_Him.getValue() == LiveDataManager.getInstance().getUser().relation || UserConstants.RelationShip.Follow_Each_Other.getValue() == LiveDataManager.getInstance().getUser().relation) {
            followButton.setVisibility(View.GONE);
        } else {
            followButton.setVisibility(View.VISIBLE);
        }
    }

    public void refreshViewerList() {
        viewerListView.setDataAndNotify(LiveDataManager.getInstance().getUserList());
        // The count is concatenated with the resource suffix, so an online count of 128 shows as
        // 128 followed by that string.
        viewerCountView.setText(LiveDataManager.getInstance().getOnlineCount() + getString(R.string.live_share_viewersCount));
    }

    public void refreshBeans() {
        // The total score is turned into a string before StringUtils.formatNumber formats it for
        // display.
        beansView.setText(StringUtils.formatNumber(String.valueOf(LiveDataManager.getInstance().getTotalScore())));
    }

    /**
     * isKeyboardShow is only logged. The call switches to the input layout: the edit row is shown
     * while the bottom bar, rank button and top area are hidden. onPlayStopped reverses each step.
     */
    @Override
    public void onBufferingChanged(boolean isKeyboardShow) {
        LogUtils.log("onKeyboardShow: " + isKeyboardShow);
        setMsgEditVisible(View.VISIBLE);
        onPositionChanged(View.GONE);
        rankButton.setVisibility(View.GONE);
        topRootView.setVisibility(View.GONE);
    }

    @Override
    public void onPlayStopped() {
        rankButton.setVisibility(View.VISIBLE);
        topRootView.setVisibility(View.VISIBLE);
        setMsgEditVisible(View.GONE);
        onPositionChanged(View.VISIBLE);
    }

    /**
     * Used here as the visibility setter for the bottom bar; the argument is passed straight to
     * setVisibility.
     */
    @Override
    public void onPositionChanged(int visibility) {
        LogUtils.log("setBottomLayoutVisible = " + (visibility == View.VISIBLE));
        bottomLayout.setVisibility(visibility);
    }

    public void setMsgEditVisible(int visibility) {
        msgEditView.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_gift_view:

                if(getGuestFragment() != null) {
                    UiRouterUtils.openLiveGift(getGuestFragment());
                }

                break;

            // Tapping the bottom bar starts typing: onPlayStarted focuses the box and raises the
            // keyboard, then the shimmer is stopped and the text returns to white.
            case R.id.bottom_layout:
                if (getActivity() == null) {
                    return;
                }

                onPlayStarted();

                if (sayShimmerView != null) {
                    sayShimmerView.stopShimmer();
                    sayShimmerView.setTextColor(Color.WHITE);
                }
                break;
            case R.id.header_view:
                UiRouterUtils.openUserCard(this, LiveDataManager.getInstance().getUser().uid);
                break;

            case R.id.live_rank_btn:
                UiRouterUtils.openLiveRankPager(this);
                TrackUtils.trackLiveRankClick(LiveDataManager.getInstance().getUser().uid);
                break;

            // Ignored while the keyboard is open; otherwise asks HttpUtils to change the attention
            // state for the current anchor in this room.
            case R.id.live_follow_btn:
                if (KeyBoardFragment.isKeyboardShown()) {
                    return;
                }

                HttpUtils.addOrCancelAttention(LiveDataManager.getInstance().getUser().uid, LiveDataManager.getInstance().getRoomId(), 1);
                break;

            case R.id.toggle_danmaku_btn:
                toggleDanmaku();
                break;

            case R.id.live_msg_send_to:
                sendMessage(msgEditText.getText().toString());
                break;

            // Builds the share payload from the current anchor: name, avatar URL, a bitmap loaded
            // from that avatar, the uid, and the room id in linkUrl.
            case R.id.share_view:
                TrackUtils.trackLiveShareClick();
                LoadOptions options = new LoadOptions();
                options.failImageResId = R.drawable.icon_default_head;
                options.defaultImageResId = R.drawable.icon_default_head;
                AutoAttachRecyclingImageView.preloadImage(LiveDataManager.getInstance().getUser().avatar, options, null);
                Bitmap bitmap = ImageUtils.loadBitmap(LiveDataManager.getInstance().getUser().avatar, options);
                ShareEntity.ShareLiveData data = new ShareEntity.ShareLiveData();
                data.isLive = isLandscape;
                data.name = LiveDataManager.getInstance().getUser().name;
                data.content = "";
                data.avatarUrl = LiveDataManager.getInstance().getUser().avatar;
                data.bitmap = bitmap;
                data.userId = LiveDataManager.getInstance().getUser().uid;
                data.linkUrl = LiveDataManager.getInstance().getRoomId();

                // In landscape, picking a share target prepares the landscape share and posts
                // false on live_finish_and_show_float.
                data.itemClickListener = new ShareOptionRecyclerAdapter.ShareOptionsItemClickListener() {
                    @Override
                    public void onItemClick(int type) {
                        if (isLandscape) {
                            LiveFloatManager.getInstance().prepareLandscapeShare();
                            LiveEventBus.get("live_finish_and_show_float").post(false);
                        }
                    }
                };
                data.shareBackListener = new ShareBackLister() {
                    @Override
                    public void onShareSuccess(String shareTarget) {
                        TrackUtils.trackLiveShareSuccess(shareTarget);
                        HttpUtils.taskShare(null, null);
                        // In landscape the in-room share notice waits 3000 ms; in portrait it is
                        // posted with no delay.
                        postDelaySafeRunOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ChatUtils.sendShareInRoom();
                            }
                        },  LiveFloatManager.getInstance().isLandscape() ? 3000 : 0);

                    }

                    @Override
                    public void onShareFailure(String shareTarget) {

                    }

                    @Override
                    public void onShareCancel(String shareTarget) {

                    }

                    // In landscape, LiveFloatManager restores the landscape state as soon as
                    // sharing starts.
                    @Override
                    public void onShareStart(String shareTarget) {
                        if (isLandscape == true) {
                            LiveFloatManager.getInstance().restoreLandscape();
                        }

                    }
                };
                ShareUtils.getInstance().shareLive(getContext(), data);
                break;

            case R.id.live_guest_mode_quick_gift:
                onQuickGiftClick();
                break;
        }
    }

    /**
     * Delegates to the parent LiveGuestFragment's refreshQuickGift, not this class's own method;
     * does nothing when there is no parent.
     */
    private void onQuickGiftClick() {

        if(getGuestFragment() != null) {
            getGuestFragment().refreshQuickGift();
        }

    }

    /**
     * Users below level 6 only get a toast, so a level-5 user leaves the state unchanged.
     * Otherwise the flag flips and the hint, send button and limit follow it: on gives the
     * barrage-count hint and 20 characters; off on page 1 disables sending with a limit of 0; off
     * on any other page gives 32. The filter is then reapplied and the new state tracked.
     */
    private void toggleDanmaku() {
        if (UserInfo.getInstance().getUserInfoModel().level < 6) {
            ToastUtils.showToast(R.string.live_danmu_user_level_less_six);
            return;
        }

        isDanmakuEnabled = !isDanmakuEnabled;

        if (isDanmakuEnabled) {
            danmakuToggle.setImageResource(R.drawable.toggle_danmaku_on);
            String hint = String.format(getResources().getString(R.string.live_danmu_edit_hint), LiveDataManager.getInstance().getRoomModel().barrage_count);
            msgEditText.setHint(hint);
            msgSendTo.setEnabled(true);
            msgMaxLength = 20;
        } else {
            danmakuToggle.setImageResource(R.drawable.toggle_danmaku_off);

            // page 1 is the simple mode, where plain messages cannot be sent
            if (LiveGuestFragment.currentPageIndex == 1) {
                msgEditText.setHint(getString(R.string.simple_model_danmaku));
                msgMaxLength = 0;
                msgSendTo.setEnabled(false);
            } else  {
                msgEditText.setHint(getString(R.string.write_text));
                msgMaxLength = 32;
                msgSendTo.setEnabled(true);
            }
        }
        setMsgLengthFilter(msgMaxLength);

        TrackUtils.trackLiveBarrageResult(isDanmakuEnabled);
    }

    /**
     * Steps run in order: empty text returns; danmaku with no count left stops here; the comment
     * task is reported; the daily task is reported only if the stored timestamp is not today; the
     * timestamp is refreshed; the text is sent; the box is cleared, the keyboard hidden and the
     * parent's remind manager paused. For example, if the last stored time is yesterday, the first
     * message today reports the daily task and the next one skips it.
     */
    private void sendMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        // Danmaku with no remaining count sends nothing, reports nothing and keeps the text.
        if (isDanmakuEnabled && LiveDataManager.getInstance().getRoomModel().barrage_count <= 0) {
            ToastUtils.showToast(R.string.live_danmu_no_count);
            return;
        }

        HttpUtils.taskLiveComments(null, null);

        // report the first comment of the day only once
        if (!TimeAndDateUtils.isToday(SharePreferenceUtils.getLastLevelTask(LiveConstants.lastLiveCommentKey))) {
            HttpUtils.taskDailyLiveComments(null, null);
        }
        // Stored after the check, so the check sees the previous send's time.
        SharePreferenceUtils.setLastLevelTask(LiveConstants.lastLiveCommentKey, System.currentTimeMillis());

        if (isDanmakuEnabled) {
            sendDanmaku(message);
        } else {
            ChatUtils.sendText(message);
        }

        msgEditText.setText("");
        Method.hideKeyboard(getActivity());

        if(getGuestFragment() != null) {
            getGuestFragment().pauseRemindManager();
        }

    }

    /**
     * Checks the remaining count again, preloads the sender's own avatar and sends the barrage.
     * The count the server returns replaces the local barrage_count, so the next hint and count
     * check use that value; an empty response leaves the count unchanged.
     */
    private void sendDanmaku(String content) {
        if (LiveDataManager.getInstance().getRoomModel().barrage_count <= 0) {
            ToastUtils.showToast(R.string.live_danmu_no_count);
            return;
        }

        AutoAttachRecyclingImageView.preloadImage(UserInfo.getInstance().getUserInfoModel().getAvatar(), null, null);

        HttpUtils.sendBarrage(new BluedUIHttpResponse<BluedEntityA<DanmakuCountModel>>(getFragmentActive()) {
            @Override
            public void onResponse(BluedEntityA<DanmakuCountModel> response) {
                handleDanmakuCount(response);
            }

            protected void handleDanmakuCount(BluedEntityA<DanmakuCountModel> response) {
                if (response == null || response.getSingleData() == null) {
                    return;
                }

                LiveDataManager.getInstance().getRoomModel().barrage_count = response.getSingleData().barrage_count;
            }

        }, LiveDataManager.getInstance().getRoomId(), UserInfo.getInstance().getUid(), content, getFragmentActive());
        TrackUtils.trackLiveBarrageClick();
    }

    /**
     * Refreshes the danmaku hint with the current count, then makes the box focusable. That has to
     * happen before requestFocus, because a view that is not focusable in touch mode cannot take
     * focus while the device is in touch mode. The soft keyboard is then requested for the box.
     */
    @Override
    public void onPlayStarted() {
        if (isDanmakuEnabled) {
            String hint = String.format(getResources().getString(R.string.live_danmu_edit_hint), LiveDataManager.getInstance().getRoomModel().barrage_count);
            msgEditText.setHint(hint);
        }
        msgEditText.setFocusableInTouchMode(true);
        msgEditText.setFocusable(true);
        msgEditText.requestFocus();

        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(msgEditText, 0);
    }

    /**
     * Passes back handling to the parent LiveGuestFragment and always reports the event as
     * handled, even when there is no parent.
     */
    @Override
    public boolean onBackPressed() {
        if (getGuestFragment() != null) {
            getGuestFragment().onBackPressed();
        }
        return true;
    }

    /**
     * Returns null when this fragment is not nested; every caller here checks for that.
     */
    public LiveGuestFragment getGuestFragment() {
        return ((LiveGuestFragment) getParentFragment());
    }

    public void insertAtUser(String name) {
        String origin = msgEditText.getText().toString();
        String at = origin + "@" + name + " ";
        int selection = at.length();
        msgEditText.setText(at);
        msgEditText.setSelection(selection);

        postDelaySafeRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (msgEditText != null) {
                    msgEditText.setFocusableInTouchMode(true);
                    msgEditText.requestFocus();
                }
                Method.showKeyboard(msgEditText);
            }
        }, 500);
    }

    /**
     * Fed only by the touch listener on zanView. Confirmed single taps and double taps both end in
     * onLiveStop; onScroll returns false, leaving scrolls unhandled.
     */
    GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            handleSingleTap();
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            handleDoubleTap();
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            LogUtils.log("点击事件 onDown=");
            return super.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            LogUtils.log("滚动事件 onScroll=");
            return false;
        }
    });

    /**
     * Same action as handleDoubleTap: asks the parent to stop the live view.
     */
    private void handleSingleTap() {
        if (getGuestFragment() != null)
            getGuestFragment().onLiveStop();
    }

    private void handleDoubleTap() {

        if (getGuestFragment() != null)
            getGuestFragment().onLiveStop();
    }

    /**
     * Fetches the quick-reply phrases; the row is shown only when the response has data and hidden
     * on an empty or null response.
     */
    @Override
    public void onLoadData() {
        super.onLoadData();

        HttpUtils.getShortcutComments(new BluedUIHttpResponse(getFragmentActive()) {
            @Override
            public void onResponse(BluedEntity response) {
                handleQuickReplies((BluedEntityA<String>) response);
            }

            protected void handleQuickReplies(BluedEntityA<String> response) {
                if(response != null && response.hasData()) {
                    setQuickReplies(response.data);
                    quickReplyLayout.setVisibility(View.VISIBLE);
                }

                else {
                    quickReplyLayout.setVisibility(View.GONE);
                }
            }
        }, getFragmentActive());
    }

    /**
     * Rebuilds the row from scratch, inflating one text view per phrase in list order. A null list
     * returns early and keeps the current children.
     */
    private void setQuickReplies(List<String> quickReplies) {
        if(quickReplies == null) {
            return;
        }

        quickReplyLayout.removeAllViews();

        for (int i = 0; i < quickReplies.size(); i++) {
            View v = getLayoutInflater().inflate(R.layout.live_quick_reply_text_view, null);
            TextView textView = (TextView)v.findViewById(R.id.live_quick_reply_text);
            textView.setText(quickReplies.get(i));

            quickReplyLayout.addView(v);
        }

        // A tapped phrase is sent through sendMessage exactly as if typed, except in mode 1, where
        // taps are ignored.
        quickReplyLayout.setOnItemClickListener(new FlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

                // quick replies are not sent in simple mode
                if(fragmentMode == 1) {
                    return;
                }

                TextView textView = (TextView)v.findViewById(R.id.live_quick_reply_text);
                sendMessage(textView.getText().toString());
            }
                                               }

        );
    }

    /**
     * Called from onInitView once msgContainer is bound; empty here so a mode can choose whether
     * to host a message list.
     */
    protected void initMsgFragment() {

    }

    /**
     * Reached both from a portrait configuration change and from the live_switch_vertical_screen
     * event.
     */
    public void onVerticalScreen() {

    }

    public void onHorizontalScreen() {

    }

    /**
     * Receives touch events forwarded by LiveActivity after onInitListener registers this
     * fragment; does nothing in the base class.
     */
    @Override
    public void dispatchTouch(MotionEvent event) {

    }
}
