/*
 * Global layout listener that reports changes in the gap between the view's height and the bottom
 * of the window's visible frame.
 */
package com.bramevo.android.module.shortvideo.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

final class StvSoftKeyboardUtil$1 implements ViewTreeObserver.OnGlobalLayoutListener {

    int previousHeight;

    View view;
    StvSoftKeyboardUtil.OnSoftKeyboardChangeListener listener;

    @Override
    public void onGlobalLayout() {
        // Compare the visible display frame with the view's height
        Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);
        int bottom = r.bottom;
        int screenHeight = view.getHeight();
        int offset = screenHeight - bottom;

        // Notifies only when the offset changes. previousHeight starts at 0, so the first layout
        // notifies only if the offset is nonzero. For example, bottom 1500 and height 2000 give a
        // rate of 0.75, so the second argument is true.
        if (previousHeight != offset) {
            double rate = (double) bottom / screenHeight;
            boolean isSoftKeyboardOpened = rate > 0.8;
            listener.a(offset, !isSoftKeyboardOpened);
        }

        previousHeight = offset;
    }
}
