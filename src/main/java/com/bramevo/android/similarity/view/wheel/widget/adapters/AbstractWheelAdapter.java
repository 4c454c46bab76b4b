/*
 * Base for wheel adapters that keeps a lazily created list of data-set observers and supplies no
 * empty view by default; subclasses provide the item count and the item views.
 */
package com.bramevo.android.similarity.view.wheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

public abstract class AbstractWheelAdapter implements WheelViewAdapter {

    /**
     * Stays null until the first registration, so unregistering before any registration does
     * nothing.
     */
    private List<DataSetObserver> observers;

    @Override
    public View getEmptyView(View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (observers == null) {
            observers = new LinkedList<>();
        }
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observers != null) {
            observers.remove(observer);
        }
    }
}
