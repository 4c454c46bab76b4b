/*
 * Checks that EasyRefreshLayout's autoRefresh fires onRefreshing once and ignores further calls
 * while that refresh runs. After refreshComplete, a new autoRefresh fires again.
 */
package com.zenrinex.xiaogege.framework.view.refresh;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.bramevo.android.core.AppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** BaseRecyclerViewFragment loads its first page through autoRefresh and ends it with refreshComplete. */
@RunWith(RobolectricTestRunner.class)
public class EasyRefreshLayoutTest {

    private int refreshes;

    @Before
    public void setUp() {
        AppInfo.init(RuntimeEnvironment.getApplication(), "test", false);
    }

    @Test
    public void oneRefreshRunsUntilItCompletes() {
        // Built on the application with no parent or activity; only the event callbacks are
        // checked.
        EasyRefreshLayout layout = new EasyRefreshLayout(RuntimeEnvironment.getApplication());
        layout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
            }

            @Override
            public void onRefreshing() {
                refreshes++;
            }
        });
        layout.autoRefresh();
        // The first refresh hasn't completed, so this call must not reach onRefreshing.
        layout.autoRefresh();
        assertEquals(1, refreshes);
        // Ends the running refresh, so the next autoRefresh counts as a new one.
        layout.refreshComplete();
        layout.autoRefresh();
        assertEquals(2, refreshes);
    }
}
