/*
 * Small helpers for checking lists and for showing or hiding the soft keyboard through the
 * application context's InputMethodManager.
 */
package com.zenrinex.xiaogege.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.bramevo.android.core.AppInfo;

import java.util.List;

public class Method {

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.size() == 0;
    }

    /**
     * Uses the focused view's window token. With no focused view, nothing happens.
     */
    public static void hideKeyboard(Activity ac) {
        if (ac != null) {
            hideKeyboard(ac.getCurrentFocus());
        }
    }

    public static void showKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) AppInfo.getAppContext().getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(view, 0);
            }
        }
    }

    public static void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) AppInfo.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // HIDE_NOT_ALWAYS leaves a keyboard that was opened with SHOW_FORCED on screen.
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager
                        .HIDE_NOT_ALWAYS);
            }

        }
    }
}
