/*
 * Draws a horizontal row of page dots for the gift panel, with one dot highlighted and the rest
 * normal. createIndicators builds the dots once and keeps each dot's ImageView in indicatorViews.
 * setIndicatorCount then shows only a leading subset, and setSelectedIndex moves the highlight;
 * both work on that same list. The two dot bitmaps are decoded once in the constructor and shared
 * by every dot.
 */
package com.zenrinex.xiaogege.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.framework.utils.DisplayUtil;

import java.util.ArrayList;

public class LiveGiftIndicatorView extends LinearLayout {
    /**
     * Null until createIndicators runs; after that it holds the dot ImageViews in display order,
     * each wrapped in its own RelativeLayout child of this view.
     */
    private ArrayList<ImageView> indicatorViews;
    private Bitmap selectedBitmap;
    private Bitmap normalBitmap;
    private Context context;
    private int pointSizePx;
    private int pointSizeDp = 12;


    public LiveGiftIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(HORIZONTAL);
        // Every dot cell is a square of this size, 12dp converted to pixels; the image is centred
        // inside it.
        pointSizePx = DisplayUtil.dip2px(pointSizeDp);

        selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.live_gift_indicator_point_select);
        normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.live_gift_indicator_point_nomal);
    }

    public void createIndicators(int count) {
        // Builds only on the first call. Later calls, even with a different count, keep the
        // existing dots, so the number shown is changed through setIndicatorCount.
        if (indicatorViews != null) {
            return;
        }
        indicatorViews = new ArrayList<>();


        for (int i = 0; i < count; i++) {
            RelativeLayout rl = new RelativeLayout(context);

            LinearLayout.LayoutParams parentParams = new LayoutParams(pointSizePx,
                    pointSizePx);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);


            ImageView imageView = new ImageView(context);


            // Dot 0 starts highlighted, so a freshly built row shows the first page as current.
            if (i == 0) {
                imageView.setImageBitmap(selectedBitmap);
                rl.addView(imageView, params);

            } else {
                imageView.setImageBitmap(normalBitmap);
                rl.addView(imageView, params);
            }


            addView(rl, parentParams);
            indicatorViews.add(imageView);
        }
    }

    public void setIndicatorCount(int count) {
        // Only shows or hides dots that were already built; asking for more dots than exist
        // changes nothing.
        if (indicatorViews == null || count > indicatorViews.size()) {
            return;
        }
        for (int i = 0; i < indicatorViews.size(); i++) {
            if (i >= count) {
                // Hiding the wrapper as well as the image removes the whole cell from the row. For
                // example, with 5 dots built, setIndicatorCount(3) leaves three dots and no gap.
                indicatorViews.get(i).setVisibility(GONE);
                ((View)indicatorViews.get(i).getParent()).setVisibility(GONE);
            } else {
                indicatorViews.get(i).setVisibility(VISIBLE);
                ((View)indicatorViews.get(i).getParent()).setVisibility(VISIBLE);
            }
        }

    }

    public void setSelectedIndex(int index) {
        for (ImageView imageView : indicatorViews) {
            // Resets every dot first, so at most one stays selected; an index at or past the end
            // leaves all dots normal.
            imageView.setImageBitmap(normalBitmap);
        }
        if (indicatorViews != null && indicatorViews.size() > index) {
            indicatorViews.get(index).setImageBitmap(selectedBitmap);
        }
    }

}
