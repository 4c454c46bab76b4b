/*
 * A ViewPager with a 20dp gap between pages and a black background. It drops two exception types
 * thrown by the base class while intercepting touches, and lets callers fade only the background.
 */
package com.bramevo.android.module.shortvideo.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.similarity.utils.DensityUtils;

public class StvHackyViewPager extends ViewPager {
    public StvHackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        setPageMargin(DensityUtils.dip2px(AppInfo.getAppContext(), 20.0f));
        setBackgroundColor(Color.BLACK);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * If the base class throws either of these exceptions, the event is not intercepted and
     * returning false passes it on to the children, so the exception does not reach the caller.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // 忽略触摸处理中的异常
        } catch (ArrayIndexOutOfBoundsException e) {
            // 忽略触摸处理中的异常
        }
        return false;
    }

    /**
     * This overloads `View.setAlpha(float)` with an int and changes only the background drawable's
     * alpha, usually 0..255, not the pages. The background exists because `init` set a color.
     */
    public void setAlpha(int alpha) {
        getBackground().setAlpha(alpha);
    }
}
