package com.zenrinex.xiaogege.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zenrinex.xiaogege.framework.R;

/**
 * Opaque title bar whose buttons are set by string resource and take plain click listeners.
 */
public class CommonTopTitleNoTrans extends TopActionBar {

    public CommonTopTitleNoTrans(Context context) {
        super(context);
    }

    public CommonTopTitleNoTrans(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** White bar with dark text and a text-only left button. */
    public void setDefaultStyle() {
        setBackgroundColor(getResources().getColor(R.color.white));
        leftView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        rightView.setVisibility(View.GONE);
    }

    public void setLeftText(int resId) {
        leftView.setText(resId);
    }

    public void setCenterText(int resId) {
        titleView.setText(resId);
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }
}
