/*
 * Lets a vertical drag move the whole layout with the finger while dragging is enabled.
 * onInterceptTouchEvent takes the gesture from the children once it passes the touch slop, and
 * onTouchEvent then shifts the view through translationY. On release or cancel the translation
 * snaps back to 0, and only a release farther than a quarter of the height tells the listener.
 * Both methods share downY and dragging, so a down recorded by either one starts the gesture.
 */
package com.zenrinex.xiaogege.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The room's page, which the viewer can drag up or down once setDragEnabled(true). Released past a
 * quarter of its height it reports onDragExit (dragged up) or onDragRestore (dragged down);
 * otherwise it springs back.
 */
public class LiveDragViewLayout extends FrameLayout {

    /**
     * System touch slop in px; a move must go beyond it before the children lose the gesture.
     */
    private final int touchSlop;
    private boolean dragEnabled;
    private boolean dragging;
    private float downY;
    private OnLayoutStateListener onLayoutStateListener;

    public LiveDragViewLayout(Context context) {
        this(context, null);
    }

    public LiveDragViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public void setOnLayoutStateListener(OnLayoutStateListener listener) {
        this.onLayoutStateListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!dragEnabled) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - downY) > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragEnabled) {
            return super.onTouchEvent(event);
        }
        // getY is measured in the view's own frame, which is already translated, so the current
        // translation is added back to get the finger's travel on screen; e.g. translated by 100,
        // finger at 50 after a down at 30 gives dy 120.
        float dy = event.getY() + getTranslationY() - downY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                setTranslationY(dy);
                return true;
            // Up, cancel and every other action end the drag and reset the translation; dy was
            // computed beforehand, so it still decides the callback, and only ACTION_UP can
            // report.
            default:
                dragging = false;
                setTranslationY(0);
                // A height of 800 needs more than 200 px of travel; negative dy means the page
                // went up, which is an exit.
                if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(dy) > getHeight() / 4f
                        && onLayoutStateListener != null) {
                    if (dy < 0) {
                        onLayoutStateListener.onDragExit();
                    } else {
                        onLayoutStateListener.onDragRestore();
                    }
                }
                return true;
        }
    }

    public interface OnLayoutStateListener {
        void onDragExit();

        void onDragRestore();
    }
}
