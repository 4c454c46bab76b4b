/*
 * Detects the soft keyboard on each measure pass by comparing the window's visible display frame
 * with the view's bottom and screen heights. It reports a state to the registered listener only
 * when the state changes: -1 on the first measure, -3 when the keyboard is shown and -2 when it is
 * hidden. On each switch to shown, it also records the keyboard height through `KeyboardTool`.
 * Nothing is tracked until a listener is set.
 */
package com.zenrinex.xiaogege.view;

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
 * 用于监听键盘状态变化的LinearLayout
 */
@SuppressLint("NewApi")
public class KeyboardListenLinearLayout extends LinearLayout {

    /**
	 * 是否已完成首次测量
	 */
	private boolean measured = false; 
    /**
	 * 键盘是否显示
	 */
	private boolean keyboardVisible = false;

    public KeyboardListenLinearLayout(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
	{
        super(paramContext, paramAttributeSet, paramInt);
	}
	
	public KeyboardListenLinearLayout(Context paramContext) {
		this(paramContext, null);
	}
	
	public KeyboardListenLinearLayout(Context paramContext, AttributeSet paramAttributeSet)
	{
		this(paramContext, paramAttributeSet, 0);
	}
	
    public interface IOnKeyboardStateChangedListener {
        void onStateChanged(int state);
    }
    
    private IOnKeyboardStateChangedListener keyboardListener;
    
    public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener listener) {
        this.keyboardListener = listener;
    }
    
    // 状态值：-1 首次测量，-3 键盘显示，-2 键盘隐藏
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Returning before `measured` is touched means the -1 callback fires on the first measure
        // after a listener is set, not on the first measure overall.
        if(keyboardListener == null) return;
        
        if(!measured) {
        	measured = true;
        	if(keyboardListener != null){
        		keyboardListener.onStateChanged(-1); // 首次测量时回调初始状态
        	}
        } else if (isKeyboardShown(this.getRootView())) {
        	// `keyboardVisible` debounces repeated measures, so -3 and the height recording happen
        	// once per show and -2 once per hide.
        	if(keyboardVisible) return;
        	keyboardVisible = true;
            keyboardListener.onStateChanged(-3);
            dispatchKeyboardHeight();
        } else {
        	if(!keyboardVisible) return;
        	keyboardVisible = false;
            keyboardListener.onStateChanged(-2);
        }
    }

    /**
     * 重新检查键盘高度
     */
    private void dispatchKeyboardHeight () {

        Rect r = new Rect();
        ((Activity) getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

        // 屏幕高度
        int screenHeight = AppInfo.screenHeight;
        // Example: with `screenHeight` 1920 and a frame bottom of 1100, `diff` is 820, which
        // exceeds 1920/5 = 384, so 820 is stored. A `diff` of 100 is ignored.
        int diff=screenHeight - r.bottom;

        // 高度差需超过屏幕高度的五分之一才视为键盘高度
        boolean largeEnough=Math.abs(diff) > screenHeight/5;

        if(diff != 0 && largeEnough) {
            KeyboardTool.setKeyboardHeight(diff);
        }
    }

    private boolean isKeyboardShown(View rootView) {
        // 键盘最小高度 100dp
        final int SOFT_KEYBOARD_MIN_HEIGHT = 100;

        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);

        int rootBottom = r.bottom;

        // 当前屏幕真实高度
        int screenHeight = AppInfo.realScreenHeight;

        int rootHeight;
        // A frame bottom equal to the real screen height means nothing covers the window's bottom,
        // so no keyboard is open.
        if(screenHeight == rootBottom) {
            return false;
        } else {
            rootHeight = rootBottom;
        }

        // 校正密度
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        // The covered height is the root view's bottom minus the visible frame bottom, compared
        // against 100dp in pixels. Example: at density 3 the threshold is 300 px; a root bottom of
        // 1920 and a frame bottom of 1200 give 720, which counts as shown.
        int softKeyboardHeight = rootView.getBottom()- rootHeight;

        return softKeyboardHeight > SOFT_KEYBOARD_MIN_HEIGHT * dm.density;
    }
}
