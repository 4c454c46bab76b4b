package com.zenrinex.xiaogege.listener;

import android.view.MotionEvent;

/**
 * Receives the touch events that an activity dispatches.
 */
public interface IDispatchTouchEvent {
    void dispatchTouch(MotionEvent ev);
}
