/*
 * Draws a selection box as a single child view over a horizontal strip `totalWidth` pixels wide,
 * and lets the user drag either side of it. `setRange` places the box through layout params. On
 * each gesture, ACTION_DOWN reads the box's current bounds into `left`/`right` and picks a half.
 * ACTION_MOVE moves only that half's edge, keeping the width between `minWidth` and `maxWidth` and
 * the box inside 0..`totalWidth`, and reports each change to the callback. ACTION_UP writes the
 * final bounds back into the layout params.
 */
package com.bramevo.android.module.shortvideo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bramevo.android.module.shortvideo.R;
import com.bramevo.android.module.shortvideo.contract.ITrimDragScaleVListener;
import com.bramevo.android.module.shortvideo.utils.StvLogUtils;
import com.bramevo.android.similarity.utils.DensityUtils;

public class DragScaleView extends FrameLayout {
    private final static String TAG = "DragScaleView";

    private static final int LEFT_TOUCH_ZONE = 22;
    private static final int RIGHT_TOUCH_ZONE = 23;

    private View selectionView;
    private ITrimDragScaleVListener callback;

    /**
     * Pixels, not dp, by which a touch may sit outside an edge and still grab it.
     */
    private int outerTouchSlop = 30;

    /**
     * Inward reach of each edge's grab zone. It is kept at half the box width, so the left and
     * right zones meet at the box's midpoint.
     */
    private int edgeInOffset = 50;
    /**
     * Distance from the finger to the grabbed edge when the drag began, so the edge keeps that gap
     * instead of jumping under the finger.
     */
    private int dragOffset;

    /**
     * 总宽度，可以左右两边滑动的距离
     */
    protected int totalWidth;
    private int maxWidth;
    private int minWidth;

    /**
     * 手指是否在拖动
     */
    private boolean isDragging = false;

    /**
     * 是否在拖动左边
     */
    private boolean isDraggingLeft = false;
    /**
     * 是否在拖动右边
     */
    private boolean isDraggingRight = false;
    private float lastRawX;

    /**
     * Working copies of the box bounds for the current gesture. They are reloaded from the view on
     * ACTION_DOWN, so changes made by `setRange` are picked up on the next touch.
     */
    private int left;
    private int right;

    /**
     * 按下时所在的区域（左边或右边）
     */
    private int touchZone;


    public DragScaleView(Context context) {
        this(context, null);
    }

    //创建选择框
    public DragScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        selectionView = new View(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(getContext(), 30.0f), ViewGroup.LayoutParams.MATCH_PARENT);
        selectionView.setLayoutParams(layoutParams);
        selectionView.setBackgroundResource(R.drawable.trim_selected_video_bg);
        addView(selectionView);
    }


    public DragScaleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setCallback(ITrimDragScaleVListener callback) {
        this.callback = callback;
    }

    /**
     * 设置总宽度和选择范围，选择宽度限制在最小值和最大值之间
     *
     * @param whatever 总宽度
     * @param start
     * @param end
     * @param maxWidth
     * @param minWidth
     */
    public void setRange(int whatever, int start, int end, int maxWidth, int minWidth) {

        // Only `end` is adjusted to fit the width limits; `start` is used as given. For example,
        // with start 100, end 150 and minWidth 80, end becomes 180 and the width is 80.
        this.totalWidth = whatever;
        this.maxWidth = maxWidth;
        this.minWidth = minWidth;

        int width = end - start;

        if (width < minWidth) {
            end = start + minWidth;
        } else if (width > maxWidth) {
            end = start + maxWidth;
        }

        updateLayout(start, end);

        // Sets the handle split from the width after it was limited.
        edgeInOffset = (end - start) / 2;

        StvLogUtils.logDebug(TAG + " maxWidth:" + maxWidth + " | minWidth:" + minWidth);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true on ACTION_DOWN makes this view receive the MOVE and UP events of the same
        // gesture.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                left = selectionView.getLeft();
                right = selectionView.getRight();
                touchZone = getTouchZone(ev);
                StvLogUtils.logDebug(TAG + " down left:" + left + " | right:" + right);

                return true;
            case MotionEvent.ACTION_UP:

                // `setLeft`/`setRight` during a move only change the view's current frame, and a
                // later layout pass positions it from its params. This step copies the final
                // bounds into the params so the next layout keeps them.
                if (isDragging && (isDraggingLeft || isDraggingRight)) {
                    StvLogUtils.logDebug(TAG + " Up left:" + left + " | right:" + right);
                    isDragging = false;
                    isDraggingLeft = false;
                    isDraggingRight = false;
                    updateLayout(left, right);
                }

                break;
            case MotionEvent.ACTION_MOVE:
                // The zone is fixed at ACTION_DOWN, so a gesture moves at most one edge even if
                // the finger crosses the midpoint.
                if (touchZone == LEFT_TOUCH_ZONE) {
                    dragLeftEdge(ev);
                } else {
                    dragRightEdge(ev);
                }
                return true;
        }

        return super.onTouchEvent(ev);
    }


    /**
     * 按左右位置更新选择框的布局参数
     *
     * @param start
     * @param end
     */
    private void updateLayout(int start, int end) {
        LayoutParams layoutParams = (LayoutParams) selectionView.getLayoutParams();
        int width = end - start;
        layoutParams.width = width;
        layoutParams.leftMargin = start;
        // The right margin is the space left on the strip, so `end` is expected to be no larger
        // than `totalWidth`.
        layoutParams.rightMargin = totalWidth - end;
        selectionView.setLayoutParams(layoutParams);
    }

    /**
     * 增加判断，位置没变时不处理，避免抖动
     *
     * @param ev
     * @return
     */
    private boolean hasMoved(MotionEvent ev) {
        float rawX = ev.getRawX();

        // `lastRawX` carries over between gestures, so the first move of a new gesture is skipped
        // if it lands on the same X as the previous one.
        if (lastRawX == rawX) {
            return false;
        }
        lastRawX = rawX;
        return true;
    }


    /**
     * 拖动右边
     *
     * @param event
     */
    private void dragRightEdge(MotionEvent event) {
        if (!hasMoved(event)) {
            return;
        }

        float rawX = event.getRawX();
        // Dragging starts only once the finger is inside the window from half the width inward to
        // `outerTouchSlop` outward. `isDragging` latches the first match, so `dragOffset` is set
        // once per gesture.
        if (rawX > right - edgeInOffset && rawX <= right + outerTouchSlop) {//边界
            if (!isDragging) {
                dragOffset = (int) (rawX - selectionView.getRight());
                isDraggingRight = true;
                isDragging = true;
            }
        }

        //第一次进入边界后开始拖动右边
        if (isDraggingRight) {
            right = (int) rawX - dragOffset;

            //超过右边的极端限制，那么就要修正
            if (right >= totalWidth) {
                right = totalWidth;
            }

            //不能小于最小宽度
            if (right <= left + minWidth) {//右边的已经到最左边了，不可以
                left = right - minWidth;
                if (left <= 0) {
                    left = 0;
                    right = left + minWidth;
                }
                selectionView.setLeft(left);
            }

            //超过最大宽度时，左边跟着走
            if (right >= left + maxWidth) {
                left = right - maxWidth;
                selectionView.setLeft(left);
            }

            selectionView.setRight(right);

            if (callback != null) {
                callback.onRangeChanged(left, right);
            }

            // The grab zones are recomputed from the new width, so the next touch splits at the
            // new midpoint.
            edgeInOffset = (right - left) / 2;
        }
    }


    private void dragLeftEdge(MotionEvent ev) {

        if (!hasMoved(ev)) {
            return;
        }

        float rawX = ev.getRawX();
        // This mirrors the right-edge check: from `outerTouchSlop` outside the left edge up to the
        // midpoint.
        if (rawX >= left - outerTouchSlop && rawX < left + edgeInOffset) {
            if (!isDragging) {
                dragOffset = (int) (rawX - selectionView.getLeft());
                isDragging = true;
                isDraggingLeft = true;
            }
        }

        if (isDraggingLeft) {
            left = (int) rawX - dragOffset;
            //不能小于0
            if (rawX <= 0 || left <= 0) {
                left = 0;
            }

            // The box is too narrow, so the right edge moves ahead of the left edge. If it would
            // pass `totalWidth`, both edges are pinned to the last minWidth pixels.
            if (left >= right - minWidth) {//左边已经到最右边了，不可以
                right = left + minWidth;

                //最大的值
                if (right >= totalWidth) {
                    right = totalWidth;
                    left = right - minWidth;
                }

                selectionView.setRight(right);
            }

            //就是左边永远在前面，前后的距离不能超过最大值

            if (left <= right - maxWidth) {
                right = left + maxWidth;
                selectionView.setRight(right);
            }

            selectionView.setLeft(left);

            if (callback != null) {
                callback.onRangeChanged(left, right);
            }

            edgeInOffset = (right - left) / 2;
        }
    }


    /**
     * 判断按下的位置属于左边还是右边
     */
    protected int getTouchZone(MotionEvent motionEvent) {
        int touchPosition = RIGHT_TOUCH_ZONE;
        float rawX = motionEvent.getRawX();

        // A touch past the strip's end always counts as the right zone. Otherwise the split is at
        // the box midpoint, `left + edgeInOffset`. Choosing a zone does not start a drag by
        // itself.
        if (rawX > totalWidth) {
            return RIGHT_TOUCH_ZONE;
        }

        if (rawX < left + edgeInOffset) {
            touchPosition = LEFT_TOUCH_ZONE;
            StvLogUtils.logDebug(TAG + " left | rawx:" + rawX + " | edgeInOffset:" + edgeInOffset);
        } else {
            touchPosition = RIGHT_TOUCH_ZONE;
            StvLogUtils.logDebug(TAG + " right | rawx:" + rawX + " | edgeInOffset:" + edgeInOffset);
        }
        return touchPosition;
    }

}
