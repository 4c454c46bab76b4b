/*
 * Shows the consecutive integers from minValue to maxValue, both included, as wheel items, each
 * optionally passed through a format pattern.
 */
package com.bramevo.android.similarity.view.wheel.widget.adapters;

import android.content.Context;

public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    private int minValue;
    private int maxValue;

    private String format;

    /**
     * format is a String.format pattern for each value, or null for the plain number.
     */
    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format, int textSize) {
        super(context, textSize);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            // Index maps linearly to value: with minValue 1 and maxValue 12, index 0 gives "1", or
            // "01" with format "%02d".
            int value = minValue + index;
            return format != null ? String.format(format, value) : Integer.toString(value);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // Equal bounds give one item, while maxValue below minValue gives zero or a negative
        // count.
        return maxValue - minValue + 1;
    }
}
