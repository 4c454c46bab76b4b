package com.bramevo.android.framework.ui.custom;

import android.view.View;

import com.zenrinex.xiaogege.utils.KeyboardTool;

/**
 * Lets a panel (emoji, gifts...) take the soft keyboard's place: while the keyboard shows, the
 * panel is hidden and a request to show it waits until the keyboard goes; when shown, the panel is
 * as tall as the keyboard was, so the page above it does not jump.
 */
public class SwitchPanelLayoutHandler {

    private final View panelLayout;
    private boolean hidden;
    private boolean keyboardShowing;

    public SwitchPanelLayoutHandler(View panelLayout) {
        this.panelLayout = panelLayout;
    }

    /**
     * @return true when the call is consumed: showing the panel waits while the keyboard shows
     */
    public boolean filterSetVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            hidden = false;
            return keyboardShowing;
        }
        hidden = true;
        return false;
    }

    /**
     * The panel's height is the keyboard's; a hidden panel takes no room.
     */
    public int[] processOnMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (hidden) {
            return new int[]{widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY)};
        }
        return new int[]{widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(KeyboardTool.getKeyboardHeight(), View.MeasureSpec.EXACTLY)};
    }

    public void handleHide() {
        panelLayout.setVisibility(View.GONE);
    }

    public boolean isVisible() {
        return !hidden;
    }

    public boolean isKeyboardShowing() {
        return keyboardShowing;
    }

    public void setIsKeyboardShowing(boolean showing) {
        keyboardShowing = showing;
    }
}
