package com.zenrinex.xiaogege.framework.view.refresh.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.zenrinex.xiaogege.framework.R;

/**
 * The default load-more row of EasyRefreshLayoutHelper: a line of text.
 */
public class SimpleLoadMoreView extends TextView {

    public SimpleLoadMoreView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText(R.string.click_to_load_more);
    }
}
