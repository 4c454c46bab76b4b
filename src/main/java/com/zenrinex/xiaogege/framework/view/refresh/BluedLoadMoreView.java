package com.zenrinex.xiaogege.framework.view.refresh;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.zenrinex.xiaogege.framework.R;

/**
 * The row a recycler list shows after its last item while the next page loads, or once there is
 * none.
 */
public class BluedLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
