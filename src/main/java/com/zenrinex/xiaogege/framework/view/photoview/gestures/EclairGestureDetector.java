/*
 * Adds multi-pointer handling to CupcakeGestureDetector by following one active pointer id. Before
 * delegating each event, onTouchEvent updates that id from down, up, cancel and pointer-up actions
 * and resolves its current index. The overridden getActiveX and getActiveY then read coordinates
 * at that index.
 */
package com.zenrinex.xiaogege.framework.view.photoview.gestures;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;

import com.zenrinex.xiaogege.framework.view.photoview.Compat;

@TargetApi(5)
public class EclairGestureDetector extends CupcakeGestureDetector {

    public EclairGestureDetector(Context context) {
        super(context);
    }

    /**
     * -1 means no active pointer; up and cancel set it back to -1.
     */
    private int activePointerId=-1;

    private int activePointerIndex=0;

    @Override
    float getActiveX(MotionEvent motionEvent) {
        // If reading at the stored index throws, the coordinate of the first pointer is returned
        // instead.
        try {
            return motionEvent.getX(activePointerIndex);
        } catch (Exception e) {
            return motionEvent.getX();
        }
    }

    @Override
    float getActiveY(MotionEvent motionEvent) {
        try {
            return motionEvent.getY(activePointerIndex);
        } catch (Exception e) {
            return motionEvent.getY();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                activePointerId=motionEvent.getPointerId(0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId=-1;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int pointerIndex= Compat.getPointerIndex(motionEvent.getAction());
                final int pointerId=motionEvent.getPointerId(pointerIndex);
                if (pointerId==activePointerId){
                    // The active pointer went up, switch to the other one
                    final int newPointerIndex=pointerIndex == 0 ? 1 : 0;
                    // Moving lastX and lastY to the remaining pointer stops the next move delta
                    // from jumping by the gap between fingers; if index 0 leaves, the pointer at
                    // index 1 takes over, and the reverse.
                    activePointerId=motionEvent.getPointerId(newPointerIndex);
                    this.lastX=motionEvent.getX(newPointerIndex);
                    this.lastY=motionEvent.getY(newPointerIndex);
                }
                break;
        }

        // With no active pointer, pointer id 0 is looked up instead.
        activePointerIndex=motionEvent.findPointerIndex(activePointerId==-1? 0 : activePointerId);
        // An IllegalArgumentException from the base handling is swallowed and the event still
        // counts as consumed.
        try {
            return super.onTouchEvent(motionEvent);
        } catch (IllegalArgumentException ignore) {
            return true;
        }
    }
}
