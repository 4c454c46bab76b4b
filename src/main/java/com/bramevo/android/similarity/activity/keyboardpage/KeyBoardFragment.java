/*
 * Fragment for pages with a soft keyboard. Once setKeyboardLayout hands it a
 * KeyboardListenLinearLayout, that layout's show (-3) and hide (-2) events set the placeholder
 * panel's visibility and height, update keyboardShown, and pass the state to the overridable
 * handleKeyboardState hook. Visibility changes take effect 200 ms after each event.
 */
package com.bramevo.android.similarity.activity.keyboardpage;

import android.view.View;
import android.view.ViewGroup;

import com.bramevo.android.similarity.activity.HomeTabFragment;
import com.zenrinex.xiaogege.utils.KeyboardTool;

/**
 * 键盘fragment
 */

public class KeyBoardFragment extends HomeTabFragment {

    /**
     * Written after handleKeyboardState runs, so inside that hook it still holds the previous
     * state. KeyBoardTouchListener reads it to decide whether to open the keyboard.
     */
    public boolean keyboardShown;
    /** 附加面板，作为解决键盘弹出的虚拟view */
    public View panelView;
    /** 自定义根布局，为解决键盘弹起的根布局 */
    public KeyboardListenLinearLayout keyboardLayout;
    /** 键盘弹出时将附加面板设为INVISIBLE，否则设为GONE */
    public boolean hideWhenShown;

    @Override
    public String getPageBizName() {
        return super.getPageBizName();
    }

    @Override
    public boolean isClosePageAPM() {
        return super.isClosePageAPM();
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    /**
     * The layout must not be null. panelView should be assigned before the first keyboard event,
     * because the listener uses it without a null check.
     */
    public void setKeyboardLayout(KeyboardListenLinearLayout vKeyboard) {
        keyboardLayout = vKeyboard;
        registerKeyboardListener();
    }

    /**
     * 处理键盘状态
     */
    public void handleKeyboardState(int state) {
    }

    /**
     * 注册键盘状态监听
     */
    private void registerKeyboardListener() {
        // The layout also reports -1 on its first measurement. This switch has no case for -1, so
        // that event is ignored.
        keyboardLayout.setOnKeyboardStateChangedListener(new KeyboardListenLinearLayout.IOnKeyboardStateChangedListener() {
            @Override
            public void onKeyboardStateChanged(int state) {
                switch (state) {
                    // 键盘收起
                    case -2:
                        goneAfterDelay(panelView);
                        handleKeyboardState(-2);
                        keyboardShown = false;
                        break;
                    // 键盘弹出
                    case -3:
                        // Re-applies the window's soft input mode each time the keyboard opens,
                        // using the OR of two flags (value 19).
                        getActivity().getWindow().setSoftInputMode(16 | 3);
                        // INVISIBLE keeps the panel's space in the layout, while GONE removes it.
                        if(hideWhenShown) {
                            invisibleAfterDelay(panelView);
                        }else {
                            goneAfterDelay(panelView);
                        }
                        // This runs before the layout calls reportKeyboardHeight for the same
                        // show, so the height read here is the one stored by an earlier show.
                        updatePanelHeight();
                        handleKeyboardState(-3);
                        keyboardShown = true;
                        break;
                }
            }
        });
    }

    /**
     * 更新附加面板高度，与键盘一致
     */
    private void updatePanelHeight() {
        int targetHeight = KeyboardTool.getKeyboardHeight();
        ViewGroup.LayoutParams layoutParams = panelView.getLayoutParams();
        layoutParams.height = targetHeight;
        // Setting the edited params again makes the view request a new layout with the new height.
        panelView.setLayoutParams(layoutParams);
    }

    /**
     * Acts only on an INVISIBLE view and leaves a VISIBLE panel as it is; the view is hidden 200 ms
     * later, without blocking the calling thread.
     */
    private void goneAfterDelay(final View view){
        if(view.getVisibility() == View.INVISIBLE){
            // The visibility is not checked again when the runnable fires, so a change made within
            // the 200 ms is overwritten.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.GONE);
                }
            }, 200);
        }
    }

    /**
     * Changes only a VISIBLE view, 200 ms later; package-private so KeyBoardTouchListener can call
     * it.
     */
    void invisibleAfterDelay(final View view){
        if(view.getVisibility() == View.VISIBLE){
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.INVISIBLE);
                }
            }, 200);
        }
    }

}
