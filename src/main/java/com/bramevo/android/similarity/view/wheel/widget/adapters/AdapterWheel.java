/*
 * Adapts a WheelAdapter to the text wheel adapter by passing its item count and item text straight
 * through, so the wrapped adapter decides both while AbstractWheelTextAdapter builds the views.
 */
package com.bramevo.android.similarity.view.wheel.widget.adapters;

import android.content.Context;

import com.bramevo.android.similarity.view.wheel.widget.WheelAdapter;

public class AdapterWheel extends AbstractWheelTextAdapter {

    private WheelAdapter adapter;

    public AdapterWheel(Context context, WheelAdapter adapter, int textSize) {
        super(context, textSize);
        this.adapter = adapter;
    }

    @Override
    public int getItemsCount() {
        return adapter.getItemsCount();
    }

    @Override
    protected CharSequence getItemText(int index) {
        return adapter.getItemText(index);
    }
}
