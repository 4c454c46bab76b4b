package com.zenrinex.xiaogege.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A count badge: a short text on the background the layout gives it.
 */
public class BackgroundTextView extends TextView {

    public BackgroundTextView(Context context) {
        super(context);
    }

    public BackgroundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBadgeCount(String count) {
        setText(count);
    }

    public void setBadgeCount(int count) {
        setText(String.valueOf(count));
    }
}
