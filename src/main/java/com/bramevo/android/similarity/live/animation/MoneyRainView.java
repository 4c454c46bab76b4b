/*
 * Live animation whose view is its contentView field, null until assigned.
 */
package com.bramevo.android.similarity.live.animation;

import android.view.View;

public class MoneyRainView extends BaseLiveAnimationView {
    private View contentView;

    @Override
    public View getView() {
        return contentView;
    }
}
