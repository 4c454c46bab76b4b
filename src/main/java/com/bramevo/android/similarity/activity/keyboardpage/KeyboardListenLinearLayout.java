/*
 * A LinearLayout that infers the soft keyboard's state from its own measure passes and reports it
 * to a single listener. The first onMeasure after a listener is set reports -1 without checking
 * anything. Later passes compare the root view's bottom with the window's visible frame. They
 * report -3 only on a change to shown and -2 only on a change to hidden. Each show also stores a
 * keyboard height in KeyboardTool.
 */
package com.bramevo.android.similarity.activity.keyboardpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.bramevo.android.core.AppInfo;
import com.zenrinex.xiaogege.utils.KeyboardTool;

/**
 * 监听键盘变化的自定义LinearLayout
 */
@SuppressLint("NewApi")
public class KeyboardListenLinearLayout extends LinearLayout {

    private IOnKeyboardStateChangedListener stateListener;
    /**
     * Measure passes that happen before a listener is set do not consume this flag.
     */
    private boolean initialized = false;
    /**
     * The last reported state, so repeated measure passes in the same state do not fire again.
     */
    private boolean keyboardVisible = false;

    public KeyboardListenLinearLayout(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    public KeyboardListenLinearLayout(Context context) {
        this(context , null);
    }

    public KeyboardListenLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs , 0);
    }

    /**
     * 监听键盘状态改变
     */
    public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener listener) {
        stateListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(stateListener == null) {
            return;
        }

        if(!initialized) {
            initialized = true;
            if (stateListener != null) {
                // 初始化
                stateListener.onKeyboardStateChanged(-1);
            }
            return;
        }

        if (isKeyboardShowing(this.getRootView())) {
            // 当前是键盘弹出时的用户操作
            if (keyboardVisible){
                return;
            }
            keyboardVisible = true;
            stateListener.onKeyboardStateChanged(-3);
            reportKeyboardHeight();
        } else {
            // 当前是键盘隐藏时的用户操作
            if (!keyboardVisible){
                return;
            }
            keyboardVisible = false;
            stateListener.onKeyboardStateChanged(-2);
        }
    }

    /**
     * The view's Context must be an Activity, or the cast throws ClassCastException. Example:
     * screen height 2000 and visible frame bottom 1200 give kb = 800, which is above 2000 / 5 =
     * 400, so 800 is stored; a 100 px gap would not be.
     */
    private void reportKeyboardHeight() {
        Rect windowRect = new Rect();
        ((Activity) getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(windowRect);
        int hh = AppInfo.screenHeightPixels;
        int kb = hh - windowRect.bottom;
        // 高度差超过屏幕高度的1/5才记录为键盘高度
        if (kb != 0 && Math.abs(kb) > hh / 5) {
            KeyboardTool.setKeyboardHeight(kb);
        }
    }

    /**
     * 判断当前的view是不是因为键盘弹出导致的变化
     */
    private boolean isKeyboardShowing(View mainView) {
        //计算当前视图的可见区域
        Rect r = new Rect();
        // Example: at density 3 the threshold is 300 px. A root bottom of 2000 and a visible
        // bottom of 1200 give a difference of 800, so the keyboard counts as shown; a 150 px gap
        // does not.
        mainView.getWindowVisibleDisplayFrame(r);
        int viewBottom = mainView.getBottom();
        DisplayMetrics dm = mainView.getResources().getDisplayMetrics();
        //计算视图的底部与上面计算的可见Rect的底部高度差，即键盘高度
        int heightDifference = viewBottom - r.bottom;
        //超过100dp则代表键盘弹起，否则为收起。
        return heightDifference > 100 * dm.density;
    }

    /**
     * 监听键盘状态改变的接口
     */
    public interface IOnKeyboardStateChangedListener {

        /**
         * 返回键盘状态
         *
         * @param state 键盘状态
         */
        void onKeyboardStateChanged(int state);
    }
}
