package com.bramevo.android.core.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bramevo.android.core.AppInfo;

/**
 * Draws pages under a coloured or transparent status bar (AppInfo.initStatusBar chooses the
 * colour and the icon shade) and pads views that must stay below it.
 */
public class StatusBarHelper {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * @param layoutFullScreen whether the page's content goes on under the status bar
     */
    public static void setStatusBar(Activity activity, boolean layoutFullScreen) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int flags = window.getDecorView().getSystemUiVisibility();
        if (layoutFullScreen) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        if (Build.VERSION.SDK_INT >= 23 && AppInfo.isStatusBarTextDark()) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        window.setStatusBarColor(AppInfo.getStatusBarColor() != 0 ? AppInfo.getStatusBarColor() : Color.TRANSPARENT);
    }

    /**
     * Makes the status bar transparent with the page's content under it.
     */
    public static void setTranslucentStatusBar(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Pads the view by the status bar's height when the page draws under the status bar.
     */
    public static void fitStatusBar(Activity activity, View view) {
        if (view != null && AppInfo.useCustomStatusBar()) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(activity),
                    view.getPaddingRight(), view.getPaddingBottom());
        }
    }
}
