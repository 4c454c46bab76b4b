/*
 * Lets the user drag the first child view vertically between a lower resting Y (mChildInitY, from
 * a dimension resource) and a top Y (screen height minus child height), then snaps it to one end.
 * Touches on or below the child feed a GestureDetector: its scroll callbacks move the child
 * through dragBy, flings and finger release pick an end for animateTo, and the animation end
 * records the state. A registered OnDragChangedListener gets progress as 1 minus
 * childY/screenHeight, plus a state value of 1 at the resting end or 0 at the top. The child and
 * its top Y are read in onFinishInflate, or after layout if the height is still 0.
 */
package com.zenrinex.xiaogege.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.bramevo.android.core.AppInfo;
import com.zenrinex.xiaogege.R;

public class ProfileDragLayout  extends RelativeLayout implements GestureDetector.OnGestureListener {
    /** 可以拖动 */
    private boolean draggable = true;
    /** 是否正在拖拽 */
    public boolean dragging;
    /** 快速滑动时的最小距离 */
    private static int flingThreshold = 100;
    /** 播放动画 */
    private boolean animating;
    /** 默认拖动状态*/
    private int state = 0;
    /** 拖动范围 */
    private float dragRange = 100;
    /** 子View */
    private View child;
    /** 第一个子View的初始位置 */
    private int mChildInitY = 0;
    /** 第一个子View的目标位置 */
    private int mChildDesY = 0;
    /** 第一个子View的高度 */
    private int mChildHeight = 0;
    /** 手势监听 */
    GestureDetector gestureDetector = new GestureDetector(this);
    private OnDragChangedListener listener;

    private int screenHeight;
    private int screenWidth;

    public ProfileDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimens();
    }

    private void initDimens() {
        screenWidth = AppInfo.screenWidth;
        screenHeight = AppInfo.screenHeight;
        mChildInitY = (int) getResources().getDimension(R.dimen.profile_avatar_height);
    }

    /**
     * Only takes effect once onFinishInflate has set child; earlier calls are dropped, and the
     * resource value stays.
     */
    public void setInitY(int initY) {
        if (child != null) {
            mChildInitY = initY;
            child.setY(mChildInitY);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Masking drops the pointer index bits, so multi-touch variants compare as their base
        // action.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        //抬起或取消时不拦截
        if (action == MotionEvent.ACTION_CANCEL || action ==
                MotionEvent.ACTION_UP) {
            return false;
        }
        //触摸点在子View上方时不拦截
        if (draggable && event.getRawY() < child.getY()) {
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && dragging) {
            return true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector gets every event first, so onScroll and onFling can move or animate the
        // child before the release snap below.
        gestureDetector.onTouchEvent(event);
        try {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Snaps to the nearer end around the midpoint: with init 600 and top 200 the
                    // midpoint is 400, so a release at Y 450 goes back to 600 and one at 350 goes
                    // to the top.
                    if (child.getY() > mChildInitY - Math.abs(mChildInitY - mChildDesY)/2) {
                        animateTo(0, 150);
                    } else {
                        animateTo(1, 150);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returning true only on or below the child keeps the rest of the gesture coming here;
        // touches above it pass to views underneath.
        return draggable && event.getRawY() >= child.getY();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // 向上快速滑动是否满足条件
        boolean left = Math.abs(velocityY) > 200 && e1.getY() - e2.getY() >
                flingThreshold;
        // 向下快速滑动是否满足条件
        boolean right = Math.abs(velocityY) > 200 && e2.getY() - e1.getY() >
                flingThreshold;
        if (left) {
            animateTo(1, 150);
        } else if (right) {
            animateTo(0, 150);
        }

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // distanceY is the previous Y minus the current Y, so a downward finger move of 18 px
        // gives distanceY -18 and an offset of +10; the child follows at 1/1.8 of the finger.
        dragBy((int) (-distanceY/1.8));
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    /**
     * 拖动
     */
    private synchronized void dragBy(int offset) {
        if (child == null) {
            return;
        }

        int childY = (int) child.getY();
        // Computes the top bound lazily when the height was still 0 at inflate time.
        if (mChildHeight == 0) {
            mChildHeight = child.getHeight();
            mChildDesY = screenHeight - mChildHeight;
            Log.i("drag", "touch with height:" + mChildHeight);
        }

        if (mChildDesY >= mChildInitY) {
            return;
        }

        int tempChildY = childY + offset;
        // Clamps to [mChildDesY, mChildInitY]; progress is reported only for positions strictly
        // inside, using childY read before the offset (e.g. childY 400 on a 2000 px screen gives
        // 0.8).
        if (tempChildY <= mChildDesY) {
            child.setY(mChildDesY);
        } else if (tempChildY >= mChildInitY) {
            child.setY(mChildInitY);
        } else {
            child.setY(tempChildY);
            if (listener != null) {
                listener.onDragProgress(1 - childY * (dragRange / screenHeight) / dragRange);
            }
        }
    }


    /**
     * 移动到指定的位置
     */
    public synchronized void animateTo(final int position, int duration) {
        if (mChildDesY >= mChildInitY) {
            return;
        }
        // A request made during a running animation is ignored rather than queued, so a fling
        // followed by release only animates once.
        if (animating) {
            return;
        }
        animating = true;
        // 记录下子View的初始位置
        final int startY = (int) child.getY();
        // 移动到初始位置，说明距离的上面一段距离，需要向下移动，所以距离为正。
        final int distance = position == 0 ? mChildInitY - startY :
                mChildDesY - startY;
        ValueAnimator value = ValueAnimator.ofFloat(0.0f, 1.0f);
        // 加个插值器
        value.setInterpolator(new DecelerateInterpolator());
        value.setDuration(duration);
        value.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = (float) animation.getAnimatedValue();
                if (listener != null) {
                    listener.onDragProgress(1 - (startY + distance * ratio) * (dragRange / screenHeight) / dragRange);
                }
                int offset = (int) (distance * ratio);
                child.setY(startY + offset);
            }
        });
        value.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Sets the exact end Y, since the per-frame offsets are truncated to int and may
                // stop a pixel short.
                child.setY(position == 0 ? mChildInitY : mChildDesY);
                // Local shadows the field; state 1 means the resting end, 0 the top end.
                int state = position == 0 ? 1 :
                        0;

                if (listener != null) {
                    listener.onDragProgress(position == 0 ? 1f : 0f);
                    listener.onDragStateChanged(state);
                }
                ProfileDragLayout.this.state = state;
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        value.start();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        child = getChildAt(0);
        // Before the first layout pass the height is normally 0, so the post below rereads it
        // after layout and fixes mChildDesY.
        mChildHeight = child.getHeight();
        mChildDesY = screenHeight - mChildHeight;
        Log.i("drag", "onFinishInflate with height:" + mChildHeight);
        if (mChildHeight == 0 && child != null) {
            child.post(new Runnable() {
                @Override
                public void run() {
                    mChildHeight = child.getHeight();
                    mChildDesY = screenHeight - mChildHeight;
                    Log.i("drag", "post with height:" + mChildHeight + "  mChildDesY:"  +mChildDesY + "  mChildInitY:" + mChildInitY);
                }
            });
        }

        if (child != null) {
            child.setY(mChildInitY);
        }
    }

    public void setOnDragChangedListener(OnDragChangedListener listener) {
        this.listener = listener;
    }

    /**
     * 定义拖动监听
     */
    public static interface OnDragChangedListener {
        /**
         * 拖动的状态改变，比如打开，关闭
         */
        void onDragStateChanged(int state);

        /**
         * 拖动，进度变化，可以在此处报告进度数据
         */
        void onDragProgress(float percent);
    }

}
