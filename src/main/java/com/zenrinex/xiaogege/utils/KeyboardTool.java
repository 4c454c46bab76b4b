/*
 * Caches the soft keyboard height in a static field loaded from preferences when the class
 * initializes, and writes changes back. It can also show the keyboard for the focused view.
 */
package com.zenrinex.xiaogege.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.bramevo.android.core.AppInfo;

public class KeyboardTool {
    private static int keyboardHeight;

    static {
        keyboardHeight = SharePreferenceUtils.getLeyBoardHeight();
    }

    public static void setKeyboardHeight(final int height) {
        // Preferences are written only when the height changes, so repeating the same height does
        // no I/O.
        if (KeyboardTool.keyboardHeight != height) {
            KeyboardTool.keyboardHeight = height;
            SharePreferenceUtils.setLeyBoardHeight(height);
        }
    }

    public static int getKeyboardHeight() {
        // 0 means no height has been recorded; the fallback is 40% of the screen height, so a
        // 2000px screen gives 800.
        if (KeyboardTool.keyboardHeight != 0) {
            return KeyboardTool.keyboardHeight;
        }
        return (int)(AppInfo.screenHeight * 0.4f);
    }

    /**
     * Shows the soft keyboard for the view that has focus; without one nothing shows.
     */
    public static void showKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
