/*
 * Feeds XListView scroll events directly, with three rows and a listener that counts next-page
 * requests. A request must come only while load-more is on, the list has rows, and the last row is
 * on screen. Only one request may come per load, until stopLoadMore ends it.
 */
package com.zenrinex.xiaogege.framework.view.listview;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.ArrayAdapter;

import com.bramevo.android.core.AppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The live, chat and notification lists page through XListView's listener. */
@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

    private XListView listView;
    /**
     * Counts loadNextPage calls; a new test instance starts it at zero.
     */
    private int nextPages;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppInfo.init(app, "test", false);
        listView = new XListView(app);
        listView.setAdapter(new ArrayAdapter<>(app, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void loadFirstPage() {
            }

            @Override
            public void loadNextPage() {
                nextPages++;
            }
        });
    }

    @Test
    public void theLastRowAsksForOneNextPageUntilItIsLoaded() {
        listView.setPullLoadEnable(true);
        // 3 rows with the header and the footer, all on screen
        listView.onScroll(listView, 0, 5, 5);
        // The first load hasn't been stopped, so this scroll must not ask again.
        listView.onScroll(listView, 0, 5, 5);
        assertEquals(1, nextPages);
        // Ends the running load, so the next scroll to the end asks for another page.
        listView.stopLoadMore();
        listView.onScroll(listView, 0, 5, 5);
        assertEquals(2, nextPages);
    }

    @Test
    public void noNextPageWhenLoadMoreIsOffOrTheListIsEmpty() {
        // Load-more is still off here.
        listView.onScroll(listView, 0, 5, 5);
        listView.setPullLoadEnable(true);
        // Two visible items out of two are only the header and the footer, so the list has no
        // rows.
        listView.onScroll(listView, 0, 2, 2);
        // Three of five items are on screen starting at the top, so the last row isn't visible.
        listView.onScroll(listView, 0, 3, 5);
        assertEquals(0, nextPages);
    }
}
