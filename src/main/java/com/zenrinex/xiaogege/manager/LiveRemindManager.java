/*
 * Runs a one-second timer for up to 960 ticks while a viewer is in the room and fires prompts at
 * fixed ticks: a follow prompt at 30, chat reminders at 60, 300 and 900, and an attention reminder
 * at 240. startRemind restarts the timer from tick 0 and stopRemind cancels it. Ticks are handled
 * on the main thread and skipped while the fragment is not active.
 */
package com.zenrinex.xiaogege.manager;

import com.zenrinex.xiaogege.chat.ChatUtils;
import com.zenrinex.xiaogege.constant.UserConstants;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.zenrinex.xiaogege.ui.live.fragment.LiveGuestFragment;
import com.jeremyliao.liveeventbus.LiveEventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class LiveRemindManager {
    private Disposable timerDisposable;
    private LiveGuestFragment fragment;
    private boolean minuteRemindEnabled = true;
    private boolean fourMinuteRemindEnabled = true;
    /**
     * Cleared after the first chat reminder, so the shimmer event is posted once per manager, even
     * across restarts.
     */
    private boolean firstRemindPending = true;
    private int totalTicks = 960;

    public LiveRemindManager(LiveGuestFragment fragment) {
        this.fragment = fragment;
    }

    public void startRemind() {
        if (this.timerDisposable != null) {
            this.timerDisposable.dispose();
            this.timerDisposable = null;
        }

        // Emits 0 to 959, the first at once and then one per second. Counting runs on the
        // computation scheduler, and delivery happens on the main thread.
        this.timerDisposable = Observable.intervalRange(0L, totalTicks, 0L, 1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) throws Exception {
                        if (!fragment.isActive()) {
                            return;
                        }
                        // The follow prompt opens only if the user does not already follow the
                        // anchor and the activity holds exactly one fragment.
                        if (tick.longValue() == 30L && UserConstants.RelationShip.Follow_Him.getValue() != LiveDataManager.getInstance().getUser().relation
                                && UserConstants.RelationShip.Follow_Each_Other.getValue() != LiveDataManager.getInstance().getUser().relation
                                && fragment.getActivity().getSupportFragmentManager().getFragments().size() == 1) {
                            UiRouterUtils.openLiveFollowUser(fragment);
                        }

                        if (minuteRemindEnabled && (tick.longValue() == 60L || tick.longValue() == 300L || tick.longValue() == 900L)) {
                            ChatUtils.sendChatRemind();
                            if (firstRemindPending) {
                                firstRemindPending = false;
                                LiveEventBus.get("live_start_shimmer").post("RemindChat");
                            }
                        }

                        if (fourMinuteRemindEnabled && tick.longValue() == 240L) {
                            ChatUtils.sendAttentionRemind();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * Stops only the chat reminders; the follow prompt and the tick-240 reminder still fire.
     */
    public void disableMinuteRemind() {
        this.minuteRemindEnabled = false;
    }

    public void stopRemind() {
        if (this.timerDisposable != null) {
            this.timerDisposable.dispose();
            this.timerDisposable = null;
        }
    }
}
