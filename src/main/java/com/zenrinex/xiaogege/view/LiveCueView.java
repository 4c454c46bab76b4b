/*
 * Controls a cue view shown with a mask inside a popup window. `hide` fades the mask from 0.5 to 0
 * and plays a zoom-out on the cue, then marks the cue `GONE`. It dismisses the popup 320 ms later,
 * once the 300 ms fade has run. `MyPopupWindow` sends its own `dismiss` through `hide`, so any
 * dismissal plays the exit animation. `startFloatAnimation` bobs the cue up and down.
 */
package com.zenrinex.xiaogege.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.PopupWindow;

import com.bramevo.android.core.AppInfo;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.framework.utils.DisplayUtil;

public class LiveCueView {
    public View maskView;
    public View cueView;
    public Context context;
    /**
     * Read by `LiveCueView$4` to decide whether the float animation restarts.
     */
    boolean loopAnimation;
    private MyPopupWindow popupWindow;

    class MyPopupWindow extends PopupWindow {
        LiveCueView owner;

        @Override
        public void dismiss() {
            try {
                // `hide` later calls `safeDismiss`, which uses `super.dismiss`, so this override
                // is not re-entered. If `hide` throws, the popup is dismissed directly instead.
                owner.hide();
            }catch (Exception ex) {
                safeDismiss();
            }
        }

        // 仅在 Activity 未结束且未销毁时关闭弹窗
        public void safeDismiss() {
            // `isDestroyed` needs API 17. On older versions, or with a non-`Activity` context, the
            // popup is left open.
            if(owner.context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                    && !((Activity) owner.context).isFinishing()
                    && !((Activity) owner.context).isDestroyed()) {
                super.dismiss();
            }
        }
    }

    public void hide() {
        // 如果当前cueView 已隐藏，则直接返回，不再继续
        if(cueView.getVisibility() == View.GONE) {
            return;
        }

        // The 320 ms delay lets the 300 ms mask fade finish before the popup window is removed.
        AppInfo.getUIHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (popupWindow != null) {
                    popupWindow.safeDismiss();
                }
            }
        }, 320);

        this.animateOut();
        // Set right after the exit animations start; this `GONE` is what makes later `hide` calls
        // return early.
        cueView.setVisibility(View.GONE);
    }

    public void animateOut() {
        AlphaAnimation aa = new AlphaAnimation(0.5f,0.0f);
        aa.setDuration(300);
        // `fillAfter` keeps the mask at alpha 0 after the fade instead of snapping back.
        aa.setFillAfter(true);
        maskView.startAnimation(aa);

        Animation zoomOutAnim = AnimationUtils.loadAnimation(context, R.anim.push_center_out);
        cueView.startAnimation(zoomOutAnim);
    }

    final void startFloatAnimation() {
        int p1 = DisplayUtil.dip2px(3.6f);
        int p2 = DisplayUtil.dip2px(3.6f);
        int p3 = DisplayUtil.dip2px(3.6f);

        // Ten keyframes give nine linear segments of about 556 ms each within 5000 ms. Every swing
        // is ±3.6dp, and the view ends back at offset 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(cueView, "translationY",
                0f, p1, -p1, p1, -p1, p2, -p2, p3, -p3, 0f).setDuration(5000);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

}
