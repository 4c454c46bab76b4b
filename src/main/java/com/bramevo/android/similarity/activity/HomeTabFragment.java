/*
 * Base class for home tab fragments. Unless the subclass reports itself immersive, it pushes the
 * root view's content below the status bar by adding the status bar height to the top padding.
 */
package com.bramevo.android.similarity.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.core.ui.StatusBarHelper;

public abstract class HomeTabFragment extends BaseFragment {

    public abstract boolean isImmersive();

    /**
     * Per instance, and stays true after the first onViewCreated. Later onViewCreated calls on
     * this instance add no padding, even for a new view.
     */
    public boolean paddingApplied = false;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Add the status bar height to the top padding only once
        if (!paddingApplied) {
            if (!isImmersive()) {
                // Example: a top padding of 8 with a 24 px status bar becomes 32.
                int statusBarHeight = StatusBarHelper.getStatusBarHeight(getContext());
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight, view.getPaddingRight(), view.getPaddingBottom());
            }
            this.paddingApplied = true;
        }
    }

    @Override
    public String getPageBizName() {
        return super.getPageBizName();
    }

    @Override
    public boolean isClosePageAPM() {
        return super.isClosePageAPM();
    }
}
