/*
 * Imitates a toast with a title-less, non-cancelable Dialog that closes itself after a set number
 * of milliseconds. Each constructor builds the dialog at once, either from an inflated layout or
 * from a given view. show() displays it and posts a delayed runnable on the AppInfo UI handler,
 * which dismisses the dialog and then calls the finish listener. A null view or a zero duration
 * leaves mDialog null, so show() displays nothing and the listener is never called.
 */
package com.bramevo.android.framework.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.bramevo.android.core.AppInfo;

/**
 * 用一个Dialog实现Toast
 */
public class ToastDialog {

    /**
     * Both durations are milliseconds and are passed straight to postDelayed as the delay.
     */
    public static final int LENGTH_SHORT = 1500;
    public static final int LENGTH_LONG  = 2500;

    private Dialog          mDialog      = null;
    /**
     * This 2500 ms default stays in place when createNewDialog returns early.
     */
    private int             mDuration    = 2500;

    private OnFinishListener mFinishListener = null;

    public interface OnFinishListener {
        void onFinished();
    }

    public ToastDialog(@NonNull Context context, @LayoutRes int layoutResID, int duration, OnFinishListener listener) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(layoutResID, null);
        createNewDialog(context, view, duration, listener);
    }

    public ToastDialog(@NonNull Context context, View view, int duration, OnFinishListener listener) {
        createNewDialog(context, view, duration, listener);
    }

    public ToastDialog(@NonNull Context context, @LayoutRes int layoutResID, OnFinishListener listener) {
        this(context, layoutResID, LENGTH_LONG, listener);
    }

    public ToastDialog(@NonNull Context context, View view, OnFinishListener listener) {
        this(context, view, LENGTH_LONG, listener);
    }

    private void createNewDialog(Context context, View view, int duration, OnFinishListener listener) {
        // Returning here leaves mDialog and mFinishListener null, which show() and the runnable
        // both treat as having nothing to do.
        if (view == null || duration == 0) {
            return;
        }

        mDuration = duration;

        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);
        // Since the back key cannot close the dialog, normally only the timer in show() ends it.
        mDialog.setCancelable(false);
        Window window = mDialog.getWindow();
        if (window != null && window.getDecorView() != null) {
            if (Build.VERSION.SDK_INT >= 21) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(0x00000000);
            }

            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        mFinishListener = listener;
    }

    public void show() {
        if (mDialog != null) {
            mDialog.show();
        }

        // The timer is posted on every call, even when there is no dialog. For example, calling
        // show() at 0 ms and at 1000 ms with 2500 ms dismisses the dialog at 2500 ms. The second
        // timer, at 3500 ms, then finds it not showing, so the listener fires once.
        AppInfo.getUIHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the dialog was already dismissed some other way, the listener is not called.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                    if (mFinishListener != null) {
                        mFinishListener.onFinished();
                    }
                }
            }
        }, mDuration);
    }
}
