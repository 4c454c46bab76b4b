package com.bramevo.android.similarity.live.animation;

class LiveAnimationView$1 implements LiveAnimationListener {

    LiveAnimationView liveView;
    BaseLiveAnimationView animationView;

    @Override
    public void onAnimationStart() {
        if (liveView.listener != null) {
            liveView.listener.onAnimationStart();
        }
    }

    @Override
    public void onAnimationEnd() {
        // The child view is removed before the outer listener is told.
        liveView.removeChildView(animationView.getView());
        if (liveView.listener != null) {
            liveView.listener.onAnimationEnd();
        }
    }
}
