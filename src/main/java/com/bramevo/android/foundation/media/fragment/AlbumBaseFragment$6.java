package com.bramevo.android.foundation.media.fragment;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.foundation.media.R;

class AlbumBaseFragment$6 implements Runnable {
    // 提示倒计时，结束后隐藏提示
    AlbumBaseFragment fragment;
    /**
     * Each run lowers tipsCountdown by one and reposts itself a second later. Reaching zero
     * reposts at once, and that run fades out and hides the tips. Starting from 6, that is five
     * delayed reposts, about five seconds.
     */
    public void run() {
        if (fragment.tipsCountdown == 0) {
            Animation animation = AnimationUtils.loadAnimation(fragment.context, R.anim.photo_select_tips_out);
            fragment.tipsView.startAnimation(animation);
            fragment.tipsView.setVisibility(View.GONE);
        } else {
            fragment.tipsCountdown--;
            if (fragment.tipsCountdown == 0) {
                AppInfo.getUIHandler().post(this);
            } else {
                AppInfo.getUIHandler().postDelayed(this, 1000);
            }
        }
    }
}
