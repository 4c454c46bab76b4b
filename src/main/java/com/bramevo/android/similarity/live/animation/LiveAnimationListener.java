/*
 * Callbacks for a live animation starting and finishing playback.
 */
package com.bramevo.android.similarity.live.animation;

public interface LiveAnimationListener {

    /**
     * 动画播放开始
     * */
    void onAnimationStart();

    /**
     * 动画播放结束
     * */
    void onAnimationEnd();


}
