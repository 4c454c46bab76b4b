/*
 * Contract for gesture detectors: take touch events, report scaling or dragging, accept a
 * listener.
 */
package com.zenrinex.xiaogege.framework.view.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {
    boolean onTouchEvent(MotionEvent motionEvent);
    boolean isScaling();
    boolean isDragging();
    void setGestureListener(OnGestureListener onGestureListener);
}
