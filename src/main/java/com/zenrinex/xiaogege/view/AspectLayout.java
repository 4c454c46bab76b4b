/*
 * Stores the last measure specs received while the soft keyboard looks closed, and reuses them
 * while it looks open. This keeps the layout at its size instead of shrinking over the keyboard.
 */
package com.zenrinex.xiaogege.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.bramevo.android.framework.utils.LogUtils;

public class AspectLayout extends RelativeLayout {

    private int savedWidthSpec;
    private int savedHeightSpec;

    public AspectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LogUtils.log("AspectLayout","onMeasure"," width=[", MeasureSpec.toString(widthMeasureSpec),
                "] height=[",MeasureSpec.toString(heightMeasureSpec),"]");
        Rect r = new Rect();

        getWindowVisibleDisplayFrame(r);
        // Despite its name, this value is the visible window height. With a root of 2000 px and a
        // visible frame of 1200 px, the difference of 800 exceeds 2000/4 = 500, so the keyboard is
        // treated as open.
        int statusBarHeight  = r.bottom - r.top;

        int height = getRootView().getHeight();
        int heightDifference = height - statusBarHeight;
        boolean isKeyboardOpen = heightDifference > height / 4;

        if (isKeyboardOpen) {
            // 键盘弹起
            super.onMeasure(savedWidthSpec, savedHeightSpec);
        } else {
            // 键盘收起
            savedWidthSpec = widthMeasureSpec;
            savedHeightSpec = heightMeasureSpec;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
