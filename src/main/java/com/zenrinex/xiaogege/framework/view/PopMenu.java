/*
 * Wraps a caller-supplied menu view with a black dimming mask inside a full-screen PopupWindow and
 * animates both in and out. show positions the window below an anchor; after 50 ms it fades the
 * mask to half opacity and slides the menu in. hide reverses the animations and dismisses the
 * window 320 ms later through dismissRunnable on the app UI handler. The window subclass routes
 * ordinary dismissals through hide so they animate too.
 */
package com.zenrinex.xiaogege.framework.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;

import com.bramevo.android.core.AppInfo;
import com.zenrinex.xiaogege.framework.R;

public class PopMenu {
    public Context context;
    public ViewGroup container;//弹出窗的包裹控件布局
    public View maskView;//遮罩布局
    public View menuView;//子控件布局
    public MyPopupWindow popupWindow;//弹出视图

    /**
     * Calls dismissImmediately so the real dismissal skips the animated override and does not
     * re-enter hide.
     */
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            popupWindow.dismissImmediately();
        }
    };

    public PopMenu(Context context, View menuView) {
        this.context = context;
        container = new RelativeLayout(context);

        maskView = new View(context);
        maskView.setBackgroundColor(Color.BLACK);
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopMenu.this.hide();
            }
        });

        this.menuView = menuView;

        // This and createLayoutParams run from the constructor, so subclass overrides execute
        // before the subclass's own fields are initialised.
        if (getMenuBackgroundColor() != 0) {
            this.menuView.setBackgroundColor(getMenuBackgroundColor());
        }
        this.menuView.setVisibility(View.GONE);

        // The mask is added first, so the menu is drawn above it; tapping the mask hides the menu.
        container.addView(maskView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // 布局参数子控件创建，可以重写
        container.addView(this.menuView, createLayoutParams());

        popupWindow = new MyPopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A background drawable is set so that outside touches and back presses reach the window's
        // dismiss.
        popupWindow.setBackgroundDrawable(this.context.getResources().getDrawable(android.R.color.transparent));
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.update();
    }

    /**
     * 子控件在父布局中显示的属性，可以重写
     */
    public RelativeLayout.LayoutParams createLayoutParams() {
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 设置子布局的背景颜色，可以重写
     */
    @ColorInt
    public int getMenuBackgroundColor() {
        return context.getResources().getColor(R.color.color_c);
    }

    public void show(View anchor) {
        // Cancels a pending delayed dismissal from an earlier hide, which would otherwise close
        // the newly shown popup.
        AppInfo.getUIHandler().removeCallbacks(dismissRunnable);
        maskView.clearAnimation();
        menuView.clearAnimation();

        if (popupWindow.isShowing()) {
            popupWindow.dismissImmediately();
        }

        // Below API 24 the window drops down from the anchor. From API 24 it is placed at the
        // anchor's bottom edge in screen coordinates, which needs an Activity context for the
        // cast.
        if (Build.VERSION.SDK_INT < 24) {
            popupWindow.showAsDropDown(anchor);
        } else {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            int y = location[1] + anchor.getHeight();

            if (Build.VERSION.SDK_INT >= 25) {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                // Limits the window to the space below the anchor. For example, an anchor at y 200
                // with height 100 on a 1920 px display gives y 300 and height 1620.
                int windowHeight = wm.getDefaultDisplay().getHeight();
                popupWindow.setHeight(windowHeight - y);
            }
            popupWindow.showAtLocation(((Activity)context).getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, y);
        }

        // Both views start hidden so the delayed animations begin from nothing rather than
        // flashing at full opacity.
        menuView.setVisibility(View.GONE);
        maskView.setVisibility(View.GONE);

        AppInfo.getUIHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 0.5F);
                alphaAnimation.setDuration(200);
                // Fill-after keeps the mask at 0.5 alpha after the fade ends.
                alphaAnimation.setFillAfter(true);
                maskView.startAnimation(alphaAnimation);
                maskView.setVisibility(View.VISIBLE);

                menuView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_top_in2));
                menuView.setVisibility(View.VISIBLE);
            }
        }, 50L);
    }

    public void hide() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5F, 0.0F);
        alphaAnimation.setDuration(200);
        alphaAnimation.setFillAfter(true);
        maskView.startAnimation(alphaAnimation);

        // The menu is marked gone before its exit animation starts; the animation still plays on
        // the view.
        menuView.setVisibility(View.GONE);
        menuView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_top_out2));

        // The delay outlasts the 200 ms mask fade before the window is removed.
        AppInfo.getUIHandler().postDelayed(dismissRunnable, 320L);
    }

    public class MyPopupWindow extends PopupWindow {
        public MyPopupWindow(View contentView, int width, int height, boolean focusable) {
            super(contentView, width, height, focusable);
        }

        /**
         * System-initiated dismissals animate through hide; if hide throws, the window closes at
         * once instead.
         */
        @Override
        public void dismiss() {
            try {
                PopMenu.this.hide();
            } catch (Exception ex) {
                dismissImmediately();
            }
        }

        public void dismissImmediately() {
            super.dismiss();
        }
    }

}
