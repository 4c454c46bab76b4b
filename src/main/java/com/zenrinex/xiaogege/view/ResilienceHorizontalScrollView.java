/*
 * Adds a rubber-band overscroll to a horizontal scroll view: once the content is scrolled to an
 * edge, further dragging past that edge shifts the single child by half the finger distance.
 * dispatchTouchEvent records edge state on down, switches from tracking the start X to shifting
 * the child once an edge is hit, and on release animates the child back with an overshoot.
 * onLayout saves the child's laid-out bounds as the base for every shift and for the return.
 */
package com.zenrinex.xiaogege.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.OvershootInterpolator;
import android.widget.HorizontalScrollView;

public class ResilienceHorizontalScrollView extends HorizontalScrollView {
    private View child;
    /**
     * Child bounds from the latest layout; each shift is applied relative to these, not to the
     * current shifted position.
     */
    private Rect originalBounds = new Rect();
    private float touchStartX;
    /**
     * Set once the child has been shifted, so release only animates back after a real overscroll.
     */
    private boolean moved = false;
    private boolean atRightEdge = false;
    private boolean atLeftEdge = false;

    public ResilienceHorizontalScrollView(Context context) {
        super(context);
    }

    public ResilienceHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            child = getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b){
        super.onLayout(changed, l, t, r, b);
        if(child == null) { return; }
        originalBounds.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // If there's no child, don't do anything
        if(child == null) {
            return super.dispatchTouchEvent(event);
        }
        switch(event.getAction())  {
            case MotionEvent.ACTION_DOWN: {
                atLeftEdge = isAtLeftEdge();
                atRightEdge = isAtRightEdge();
                touchStartX = event.getX();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Until an edge is reached, keep updating the start point
                if(!atLeftEdge && ! atRightEdge) {
                    touchStartX = event.getX();
                    atLeftEdge = isAtLeftEdge();
                    atRightEdge = isAtRightEdge();
                } else {
                    int xOffset = (int) (event.getX() - touchStartX);
                    // Both flags are true when the content is no wider than the view, which lets
                    // it be pulled either way; xOffset 80 shifts the child by 40 px.
                    boolean shouldMove = (atLeftEdge && xOffset > 0) || (atRightEdge && xOffset < 0) || (atRightEdge && atLeftEdge);
                    if (shouldMove) {
                        xOffset *= 0.5f;
                        child.layout(originalBounds.left + xOffset, originalBounds.top, originalBounds.right + xOffset, originalBounds.bottom);
                        moved = true;
                    }
                }

                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (moved) {
                    ViewPropertyAnimator animator = child.animate();
                    animator.setDuration(200);
                    animator.setInterpolator(new OvershootInterpolator(1.5f));
                    animator.x(originalBounds.left);
                    animator.start();

                    // Puts the layout bounds back right away while the animator moves the view's x
                    // back to the left bound.
                    child.layout(originalBounds.left, originalBounds.top, originalBounds.right, originalBounds.bottom);
                    atLeftEdge = false;
                    atRightEdge = false;
                    moved = false;
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean isAtRightEdge () {
        // True when the right end of the content is visible: child width 1000, view width 400 and
        // scrollX 600 give 1000 <= 1000.
        return (child.getWidth() <= (getWidth() + getScrollX()));
    }

    private boolean isAtLeftEdge () {
        return getScrollX() == 0;
    }
}
