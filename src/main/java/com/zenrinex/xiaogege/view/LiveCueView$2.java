package com.zenrinex.xiaogege.view;

import android.view.View;

/**
 * Click listener with an empty body, so a click it receives does nothing.
 */
class LiveCueView$2 implements View.OnClickListener {
    @Override
    public void onClick(View v) {

    }
}
