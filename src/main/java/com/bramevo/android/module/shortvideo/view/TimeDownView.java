/*
 * Runs a three-second shooting countdown in a large bold text view. A START_TIMEDOWN event from
 * ObserverMgr shows the view and starts a message loop on MsgHandler that displays each remaining
 * second with a fade and scale animation, then sends SHINE_RECORD and resets. countdown is shared
 * by start, handleCountdown and reset, and the presenter's state is set to 5 for the run and back
 * to 0 on reset. register must be called for the event to arrive.
 */
package com.bramevo.android.module.shortvideo.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.appcompat.widget.AppCompatTextView;

import com.bramevo.android.module.shortvideo.R;
import com.bramevo.android.module.shortvideo.manager.ObserverMgr;
import com.bramevo.android.module.shortvideo.model.EventType;
import com.bramevo.android.module.shortvideo.observer.EventObserver;
import com.bramevo.android.module.shortvideo.presenter.ShinePresenter;
import com.bramevo.android.similarity.utils.DensityUtils;

import java.lang.ref.WeakReference;

/**
 * 拍摄倒计时view
 */
public class TimeDownView extends AppCompatTextView implements EventObserver {

    /**
     * MsgHandler holds the view only weakly, so queued messages do not keep a detached view alive;
     * messages that arrive after the view is collected are dropped.
     */
    private Handler handler = new MsgHandler(this);
    private ShinePresenter presenter;
    /**
     * Seconds still to show; reset restores it to 3.
     */
    private int countdown = 3;

    public static class MsgHandler extends Handler {
        private WeakReference<TimeDownView> viewRef;

        public MsgHandler(TimeDownView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            TimeDownView view = viewRef.get();
            if (view != null) {
                view.handleCountdown(msg);
            }
        }
    }

    public TimeDownView(Context context) {
        super(context);
    }

    public TimeDownView(Context context, AttributeSet set) {
        super(context, set);
    }

    public TimeDownView(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
    }

    public void setPresenter(ShinePresenter presenter) {
        this.presenter = presenter;

        setTextColor(getResources().getColor(R.color.nafio_b));
        setShadowLayer(1, 0, 1, getResources().getColor(R.color.stv_tv_shadow_color));
        // 200 px is converted to sp because setTextSize with a single argument reads sp, so the
        // text lands at 200 px.
        setTextSize(DensityUtils.px2sp(getContext(), 200));
        getPaint().setFakeBoldText(true);
    }

    /**
     * Each message shows the current number, schedules the next message one second later and
     * decrements the count. Starting from 3 it shows 3, 2 and 1 at 0, 1 and 2 seconds, and the
     * fourth message, with countdown at 0, sends SHINE_RECORD and resets.
     */
    public void handleCountdown(Message msg) {
        if (countdown == 0) {
            ObserverMgr.getInstance().notifyObserver(EventType.VALUE.SHINE_RECORD);
            reset();
        } else {
            setText(countdown + "");
            playAnimation();
            handler.sendEmptyMessageDelayed(0, 1000);
            --countdown;
        }
    }

    /**
     * Shows the first number at once; onEvent then sends message 0 immediately, which shows that
     * same number again and starts the one-second chain.
     */
    public void start() {
        if (presenter != null) {
            presenter.setState(5);
        }

        setVisibility(View.VISIBLE);
        setText(countdown + "");
        playAnimation();
    }

    public void reset() {
        // Pending messages are removed first so that no stale tick fires after the count is
        // restored to 3.
        handler.removeMessages(0);
        countdown = 3;

        if (presenter != null) {
            presenter.setState(0);
        }

        setVisibility(View.GONE);
    }

    private void playAnimation() {
        // 透明度变化
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
        alphaAnimation.setDuration(1000);
        startAnimation(alphaAnimation);

        // 大小变化
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000);
        startAnimation(scaleAnimation);
    }

    public void register() {
        ObserverMgr.getInstance().register(this);
    }

    public void unregister() {
        ObserverMgr.getInstance().unregister(this);
    }

    @Override
    public void onEvent(EventType.VALUE value) {
        if (value == EventType.VALUE.START_TIMEDOWN) {
            start();
            handler.sendEmptyMessage(0);
        }
    }

    public void dismiss() {
        // The visibility check must come before reset, which hides the view, so RECOVER_SHINE_V is
        // sent only if a countdown was on screen.
        if (getVisibility() == VISIBLE) {
            ObserverMgr.getInstance().notifyObserver(EventType.VALUE.RECOVER_SHINE_V);
        }

        reset();
    }

    public void cancelCountdown() {
        // Stops the ticks but leaves countdown, visibility and presenter state as they are; reset
        // or dismiss restores them.
        handler.removeMessages(0);
    }
}
