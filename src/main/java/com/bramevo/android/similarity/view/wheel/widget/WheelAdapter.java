package com.bramevo.android.similarity.view.wheel.widget;

/**
 * The items of a wheel as texts.
 */
public interface WheelAdapter {

    int getItemsCount();

    CharSequence getItemText(int index);
}
