package com.bramevo.android.similarity.live.animation;

/**
 * 动画播放监听
 */
public abstract class AnimationListenerAdapter implements LiveAnimationListener {
}
