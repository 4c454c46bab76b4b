/*
 * An EditText that shows a clear icon as its right compound drawable only while it has focus and
 * holds text. Tapping the right padding area clears the text. Focus changes and text changes are
 * handled by the class itself, and each one toggles the icon through setClearIconVisible.
 */
package com.zenrinex.xiaogege.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.framework.utils.DisplayUtil;

public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {
	private Drawable clearDrawable;
	private int clearWidth, clearHeight;
	private boolean focused;
	
	public ClearEditText(Context context) {
		this(context, null);
	}
	
    public ClearEditText(Context context, AttributeSet attr) {
        this(context, attr, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initClearIcon();
    }

    private void initClearIcon() {
    	// A right drawable set in XML is used as the icon; without one, the edit_clear resource is
    	// used.
    	clearDrawable = getCompoundDrawables()[2];
    	if (clearDrawable == null) {
    		clearDrawable = getResources().getDrawable(R.drawable.edit_clear);
    	}
    	
    	// The icon is 25 px in the layout editor and 3.5% of the screen width on a device.
    	if (isInEditMode()) {
    		clearWidth = 25;
    		clearHeight = 25;
    	} else {
    		clearWidth = (int)(DisplayUtil.getScreenWidth() * 0.035);
    		clearHeight = (int)(DisplayUtil.getScreenWidth() * 0.035);
    	}
        clearDrawable.setBounds(0, 0, clearWidth, clearHeight);
        setClearIconVisible(false);
        // The view registers itself as the focus listener; a caller that sets its own focus
        // listener replaces it, and the icon then stops following focus.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                // The tap counts if it lands in the right padding area, which holds the icon. For
                // example, with width 600 and total right padding 60, x must exceed 540. Clearing
                // the text triggers onTextChanged, which hides the icon.
                boolean touchable = event.getX() > getWidth() - getTotalPaddingRight();
                if (touchable) {
                    setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }
    
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
    	this.focused = hasFocus;
    	if (focused) {
    		// On gaining focus the icon appears only if there is text; on losing focus it is
    		// always hidden.
    		setClearIconVisible(getText().length() > 0); 
    	} else {
    		setClearIconVisible(false);
    	}
    }
    
    protected void setClearIconVisible(boolean visible) {
    	// Only the right slot changes; the left, top and bottom drawables are passed back
    	// unchanged.
    	Drawable right = visible ? clearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }
    
	@Override
	public void afterTextChanged(Editable s) {  
	}  
   
    @Override  
    public void beforeTextChanged(CharSequence s, int start, int count,  
            int after) {  
    }  
    
    @Override  
    public void onTextChanged(CharSequence s, int start, int before, int count) {  
        // Edits made while the view is unfocused, such as setText calls, leave the icon hidden.
        if (focused) {
        	setClearIconVisible(s.length() > 0);  
        }
    }  
}
