package com.zenrinex.xiaogege.ui.base;

import com.bramevo.android.framework.ui.SimpleFragment;
import com.zenrinex.xiaogege.view.KeyboardListenLinearLayout;

/**
 * A page with a text input: it follows the soft keyboard through the page's
 * KeyboardListenLinearLayout and tells onKeyboardStateChanged when the keyboard shows (-3) or
 * hides (-2).
 */
public abstract class KeyBoardFragment extends SimpleFragment {

    public static final int KEYBOARD_SHOWN = -3;
    public static final int KEYBOARD_HIDDEN = -2;

    private static boolean keyboardShown;

    /**
     * Whether the soft keyboard of the page that showed it last is up.
     */
    public static boolean isKeyboardShown() {
        return keyboardShown;
    }

    protected void bindKeyboardLayout(KeyboardListenLinearLayout layout) {
        layout.setOnKeyboardStateChangedListener(new KeyboardListenLinearLayout.IOnKeyboardStateChangedListener() {
            @Override
            public void onStateChanged(int state) {
                if (state == KEYBOARD_SHOWN || state == KEYBOARD_HIDDEN) {
                    keyboardShown = state == KEYBOARD_SHOWN;
                    onKeyboardStateChanged(state);
                }
            }
        });
    }

    /**
     * @param state KEYBOARD_SHOWN or KEYBOARD_HIDDEN
     */
    public void onKeyboardStateChanged(int state) {
    }
}
