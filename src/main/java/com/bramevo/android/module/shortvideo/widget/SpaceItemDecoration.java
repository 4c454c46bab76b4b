/*
 * Adds spacing around RecyclerView items. The layout is chosen by `orientation`: vertical or
 * horizontal lists, or any other value treated as a four-column grid.
 */
package com.bramevo.android.module.shortvideo.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int orientation = LinearLayoutManager.VERTICAL;

    private int spacing;
    private int spanCount = 4;

    public SpaceItemDecoration(int orientation, int spacing) {
        this.orientation = orientation;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);

        if (orientation == LinearLayoutManager.VERTICAL) {
            // Each item gets spacing below it and only the first item gets it above, so the list
            // has equal gaps, including at both ends.
            outRect.bottom = spacing;
            if (position == 0) {
                outRect.top = spacing;
            }
        } else if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.right = spacing;

            //第一条的左边加一个间距
            if (position == 0) {
                outRect.left = spacing;
            }

        } else {

            // `(position + 1) % spanCount` gives the column: 1 is the first column and 0 is the
            // last. Outer sides get the full spacing and inner sides get half, so two neighbours
            // add up to one full gap. For example, position 5 gives 2, a middle column, with half
            // on both sides.
            if ((position + 1) % spanCount == 1) {
                outRect.left = spacing;
            } else {
                outRect.left = spacing / 2;
            }

            if ((position + 1) % spanCount == 0) {
                outRect.right = spacing;
            } else {
                outRect.right = spacing / 2;
            }

            //第一行的上边用完整间距
            if ((position + 1) <= spanCount) {
                outRect.top = spacing;
            } else {
                outRect.top = spacing / 2;
            }

            outRect.bottom = spacing / 2;

        }

    }
}
