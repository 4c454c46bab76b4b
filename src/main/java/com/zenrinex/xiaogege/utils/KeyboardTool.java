package com.zenrinex.xiaogege.utils;

import com.bramevo.android.core.AppInfo;

public class KeyboardTool {
    private static int keyboardHeight;

    static {
        // A stored height of 0 means that no height is known.
        keyboardHeight = SharePreferenceUtils.getLeyBoardHeight();
    }

    public static void setKeyboardHeight(final int height) {
        // Writes to preferences only when the value changes.
        if (KeyboardTool.keyboardHeight != height) {
            KeyboardTool.keyboardHeight = height;
            SharePreferenceUtils.setLeyBoardHeight(height);
        }
    }

    public static int getKeyboardHeight() {
        if (KeyboardTool.keyboardHeight != 0) {
            return KeyboardTool.keyboardHeight;
        }
        // Fallback is 40% of the screen height, e.g. 2000 px gives 800.
        return (int)(AppInfo.screenHeight * 0.4f);
    }
}
