/*
 * Reads stv_item_space once and gives every item after the first a left offset of that size, so
 * the gaps fall only between items.
 */
package com.bramevo.android.module.shortvideo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bramevo.android.module.shortvideo.R;

/**
 * The gap between the items of a short-video list, from the list's stv_item_space attribute.
 */
public class StvItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public StvItemDecoration(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StvBaseRecyclerView);
        // 0 when the attribute is absent, which leaves no gap.
        space = a.getDimensionPixelSize(R.styleable.StvBaseRecyclerView_stv_item_space, 0);
        a.recycle();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 gets no offset, and so does a view with no adapter position, since that
        // reports -1.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = space;
        }
    }
}
