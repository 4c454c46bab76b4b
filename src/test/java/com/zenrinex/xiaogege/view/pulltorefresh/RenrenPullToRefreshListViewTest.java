/*
 * Puts a RenrenPullToRefreshListView in a plain activity with a one-item adapter and taps its
 * load-more footer. setUp counts onMore calls in morePages. The test checks that a second tap
 * while a load is pending does not call onMore again, and that after onLoadMoreComplete and an
 * idle looper, the next tap calls it once more.
 */
package com.zenrinex.xiaogege.view.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bramevo.android.core.AppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The host's finish screen pages its rank list through the load-more footer. */
@RunWith(RobolectricTestRunner.class)
public class RenrenPullToRefreshListViewTest {

    private RenrenPullToRefreshListView listView;
    private int morePages;

    @Before
    public void setUp() {
        AppInfo.init(RuntimeEnvironment.getApplication(), "test", false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        listView = new RenrenPullToRefreshListView(activity);
        activity.setContentView(listView);
        listView.setOnPullDownListener(new RenrenPullToRefreshListView.OnPullDownListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onMore() {
                morePages++;
            }
        });
    }

    @Test
    public void theFooterLoadsOnePageAtATime() {
        ListView list = listView.getRefreshableView();
        list.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, new String[]{"a"}));
        // The last adapter position gives the footer, which sits after the single data row.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.performClick();
        // This tap comes while the first load is still pending, so morePages must stay at 1.
        footer.performClick();
        assertEquals(1, morePages);
        listView.onLoadMoreComplete();
        // Idles the main looper so anything onLoadMoreComplete posted has run before the next tap.
        shadowOf(Looper.getMainLooper()).idle();
        footer.performClick();
        assertEquals(2, morePages);
    }
}
