package com.zenrinex.xiaogege.framework.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentTabHost;

/**
 * The bottom tab host of BaseMainTabActivity: each tab shows a fragment in the container given to
 * setup.
 */
public class StateFragmentTabHost extends FragmentTabHost {

    public StateFragmentTabHost(Context context) {
        super(context);
    }

    public StateFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
