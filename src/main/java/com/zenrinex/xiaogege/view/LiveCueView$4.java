package com.zenrinex.xiaogege.view;

import android.view.animation.Animation;

/**
 * Animation listener that restarts the owner's float animation each time an animation ends. It
 * does so only while `owner.loopAnimation` is true, and ignores start and repeat events.
 */
class LiveCueView$4 implements Animation.AnimationListener {
    LiveCueView owner;

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if(owner.loopAnimation) {
            owner.startFloatAnimation();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
