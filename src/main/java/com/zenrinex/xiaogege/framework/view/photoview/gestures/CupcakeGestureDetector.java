/*
 * Turns a touch stream into drag and fling callbacks on an OnGestureListener. ACTION_DOWN must
 * arrive first: it records the start point, clears the drag flag and obtains the VelocityTracker
 * fed by later moves and the release. getActiveX and getActiveY are the only coordinate source, so
 * a subclass can read another pointer. The listener is used without a null check, so it must be
 * set before a drag begins.
 */
package com.zenrinex.xiaogege.framework.view.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.bramevo.android.framework.utils.LogUtils;

public class CupcakeGestureDetector implements GestureDetector {

    protected OnGestureListener listener;
    private boolean dragging;
    /**
     * Last point used for drag deltas; package-visible so EclairGestureDetector can move it to a
     * new active pointer.
     */
    float lastX;
    float lastY;

    final float touchSlop;
    final float minimumFlingVelocity;
    private VelocityTracker velocityTracker;

    @Override
    public void setGestureListener(OnGestureListener onGestureListener) {
        this.listener=onGestureListener;
    }

    public CupcakeGestureDetector(Context context){
        // Both thresholds are scaled for screen density, so they are in pixels.
        final ViewConfiguration configuration= ViewConfiguration.get(context);
        minimumFlingVelocity=configuration.getScaledMinimumFlingVelocity();
        touchSlop=configuration.getScaledTouchSlop();
    }

    float getActiveX(MotionEvent motionEvent){
        return motionEvent.getX();
    }

    float getActiveY(MotionEvent motionEvent){
        return motionEvent.getY();
    }

    @Override
    public boolean isScaling() {
        return false;
    }

    @Override
    public boolean isDragging() {
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()){
            case MotionEvent.ACTION_DOWN:
               velocityTracker=VelocityTracker.obtain();
                if (null!=velocityTracker){
                    velocityTracker.addMovement(motionEvent);
                }else{
                    LogUtils.log("CupcakeGestureDetector","Velocity tracker is null");
                }
               lastX=getActiveX(motionEvent);
               lastY=getActiveY(motionEvent);
               dragging=false;
               break;
            case MotionEvent.ACTION_MOVE:
                final float x=getActiveX(motionEvent);
                final float y=getActiveY(motionEvent);
                final float dx=x-lastX,dy=y-lastY;
                // Until the slop is crossed, lastX and lastY stay at the down point, so the delta
                // grows from there; with a slop of 8, a move of (3,4) has length 5 and is ignored,
                // while (6,8) has length 10 and starts the drag, delivering onDrag(6,8).
                if (!dragging){
                    dragging=Math.sqrt(dx*dx+dy*dy)>=touchSlop;
                }
                if (dragging){
                    listener.onDrag(dx,dy);
                    lastX=x;
                    lastY=y;
                    if(null!=velocityTracker){
                        velocityTracker.addMovement(motionEvent);
                    }
                }
                break;
            // Cancel only releases the tracker; no fling is attempted.
            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker!=null){
                    velocityTracker.recycle();
                    velocityTracker=null;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A fling is considered only after the gesture became a drag; a tap ends with no
                // callback.
                if (dragging) {
                    if (velocityTracker!=null){
                        lastX = getActiveX(motionEvent);
                        lastY = getActiveY(motionEvent);

                        // Compute velocity in pixels per second
                        velocityTracker.addMovement(motionEvent);
                        velocityTracker.computeCurrentVelocity(1000);

                        // The faster axis decides; with a minimum of 100, vX=-300 and vY=50
                        // qualify because 300 >= 100, and onFling receives the negated velocities
                        // (300, -50).
                        final float vX = velocityTracker.getXVelocity(), vY = velocityTracker.getYVelocity();

                        // If the velocity reaches the minimum fling velocity, perform a fling
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minimumFlingVelocity) {
                            listener.onFling(lastX, lastY, -vX, -vY);
                        }
                    }
                }

                // Recycle Velocity Tracker
                if (velocityTracker!=null){
                    velocityTracker.recycle();
                    velocityTracker=null;
                }
                break;

        }
        // Every action is reported as consumed.
        return true;
    }
}
