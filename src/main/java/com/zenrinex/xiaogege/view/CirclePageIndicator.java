/*
 * Draws its dots from the pager's adapter count and current item on every onDraw. setViewPager
 * hooks page selection and, if the adapter is already set, its data changes, so either one redraws
 * the row.
 */
package com.zenrinex.xiaogege.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * One dot a page of a ViewPager, the current page's filled white, the others grey, centred.
 */
public class CirclePageIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int interval;
    private float radius;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is 3dp and the default gap is three radii (9dp), both in pixels; at density 2
        // that is 6px and 18px.
        radius = 3 * context.getResources().getDisplayMetrics().density;
        interval = (int) (3 * radius);
    }

    /** The space between two dots (px). */
    public void setInterval(int interval) {
        this.interval = interval;
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        // Only an adapter already set here is observed; one set on the pager later redraws the row
        // only on a page selection.
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    invalidate();
                }
            });
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        // The row spans count diameters plus count-1 gaps, and x starts at the first centre. With
        // 3 dots, radius 6 and gap 18 the row is 72px wide, so in a 200px view the centres fall at
        // 70, 100 and 130.
        float width = count * 2 * radius + (count - 1) * interval;
        float x = (getWidth() - width) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // Dots other than the current one are white at half alpha (0x80).
            paint.setColor(i == viewPager.getCurrentItem() ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + interval;
        }
    }
}
