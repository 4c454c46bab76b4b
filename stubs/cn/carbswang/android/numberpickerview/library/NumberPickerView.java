/*
 * Stand-in for NumberPickerView (cn.carbswang.android.numberpickerview.library), which no registry serves:
 * the platform's NumberPicker wheel under this name, with the members the app calls. The user scrolls and
 * picks on the platform wheel; its divider and hint label are the platform's own.
 */
package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

public class NumberPickerView extends NumberPicker {

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    private OnValueChangeListener listener;
    private Integer selectedTextColor;

    public NumberPickerView(Context context) {
        super(context);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        this.listener = listener;
        super.setOnValueChangedListener(listener == null ? null : new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange(NumberPickerView.this, oldVal, newVal);
            }
        });
    }

    /** Moves from fromValue to toValue, telling the listener when asked. */
    public void smoothScrollToValue(int fromValue, int toValue, boolean needRespond) {
        setValue(toValue);
        if (needRespond && listener != null && fromValue != toValue) {
            listener.onValueChange(this, fromValue, toValue);
        }
    }

    /** The colour of the selected value. */
    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof EditText) {
                ((EditText) child).setTextColor(color);
            }
        }
    }

    /** The colour of the values above and below the selected one (the platform sets both, so the selected one is put back). */
    public void setNormalTextColor(int color) {
        if (Build.VERSION.SDK_INT >= 29) {
            setTextColor(color);
            if (selectedTextColor != null) {
                setSelectedTextColor(selectedTextColor);
            }
        }
    }

    /** The platform wheel draws no hint label beside the value. */
    public void setHintTextColor(int color) {
    }

    /** The platform wheel keeps its own divider. */
    public void setDividerColor(int color) {
    }
}
