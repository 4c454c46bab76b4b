/*
 * Turns a downward drag at the list's top into a banner pull. onTouchEvent takes moves while the
 * list cannot scroll up and reports the halved, clamped distance. Any action other than down or
 * move starts springBack, which animates the pull down to 0. pull holds the current distance and
 * is cleared as soon as the spring starts, so a new touch begins from zero; a new pull cancels a
 * spring that is still running. Moves that don't qualify fall through to RecyclerView's own
 * scrolling.
 */
package com.zenrinex.xiaogege.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list whose top banner can be pulled down while the list is at its top. The pull distance goes
 * to the BannerChangedListener while dragging; after release it springs back to 0, each step
 * reported as released.
 */
public class PullToDragRecyclerView extends RecyclerView {

    /** The finger moves this many times farther than the banner. */
    private static final float DRAG_RATE = 2f;

    private BannerChangedListener bannerChangedListener;
    private int headerHeight;
    /**
     * -1 means no down position is held; every gesture end resets it, and the first move then
     * takes its own y as the start.
     */
    private float downY = -1;
    private float pull;
    private ValueAnimator springAnimator;

    public PullToDragRecyclerView(Context context) {
        super(context);
    }

    public PullToDragRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The banner's height; a pull goes no farther than it. */
    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    public void setBannerChangedListener(BannerChangedListener listener) {
        this.bannerChangedListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY < 0) {
                    downY = e.getY();
                }
                // e.g. a finger 300 px below the down point gives dy 150.
                float dy = (e.getY() - downY) / DRAG_RATE;
                // Once a pull has begun it keeps the gesture even when the finger goes back above
                // its start, so the banner closes to 0 instead of the list scrolling;
                // canScrollVertically(-1) being false means the list is at its top.
                if ((dy > 0 || pull > 0) && !canScrollVertically(-1)) {
                    if (springAnimator != null) {
                        springAnimator.cancel();
                    }
                    dy = Math.max(dy, 0);
                    // With headerHeight 200, a dy of 350 gives pull 200; a headerHeight of 0
                    // leaves the pull unbounded.
                    pull = headerHeight > 0 ? Math.min(dy, headerHeight) : dy;
                    if (bannerChangedListener != null) {
                        bannerChangedListener.onBannerScrolled(pull);
                    }
                    return true;
                }
                break;
            default:
                downY = -1;
                if (pull > 0) {
                    springBack();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    private void springBack() {
        ValueAnimator animator = ValueAnimator.ofFloat(pull, 0);
        springAnimator = animator;
        // Cleared before the animation runs, so a touch during the spring starts a fresh pull
        // rather than springing back again.
        pull = 0;
        animator.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float y = (Float) animation.getAnimatedValue();
                if (bannerChangedListener != null) {
                    bannerChangedListener.onBannerScrolled(y);
                    bannerChangedListener.onBannerReleased(y);
                }
            }
        });
        animator.start();
    }

    public interface BannerChangedListener {
        void onBannerScrolled(float y);

        void onBannerReleased(float y);
    }
}
