package com.bramevo.android.module.shortvideo.contract;

/**
 * Told when the user drags an edge of the trim range; left and right are the range's edges in
 * pixels of the thumbnail strip.
 */
public interface ITrimDragScaleVListener {
    void onRangeChanged(int left, int right);
}
