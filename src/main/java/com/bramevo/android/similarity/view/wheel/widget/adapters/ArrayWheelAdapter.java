/*
 * Shows the elements of an array on a wheel, one item per element. CharSequence elements are used
 * as they are, and any other element through its toString().
 */
package com.bramevo.android.similarity.view.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    private T items[];

    public ArrayWheelAdapter(Context context, T items[], int textSize) {
        super(context, textSize);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        // A null element inside the range makes item.toString() throw NullPointerException.
        if (index >= 0 && index < items.length) {
            T item = items[index];
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }
}
