/*
 * Draws a ring where focus was last requested. focusAt stores the point, redraws and restarts a
 * one-second timer whose Runnable calls resetFocus. A new tap within that second cancels the old
 * timer, so the ring stays a full second from the latest tap. resetFocus sets the coordinates to
 * -1, which onDraw treats as nothing to draw.
 */
package com.bramevo.android.module.shortvideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring drawn where the user touched the preview to focus; it fades after a second.
 */
public class FocusIndicator extends View {
    private static final long SHOW_MS = 1000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no ring; onDraw checks only focusX, since both coordinates are cleared together.
     */
    private float focusX = -1;
    private float focusY = -1;

    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            resetFocus();
        }
    };

    public FocusIndicator(Context context) {
        this(context, null);
    }

    public FocusIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        paint.setColor(0xFFFFC20E);
    }

    public void focusAt(float x, float y) {
        focusX = x;
        focusY = y;
        invalidate();
        // Removing the pending hide before posting again leaves at most one queued, so an earlier
        // timer cannot clear a newer ring early.
        removeCallbacks(hide);
        postDelayed(hide, SHOW_MS);
    }

    public void resetFocus() {
        removeCallbacks(hide);
        focusX = -1;
        focusY = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (focusX >= 0) {
            // The radius is 36dp: at density 3.0 that is 108px.
            canvas.drawCircle(focusX, focusY, 36 * getResources().getDisplayMetrics().density, paint);
        }
    }
}
