/*
 * Clips the image to a rounded rectangle and strokes an optional border on top of it. The setters
 * only store a value and invalidate, so onDraw rebuilds the clip path from the view's current size
 * on every frame.
 */
package com.bramevo.android.core.imagecache.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * An image view with rounded corners and an optional border. With no corner radius set it is a
 * circle.
 */
public class RoundedImageView extends AutoAttachRecyclingImageView {

    /**
     * A negative value means no radius was set, and onDraw then uses half the shorter side.
     */
    private int cornerRadius = -1;
    private int borderWidth;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public RoundedImageView(Context context) {
        super(context);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setCornerRadius(int radius) {
        cornerRadius = radius;
        invalidate();
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        // Example: a 200x120 view with no radius set gets 60, so its short ends become full
        // semicircles; a square view becomes a circle.
        float radius = cornerRadius < 0 ? Math.min(getWidth(), getHeight()) / 2f : cornerRadius;
        clipPath.reset();
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // The save and restore confine the clip to the image, so the border drawn afterwards is
        // not clipped.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        if (borderWidth > 0) {
            float half = borderWidth / 2f;
            // A stroke is centred on its path, so insetting by half its width keeps the whole
            // border inside the view; a width of 4 insets 2 on each side.
            rect.inset(half, half);
            canvas.drawRoundRect(rect, radius, radius, borderPaint);
        }
    }
}
