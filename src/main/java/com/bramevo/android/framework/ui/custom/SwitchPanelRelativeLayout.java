/*
 * A RelativeLayout panel whose visibility changes and measuring are routed through a
 * SwitchPanelLayoutHandler built in every constructor. setVisibility asks the handler whether to
 * swallow a request. onMeasure passes on whatever specs the handler returns.
 * KeyboardListenLinearLayout drives the panel through handleHide, handleShow and onKeyboardShowing
 * as the keyboard comes and goes.
 */
package com.bramevo.android.framework.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class SwitchPanelRelativeLayout extends RelativeLayout {
    private SwitchPanelLayoutHandler mPanelLayoutHandler;

    public SwitchPanelRelativeLayout(Context context) {
        super(context);
        this.init(null);
    }


    public SwitchPanelRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(attrs);

    }

    public SwitchPanelRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(attrs);
    }


    private void init(AttributeSet attrs) {
        // Every constructor calls this because setVisibility and onMeasure dereference the
        // handler.
        mPanelLayoutHandler = new SwitchPanelLayoutHandler(this);
    }

    @Override
    public void setVisibility(int visibility) {
        // A true result drops the request and keeps the current visibility.
        if (mPanelLayoutHandler.filterSetVisibility(visibility)) {
            return;
        }
        super.setVisibility(visibility);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] measureSpecs = mPanelLayoutHandler.processOnMeasure(widthMeasureSpec, heightMeasureSpec);
        // The handler may substitute its own specs; index 0 holds the width and index 1 the
        // height.
        super.onMeasure(measureSpecs[0], measureSpecs[1]);
    }

    public boolean isKeyboardShowing() {
        return mPanelLayoutHandler.isKeyboardShowing();
    }

    public boolean isVisible() {
        return mPanelLayoutHandler.isVisible();
    }

    public void handleShow() {
        // Goes straight to the superclass, skipping the handler's filter, so the panel becomes
        // visible whatever the handler would decide.
        super.setVisibility(View.VISIBLE);
    }

    public void handleHide() {
        mPanelLayoutHandler.handleHide();
    }

    public void onKeyboardShowing(boolean showing) {
        mPanelLayoutHandler.setIsKeyboardShowing(showing);
    }

    
}
