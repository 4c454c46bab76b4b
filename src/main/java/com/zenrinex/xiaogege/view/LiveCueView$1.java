/*
 * Click listener that calls `hide()` on its `owner`, which must be set first.
 */
package com.zenrinex.xiaogege.view;

import android.view.View;

class LiveCueView$1 implements View.OnClickListener {
    LiveCueView owner;

    @Override
    public void onClick(View v) {
        owner.hide();
    }
}
