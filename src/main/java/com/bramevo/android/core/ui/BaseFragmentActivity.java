package com.bramevo.android.core.ui;

import android.view.KeyEvent;

import com.bramevo.android.core.AppInfo;

/**
 * An activity that hosts fragments. A dialog or page may take over the back key and other keys
 * by registering itself as the listener while it is attached.
 */
public class BaseFragmentActivity extends BaseActivity {

    /**
     * Simple name of the fragment that resumed last, for crash reports.
     */
    public static String topFragmentName;

    private IOnBackPressedListener onBackPressedListener;
    private IOnKeyListener onKeyListener;

    public interface IOnBackPressedListener {
        /**
         * @return true when the back press was consumed
         */
        boolean onBackPressed();
    }

    public interface IOnKeyListener {
        boolean onKeyDown(int keyCode, KeyEvent event);

        boolean onKeyUp(int keyCode, KeyEvent event);
    }

    public IOnBackPressedListener getOnBackPressedListener() {
        return onBackPressedListener;
    }

    public void setOnBackPressedListener(IOnBackPressedListener listener) {
        onBackPressedListener = listener;
    }

    public IOnKeyListener getOnKeyListener() {
        return onKeyListener;
    }

    public void setOnKeyListener(IOnKeyListener listener) {
        onKeyListener = listener;
    }

    /**
     * The listener gets the back press first. Leaving the last page of the task also tells the
     * page callback that the user goes back to the home page.
     */
    @Override
    public void onBackPressed() {
        if (onBackPressedListener != null && onBackPressedListener.onBackPressed()) {
            return;
        }
        if (isTaskRoot() && AppInfo.getPageLifecycleListener() != null) {
            AppInfo.getPageLifecycleListener().backToHomePage(this);
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (onKeyListener != null && onKeyListener.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (onKeyListener != null && onKeyListener.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
