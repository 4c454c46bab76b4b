/*
 * Ends a load-more: clears the list's loading flag, shows the footer label again and hides its
 * spinner.
 */
package com.bramevo.android.similarity.view.pulltorefresh;

import android.view.View;

class ResetFooterRunnable implements Runnable {
    RenrenPullToRefreshPinnedSectionListView listView;

    @Override
    public void run() {
        listView.loading = false;
        listView.footerText.setVisibility(View.VISIBLE);
        listView.footerLoading.setVisibility(View.INVISIBLE);
    }
}
