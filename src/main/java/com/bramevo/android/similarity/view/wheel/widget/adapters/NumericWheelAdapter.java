package com.bramevo.android.similarity.view.wheel.widget.adapters;

public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    private int minValue;
    private int maxValue;

    private String format;

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            // Index 0 maps to minValue. For example, minValue 1 and index 4 give 5.
            int value = minValue + index;
            return format != null ? String.format(format, value) : Integer.toString(value);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // The range is inclusive: minValue 1 and maxValue 12 give 12 items.
        return maxValue - minValue + 1;
    }
}
