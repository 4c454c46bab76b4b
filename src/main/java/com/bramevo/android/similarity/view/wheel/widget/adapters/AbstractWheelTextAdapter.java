/*
 * Builds text item views for a wheel. getItemView checks the index against getItemsCount, then
 * creates or reuses a view, finds its TextView and fills it with the subclass's getItemText.
 * getView decides from a resource ID whether to give no view, a new TextView or an inflated
 * layout. getTextView finds the text inside that view. Subclasses supply only the count and the
 * text for each index.
 */
package com.bramevo.android.similarity.view.wheel.widget.adapters;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter extends AbstractWheelAdapter {

    protected LayoutInflater inflater;

    protected int itemResourceId;
    /**
     * Left at 0 here, which makes getTextView use the item view itself as the TextView.
     */
    protected int itemTextResourceId;

    /**
     * Left at 0 here, so getView gives no view and getEmptyView returns null when no convertView
     * is passed in.
     */
    protected int emptyItemResourceId;

    protected Context context;
    private int textSize;

    /**
     * Items are bare TextViews (resource -1) with text of the given size in sp.
     */
    protected AbstractWheelTextAdapter(Context context, int textSize) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemResourceId = -1;
        this.textSize = textSize;
    }

    @Override
    public View getItemView(int index, View convertView, ViewGroup parent) {
        // Out-of-range indexes get null instead of a view.
        if (index >= 0 && index < getItemsCount()) {
            if (convertView == null) {
                convertView = getView(itemResourceId, parent);
            }
            // A null result, such as text resource 0 on a view that is not a TextView, skips all
            // text setup and returns the view unchanged.
            TextView textView = getTextView(convertView, itemTextResourceId);
            if (textView != null) {
                textView.setTextSize(textSize);
                textView.setGravity(Gravity.CENTER);
                textView.setLines(2);
                CharSequence text = getItemText(index);
                if (text == null) {
                    text = "";
                }
                textView.setText(text);

                if (itemResourceId == -1) {
                    configureTextView(textView);
                }
            }

            return convertView;
        }
        return null;
    }

    @Override
    public View getEmptyView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getView(emptyItemResourceId, parent);
        }
        if (emptyItemResourceId == -1 && (convertView instanceof TextView)) {
            configureTextView((TextView) convertView);
        }

        return convertView;
    }

    protected void configureTextView(TextView view) {
        view.setGravity(Gravity.CENTER);
        view.setTextSize(textSize);
        view.setLines(2);

    }

    private TextView getTextView(View view, int textResource) {
        TextView text = null;
        try {
            // Resource 0 means the view is itself the text view, and any other ID is looked up
            // among the view's children. A cast failure is rethrown as IllegalStateException.
            if (textResource == 0 && view instanceof TextView) {
                text = (TextView) view;
            } else if (textResource != 0) {
                text = (TextView) view.findViewById(textResource);
            }
        } catch (ClassCastException e) {
            Log.e("AbstractWheelAdapter", "You must supply a resource ID for a TextView");
            throw new IllegalStateException(
                    "AbstractWheelAdapter requires the resource ID to be a TextView", e);
        }

        return text;
    }

    private View getView(int resource, ViewGroup parent) {
        // 0 means no view, -1 means a plain TextView, anything else is a layout to inflate
        switch (resource) {
            case 0:
                return null;
            case -1:
                return new TextView(context);
            default:
                return inflater.inflate(resource, parent, false);
        }
    }

    protected abstract CharSequence getItemText(int index);
}
