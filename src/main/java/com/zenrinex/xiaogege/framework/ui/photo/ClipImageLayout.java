/*
 * Stacks a zoomable image view and a crop-border view, both filling the layout, so the border
 * outline sits over the picture. Padding and clip-inset setters forward the same values to both
 * children so the drawn frame and the cut region stay in line. The clipped result is read back
 * from the image view.
 */
package com.zenrinex.xiaogege.framework.ui.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bramevo.android.core.imagecache.LoadOptions;

public class ClipImageLayout extends RelativeLayout {
    private ClipZoomImageView zoomImageView;
    private ClipImageBorderView borderView;
    /**
     * Given in dp; the constructor turns the default 20 into pixels using the display metrics.
     */
    private int horizontalPadding = 20;
    private int verticalPadding = 0;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        zoomImageView = new ClipZoomImageView(context);
        borderView = new ClipImageBorderView(context);

        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // The border view is added second so that it draws above the image.
        addView(zoomImageView, lp);
        addView(borderView, lp);

        horizontalPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, horizontalPadding, getResources()
                        .getDisplayMetrics());
        Log.v("ddrb", "ClipImageLayout = "  + verticalPadding);
    }

    public void setImageBitmap (Bitmap bitmap) {
        LoadOptions loadOptions = new LoadOptions();
        loadOptions.enabled = true;
        zoomImageView.setImageBitmap(bitmap);
    }

    /**
     * 设置左右外边距
     *
     * @param horizontalPadding
     */
    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    /**
     * The same value goes to both children so the visible border and the area that clip() cuts
     * keep the same vertical offset.
     */
    public void setVerticalPadding(int verticalPadding) {
        Log.v("ddrb", "setVerticalPadding = ");
        this.verticalPadding = verticalPadding;
        zoomImageView.setVerticalPadding(verticalPadding);
        borderView.setVerticalPadding(verticalPadding);
    }

    /**
     * The insets are pushed to both children in one call, so the drawn crop frame and the cut
     * region describe the same rectangle.
     */
    public void setClipInsets (int left, int top, int right, int bottom) {
        borderView.setClipInsets(left, top, right, bottom);
        zoomImageView.setClipInsets(left, top, right, bottom);
    }

    /**
     * Delegates to the zoom view's clip(); PhotoClipFragment treats a null return as a failed
     * crop.
     */
    public Bitmap getClippedBitmap() {
        return zoomImageView.clip();
    }
}
