/*
 * A LinearLayout that watches for the soft keyboard appearing and disappearing during its own
 * measure passes and reports each change to a registered listener. It compares the window's
 * visible display frame with the root view to decide whether the keyboard is up. On each measure
 * while a listener is set, it searches once for a SwitchPanelRelativeLayout descendant, sends INIT
 * on the first pass, and afterwards sends SHOW or HIDE only when the state flips. It also hides or
 * restores that panel to match. The first global layout records the visible frame height, which
 * saveKeyboardHeight uses as its baseline; those height reads cast the context to Activity.
 */
package com.bramevo.android.framework.ui.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.bramevo.android.core.AppInfo;
import com.zenrinex.xiaogege.utils.KeyboardTool;

@SuppressLint("NewApi")
public class KeyboardListenLinearLayout extends LinearLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * State codes handed to onKeyboardStateChanged as ints; this class itself sends only INIT,
     * HIDE and SHOW.
     */
    public static final byte KEYBOARD_STATE_INIT = -1;
    public static final byte KEYBOARD_STATE_HIDE = -2;
    public static final byte KEYBOARD_STATE_SHOW = -3;
    public static final byte EMOTION_STATE_SHOW = -4;
    public static final byte FUNCTION_STATE_SHOW = -5;

    private IOnKeyboardStateChangedListener onKeyboardStateChangedListener;
    /**
     * Makes the first measure with a listener send INIT instead of testing the keyboard, so there
     * is no earlier state to compare against.
     */
    private boolean mHasInit = false;
    /**
     * Last reported keyboard state; SHOW and HIDE fire only when a measure finds a different
     * state, so repeated passes send nothing.
     */
    private boolean mHasKeyboard = false;
    /**
     * Visible frame height taken at the first global layout; 0 until then.
     */
    private int preRootHeight;
    /**
     * First SwitchPanelRelativeLayout found in this subtree; while it is null the search is
     * retried on every measure.
     */
    private SwitchPanelRelativeLayout mPanelLayout;

    public KeyboardListenLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Registered for a single callback, because onGlobalLayout removes it.
        this.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public KeyboardListenLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardListenLinearLayout(Context context) {
        this(context, null);
    }

    public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener onKeyboardStateChangedListener) {
        this.onKeyboardStateChangedListener = onKeyboardStateChangedListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (onKeyboardStateChangedListener != null) {
            if (mPanelLayout == null) {
                // findPanelLayout stores its result in mPanelLayout, so the return value is not
                // needed here.
                findPanelLayout(this);
            }
            if (!mHasInit) {
                mHasInit = true;
                if (onKeyboardStateChangedListener != null) {
                    onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_INIT);
                }
            } else {
                if (isKeyboardShown(getRootView())) {
                    if (!mHasKeyboard) {
                        if (mPanelLayout != null) {
                            // On a hidden-to-shown flip, the panel is hidden and flagged as
                            // keyboard-showing, which is what lets the hide branch restore it
                            // later.
                            mPanelLayout.handleHide();
                            mPanelLayout.onKeyboardShowing(true);
                        }

                        mHasKeyboard = true;
                        onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_SHOW);

                        saveKeyboardHeight();
                    }
                } else {
                    if (mHasKeyboard) {
                        // The panel is shown again only if the show branch flagged it.
                        if (mPanelLayout != null && mPanelLayout.isKeyboardShowing()) {
                            mPanelLayout.onKeyboardShowing(false);
                            mPanelLayout.handleShow();
                        }

                        mHasKeyboard = false;
                        onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_HIDE);
                    }
                }
            }
        }
        // Detection runs before the parent measure, so the panel's flag and visibility are already
        // updated when its own onMeasure runs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The keyboard height is the gap between the current visible height and the first-layout
     * height, with AppInfo.screenHeightPixels used while that is still 0. For example, 1920 and 1100 give 820,
     * which beats 1920 / 5 = 384 and is passed on; gaps of a fifth or less are dropped.
     */
    private void saveKeyboardHeight() {
        Rect r = new Rect();
        ((Activity) getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // Falls back to AppInfo only if the global layout has not yet recorded a height.
        int mPreRootHeight = preRootHeight == 0 ? AppInfo.screenHeightPixels : preRootHeight;
        int keyboardHeight = Math.abs(r.bottom - r.top - mPreRootHeight);
        boolean isBigChange = Math.abs(keyboardHeight) > (mPreRootHeight / 5);
        if (keyboardHeight != 0 && isBigChange) {
            KeyboardTool.setKeyboardHeight(keyboardHeight);
        }
    }

    /**
     * A visible bottom equal to AppInfo.realScreenHeight counts as hidden. Otherwise the keyboard counts as shown
     * when the gap exceeds 100dp, which is 300px at density 3.
     */
    private boolean isKeyboardShown(View rootView) {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        if (r.bottom == AppInfo.realScreenHeight) {
            return false;
        }

        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        // Height of the root view that lies below the visible frame, which is the area covered by
        // the keyboard.
        int heightDiff = rootView.getBottom() - r.bottom;
        return heightDiff > 100 * dm.density;
    }

    @Override
    public void onGlobalLayout() {
        // Removing the listener here means the baseline height is taken from the first layout
        // only.
        this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        initRootHeight();
    }

    private void initRootHeight() {
        Rect r = new Rect();
        ((Activity) getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // For example, with top 72 and bottom 1920 the baseline is 1848.
        preRootHeight = r.bottom - r.top;
    }

    public interface IOnKeyboardStateChangedListener {
        void onKeyboardStateChanged(int state);
    }

    /**
     * Depth-first, pre-order search that caches and returns the first match in child order, or
     * null if the subtree has none.
     */
    private SwitchPanelRelativeLayout findPanelLayout(View v) {
        if (mPanelLayout != null) {
            return mPanelLayout;
        }

        if (v instanceof SwitchPanelRelativeLayout) {
            mPanelLayout = (SwitchPanelRelativeLayout) v;
            return mPanelLayout;
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                SwitchPanelRelativeLayout sv = findPanelLayout(((ViewGroup) v).getChildAt(i));
                if (sv != null) {
                    mPanelLayout = sv;
                    return mPanelLayout;
                }
            }
        }

        return null;
    }
}
