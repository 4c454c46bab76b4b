/*
 * Base for live-room fragments that sets up the shared overlays: like bubbles, barrage, horn, gift
 * animation area and loading layer, plus a screen wake lock held while resumed. It observes
 * LiveEventBus channels for room close, pop-card visibility, gift-queue clearing and incoming
 * chat. It filters room close by the current room id and routes chat message types 9 (gift) and 11
 * (barrage). Gift messages go to GiftAnimManager, and full-screen animations play one at a time
 * under the fullScreenAnimPlaying flag. Each finished task is passed back to enqueueGiftTask
 * before the next play attempt. A one-second RxJava timer counts elapsed seconds while not paused
 * and reports hosting or watching time to the server every 60 ticks.
 */
package com.zenrinex.xiaogege.ui.live.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.bramevo.android.foundation.media.observer.LiveSysNetworkObserver;
import com.bramevo.android.framework.utils.LogUtils;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.constant.LiveConstants;
import com.zenrinex.xiaogege.eventbus.PopCardShowEvent;
import com.zenrinex.xiaogege.framework.utils.DisplayUtil;
import com.zenrinex.xiaogege.framework.utils.StringUtils;
import com.zenrinex.xiaogege.manager.GiftAnimManager;
import com.zenrinex.xiaogege.manager.LiveDataManager;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.model.ChattingModel;
import com.zenrinex.xiaogege.model.LiveMsgGiftMsgExtra;
import com.zenrinex.xiaogege.model.LiveRoomCloseModel;
import com.zenrinex.xiaogege.net.HttpUtils;
import com.zenrinex.xiaogege.ui.base.KeyBoardFragment;
import com.zenrinex.xiaogege.utils.CommonMethod;
import com.zenrinex.xiaogege.utils.SharePreferenceUtils;
import com.zenrinex.xiaogege.utils.TimeAndDateUtils;
import com.zenrinex.xiaogege.view.BarrageView;
import com.zenrinex.xiaogege.view.BubbleLayout;
import com.zenrinex.xiaogege.view.HornView;
import com.zenrinex.xiaogege.view.KeyboardListenLinearLayout;
import com.bramevo.android.similarity.live.animation.LiveAnimationListener;
import com.bramevo.android.similarity.live.animation.LiveAnimationView;
import com.jeremyliao.liveeventbus.LiveEventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class BaseLiveFragment extends KeyBoardFragment implements View.OnClickListener, LiveSysNetworkObserver.ILiveSysNetworkObserver {


    //弹幕
    private BarrageView barrageView;
    /**
     * 礼物动画区域
     */
    private LinearLayout giftAnimRoot;
    /**
     * 礼物动画管理类对象
     */
    private GiftAnimManager giftAnimManager = new GiftAnimManager();

    /**
     * Read by giftAnimManager.init during onInitView, so it must be set before the view is
     * initialised. When true, gifts sent by the current user are not animated.
     */
    protected boolean isSelfLive;
    /**
     * Live timer subscription. It is disposed and replaced on each adjustContentHeight call and
     * disposed in onDestroyView.
     */
    private Disposable timerDisposable;

    public LiveAnimationView animationView;

    /**
     * 全屏礼物动画是否正在播放
     */
    private boolean fullScreenAnimPlaying;
    public KeyboardListenLinearLayout keyboardLayout2;
    public FrameLayout playerContainer;
    public boolean landscape;
    public View loadingLayout;
    public TextView loadingText;
    public BubbleLayout bubbleLayout;
    public HornView hornView;
    /**
     * Only read by getLiveStatus and the isStatus checks; nothing in this class assigns it.
     */
    public int liveStatus;
    /**
     * Created in onInitView, acquired in onResume and released in onStop.
     */
    public PowerManager.WakeLock wakeLock;
    /**
     * Reset to 0 when the timer restarts, and advanced by tickSecond only while isPaused is false.
     * Because isPaused starts true, nothing is counted until a subclass clears it.
     */
    protected int elapsedSeconds;//直播时间
    protected boolean isPaused = true;

    @Override
    public void onInitView() {
        super.onInitView();
        keyboardLayout2 = rootView.findViewById(R.id.keyboardLinearLayout);
        initKeyboardLayout(keyboardLayout2);
        playerContainer = rootView.findViewById(R.id.live_player_container);
        // The keyboard layout is bound just before this, so the subclass's listener registration
        // finds it already in place.
        registerKeyboardListener();
        animationView = rootView.findViewById(R.id.live_anim_play_layout_id);
        loadingLayout = rootView.findViewById(R.id.live_loading_layout);
        loadingText = rootView.findViewById(R.id.live_loading_text);
        bubbleLayout = rootView.findViewById(R.id.ll_bubble);

        // The stored value is a ';'-separated list, and each entry is handed to the bubble layout
        // as one image.
        String[] zanResArray = SharePreferenceUtils.getZanRes().split(";");
        bubbleLayout.loadBubbleImages(zanResArray);

        hornView = rootView.findViewById(R.id.live_horn_view);
        barrageView = rootView.findViewById(R.id.barrage);
        barrageView.maxBubbles = 3;

        //礼物动画区域初始化
        giftAnimRoot = (LinearLayout) rootView.findViewById(R.id.ll_gift_ani_root);
        // isSelfLive is read only here, so changing it after view initialisation does not reach
        // the manager.
        giftAnimManager.init(this, isSelfLive, giftAnimRoot);

        PowerManager manager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen on at full brightness. ON_AFTER_RELEASE resets the
        // user-activity timer on release, so the screen stays on briefly afterwards. The app name
        // is used as the lock tag.
        wakeLock = manager.newWakeLock(PowerManager.FULL_WAKE_LOCK |
                PowerManager.ON_AFTER_RELEASE, getResources().getString(R.string.app_name));
    }

    @Override
    public void onInitListener() {
        super.onInitListener();
        rootView.findViewById(R.id.live_close_btn).setOnClickListener(this);

        //直播关闭的监听
        LiveEventBus.get("live_kick_out", LiveRoomCloseModel.class).observe(this, new Observer<LiveRoomCloseModel>() {
            @Override
            public void onChanged(@Nullable LiveRoomCloseModel liveRoomCloseModel) {
                handleRoomClose(liveRoomCloseModel);
            }

            public void handleRoomClose(@Nullable LiveRoomCloseModel liveRoomCloseModel) {
                if (liveRoomCloseModel == null) {
                    return;
                }
                //监听房间号是否相同
                if (StringUtils.equalsNonNull(liveRoomCloseModel.room_id, LiveDataManager.getInstance().getRoomId())) {
                    onRoomClosed(liveRoomCloseModel);
                }
            }
        });

        LiveEventBus.get("live_pop_card_show", PopCardShowEvent.class).observe(this, new Observer<PopCardShowEvent>() {
            @Override
            public void onChanged(@Nullable PopCardShowEvent popCardShowEvent) {
                handlePopCard(popCardShowEvent);
            }

            public void handlePopCard(@Nullable PopCardShowEvent popCardShowEvent) {
                if (popCardShowEvent == null) {
                    return;
                }
                // A pop card being shown hides the overlays (INVISIBLE), and its dismissal makes
                // them VISIBLE again. Subclasses decide which views that means.
                if (popCardShowEvent.isShow) {
                    onPopCardVisibilityChanged(View.INVISIBLE);
                } else {
                    onPopCardVisibilityChanged(View.VISIBLE);
                }
            }
        });

        // The payload is ignored; any post on this channel empties the gift queue.
        LiveEventBus.get("live_clear_gif_task", Object.class).observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object o) {
                clearGiftTasks();
            }
        });

        LiveEventBus.get("live_receive_msg", ChattingModel.class).observe(this, new Observer<ChattingModel>() {
            @Override
            public void onChanged(@Nullable ChattingModel chattingModel) {
                handleMessage(chattingModel);
            }

            public void handleMessage(@Nullable ChattingModel message) {
                if (message == null) {
                    return;
                }
                onChatMessage(message);
            }
        });
    }


    //计算时间
    public void adjustContentHeight() {
        // Disposing the old subscription first keeps two timers from advancing elapsedSeconds
        // twice per second.
        if (timerDisposable != null) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
        elapsedSeconds = 0;

        // Emits tick 0 immediately and then one tick per second on the computation scheduler.
        // Results are observed on the main thread, so tickSecond and the reports run on the UI
        // thread.
        timerDisposable = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) throws Exception {
                        // While inactive, a tick is dropped entirely: no counting and no report.
                        // The tick number still keeps rising.
                        if (!BaseLiveFragment.this.isActive()) return;

                        tickSecond();
                        //每60秒上报一次
                        if (tick % 60 == 0 && tick > 0) {
                            // Host screens report streaming time, and all other subclasses report
                            // watching time.
                            if (BaseLiveFragment.this instanceof LiveHostFragment) {
                                HttpUtils.taskStartLive(null, null);
                            } else {
                                //每一分钟上传播放时间
                                HttpUtils.taskWatchLive(null, null);

                                //根据上次记录时间判断是否上报每日观看任务
                                if (!TimeAndDateUtils.isToday(SharePreferenceUtils.getLastLevelTask(LiveConstants.liveWatchKey))) {
                                    HttpUtils.taskDailyWatchLive(null, null);
                                }
                                SharePreferenceUtils.setLastLevelTask(LiveConstants.liveWatchKey, System.currentTimeMillis());
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    // An error ends the timer; it logs nothing and does not restart.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Overridable per-second hook. The base version counts only while not paused.
     */
    protected void tickSecond() {
        if (!isPaused) {
            elapsedSeconds++;
        }
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        //获取等级信息
        CommonMethod.getUserLevel(UserInfo.getInstance().getUid());
    }

    public void initKeyboardLayout(KeyboardListenLinearLayout layout) {
        super.bindKeyboardLayout(layout);
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // Acquiring only when the lock is not held keeps the hold count at one, so the single
            // release in onStop frees it.
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // release throws if the lock is not currently held; the empty catch absorbs that.
            wakeLock.release();
        } catch (Exception e) {

        }
    }

    protected abstract void onRoomClosed(LiveRoomCloseModel liveRoomCloseModel);

    protected abstract void onPopCardVisibilityChanged(int visibility);

    protected abstract void registerKeyboardListener();

    public abstract void onLandscape();

    public abstract void onPortrait();


    //子类需要重写此方法实现对应功能
    public void onLiveStart() {

    }

    public void onLiveStop() {

    }

    //三种状态
    public boolean isStatusTwo() {
        return getLiveStatus() == 2;
    }

    public boolean isStatusThree() {
        return getLiveStatus() == 3;
    }

    public boolean isStatusFive() {
        return getLiveStatus() == 5;
    }


    public int getLiveStatus() {
        return liveStatus;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Sets the global live flag and registers for network changes before super inflates the
        // view. onDestroyView reverses both.
        LiveConstants.isLiveEnabled = true;
        LiveSysNetworkObserver.getInstance().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LiveConstants.isLiveEnabled = false;
        clearGiftTasks();
        LiveSysNetworkObserver.getInstance().unregister(this);
        if (timerDisposable != null) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }

    public void playGiftAnimation(final LiveMsgGiftMsgExtra extra) {
        // The animation's end callback drives onGiftAnimationFinished, which chains the next
        // queued animation. If the end never fires, fullScreenAnimPlaying stays true and later
        // play attempts return early.
        animationView.play(extra.gift_pic_gif, extra.gift_pic_apng2, extra.anim_code, new LiveAnimationListener() {
            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationEnd() {
                onGiftAnimationFinished(extra);
            }

        });
    }


    public void setLoadingVisibility(final int visibility) {
        // Posts to the UI thread so callers on background threads can use it; visibility is final
        // so the Runnable can capture it.
        postSafeRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingLayout.setVisibility(visibility);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtils.debug("onConfigurationChanged");
        // landscape is set before the subclass callback so that onLandscape and onPortrait see the
        // new value. Any other orientation leaves the flag and skips both callbacks, but bubbles
        // are still updated.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                landscape = false;
                onPortrait();
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                landscape = true;
                onLandscape();
                break;
        }
        super.onConfigurationChanged(newConfig);
        updateBubbleLayout();
    }

    /**
     * 处理服务器推送消息
     *
     * @param message 推送的消息
     */
    public void onChatMessage(ChattingModel message) {
        if (message == null) {
            return;
        }
        // Type 9 is a gift and type 11 is a barrage message; every other type is ignored here.
        switch (message.msgType) {
            //礼物
            case 9:
                // Viewers enqueue every gift. On the host side, only gifts whose fromId differs
                // from the current uid are queued.
                if (!isSelfLive) {
                    enqueueChatGift(message);
                } else {
                    boolean sent_by_me = StringUtils.equalsNonNull(message.fromId, UserInfo.getInstance().getUid());
                    //如果是你送出去的礼物，就不需要还播放动画了
                    if (!sent_by_me) {
                        enqueueChatGift(message);
                    }
                }
                break;
            //弹幕
            case 11:
                showBarrage(message);
                break;
        }
    }

    public void onChatExtra(ChattingModel message) {

    }


    /**
     * Requires the bubble layout's parent to be a FrameLayout, since the params are cast to that
     * type. Landscape uses a 50dp shake width and a 40dp bottom margin; portrait uses 65dp and
     * 53dp.
     */
    public void updateBubbleLayout() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bubbleLayout.getLayoutParams();
        if (landscape) {
            bubbleLayout.setShakeWidth(DisplayUtil.dip2px(50.0F));
            layoutParams.bottomMargin = DisplayUtil.dip2px(40.0F);
        } else {
            bubbleLayout.setShakeWidth(DisplayUtil.dip2px(65.0F));
            layoutParams.bottomMargin = DisplayUtil.dip2px(53.0F);
        }

        // Setting the params again makes the changed margin take effect.
        bubbleLayout.setLayoutParams(layoutParams);
    }

    public void showBarrage(ChattingModel barrageMessage) {
        barrageView.addMessage(barrageMessage);
    }

    /******
     * 礼物动画播放前置代码
     */
    public void tryPlayFullScreenAnim() {
        // This early check avoids posting when an animation is already running. playFullScreenAnim
        // checks again on the UI thread because the flag can change between post and run.
        if (fullScreenAnimPlaying) {
            return;
        }
        postSafeRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                playFullScreenAnim();
            }
        });
    }

    public void playFullScreenAnim() {
        if (fullScreenAnimPlaying) {
            return;
        }
        LogUtils.debug("播放全屏动画 playFullScreenAnim = " + getGiftTaskList().size());
        List<LiveMsgGiftMsgExtra> list = getGiftTaskList();
        // Takes the first task without removing it here. The flag is set before playing so that
        // re-entrant calls return at once.
        if (list.size() > 0) {
            fullScreenAnimPlaying = true;
            final LiveMsgGiftMsgExtra giftTask = list.get(0);

            LogUtils.debug("播放全屏动画 playFullScreenAnim Observer notify ");
            playGiftAnimation(giftTask);
        } else {
            LogUtils.debug("gifTaskList is empty");
        }

    }

    public void onGiftAnimationFinished(final LiveMsgGiftMsgExtra giftTask) {
        // The flag is cleared before the post, so the chained playFullScreenAnim can start the
        // next task.
        fullScreenAnimPlaying = false;
        postSafeRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                enqueueGiftTask(giftTask);
                playFullScreenAnim();
            }
        });
    }

    /*************** 礼物动画管理方法 ***************/
    /**
     * 设置礼物动画整体状态
     *
     * @param state 状态
     */
    public void setGiftAnimState(int state) {
        if (giftAnimManager == null) {
            return;
        }
        giftAnimManager.setAnimState(state);
    }

    /**
     * 清空礼物动画任务
     */
    public void clearGiftTasks() {
        if (giftAnimManager == null) {
            return;
        }
        giftAnimManager.clearTasks();
    }

    /**
     * 获取礼物动画任务列表
     */
    public List<LiveMsgGiftMsgExtra> getGiftTaskList() {
        if (giftAnimManager == null) {
            return new ArrayList<>();
        } else {
            // Returns the manager's own list; with no manager, a new empty list is returned.
            return giftAnimManager.getTaskList();
        }
    }

    /**
     * 将礼物动画交给礼物动画管理类处理
     *
     * @param gift 礼物动画
     */
    public void enqueueGiftTask(LiveMsgGiftMsgExtra gift) {
        if (giftAnimManager == null) {
            return;
        }
        giftAnimManager.addGiftTask(gift);
    }

    /**
     * 将聊天中的礼物消息交给礼物动画管理类处理
     */
    public void enqueueChatGift(ChattingModel msg) {
        if (giftAnimManager == null) {
            return;
        }
        giftAnimManager.addChatGift(msg);
    }

}
