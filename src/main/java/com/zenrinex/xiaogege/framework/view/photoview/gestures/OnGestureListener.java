/*
 * Receiver for drag deltas, fling start points and velocities, and scale factors with focus.
 */
package com.zenrinex.xiaogege.framework.view.photoview.gestures;

public interface OnGestureListener {
    void onDrag(float dx, float dy);
    void onFling(float startX, float startY, float velocityX, float velocityY);
    void onScale(float scaleFactor, float focusX, float focusY);
}
