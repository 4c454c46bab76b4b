/*
 * Lays out three 120×40 children in a FlowLayout 300 pixels wide and checks where the third child
 * wraps and how the spacing is applied, then checks that a tap reports the child's index.
 */
package com.zenrinex.xiaogege.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The room's quick replies wrap in a FlowLayout and are sent by tapping one. */
@RunWith(RobolectricTestRunner.class)
public class FlowLayoutTest {

    /**
     * The position passed to the click listener; it stays -1 until a child is tapped.
     */
    private int tapped = -1;

    @Test
    public void aChildThatDoesNotFitStartsTheNextRowAndTapsGiveItsIndex() {
        Application app = RuntimeEnvironment.getApplication();
        FlowLayout layout = new FlowLayout(app);
        for (int i = 0; i < 3; i++) {
            View child = new View(app);
            child.setLayoutParams(new ViewGroup.LayoutParams(120, 40));
            layout.addView(child);
        }
        // An exact width of 300 with an unspecified height leaves the layout to choose its height
        // from its rows.
        layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, 300, layout.getMeasuredHeight());
        // The gap is 8 dp in pixels. At density 1, two children span 120 + 8 + 120 = 248, and a
        // third starting at 256 would end at 376, past 300, so it moves to a new row.
        int spacing = (int) (8 * app.getResources().getDisplayMetrics().density);

        assertEquals(0, layout.getChildAt(1).getTop());
        assertEquals(120 + spacing, layout.getChildAt(1).getLeft());
        assertEquals(40 + spacing, layout.getChildAt(2).getTop());
        assertEquals(0, layout.getChildAt(2).getLeft());
        // Two 40-pixel rows with one gap between them, which is 88 at density 1.
        assertEquals(80 + spacing, layout.getMeasuredHeight());

        layout.setOnItemClickListener(new FlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                tapped = position;
            }
        });
        // The click on child 2 reaches the listener with that child's index.
        layout.getChildAt(2).performClick();
        assertEquals(2, tapped);
    }
}
