/*
 * Base fragment showing a ViewPager under an optional top bar. onInitView sets up the bar, then
 * calls initAdapter, which must set pagerAdapter and fill items; an empty item list finishes the
 * fragment. Otherwise loadData runs, the items are handed to the adapter and the adapter is
 * attached to the pager.
 */
package com.zenrinex.xiaogege.framework.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.bramevo.android.framework.ui.SimpleFragment;
import com.zenrinex.xiaogege.framework.R;
import com.zenrinex.xiaogege.framework.annotations.ViewOnClick;
import com.zenrinex.xiaogege.framework.utils.Method;
import com.zenrinex.xiaogege.framework.view.TopActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc:
 * 通用的带ActionBar ViewPager 的Fragment
 * <p>
 * 对应N个页面,根据其他需求如底部按钮，可以在子类进行添加
 */
public abstract class BaseViewPagerFragment<T> extends SimpleFragment {

    public TopActionBar topBar;

    /**
     * Public and non-final; onInitView passes whatever list is held here to pagerAdapter.setItems.
     */
    public List<T> items = new ArrayList<>();

    public ViewPager viewPager;
    
    protected BaseViewPagerAdapter pagerAdapter;

    @Override
    public int onSetRootViewId() {
        return R.layout.fragment_base_view_pager_layout;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        topBar = rootView.findViewById(R.id.base_view_pager_action_bar);
        if (!hasTopBar()) {
            if (topBar != null) {
                topBar.setVisibility(View.GONE);
            }
        } else {
            setupTopBar();
            topBar.setVisibility(View.VISIBLE);
        }

        viewPager = rootView.findViewById(R.id.base_view_pager_id);
        initAdapter();
        // items is checked before loadData runs, so it must already hold entries once initAdapter
        // returns.
        if (Method.isListEmpty(items)) {
            finish();
            return;
        }
        loadData();
        pagerAdapter.setItems(items);
        viewPager.setAdapter(pagerAdapter);

    }

    protected abstract void initAdapter();

    protected abstract void loadData();
    
    /**
     * Only the left button does anything, calling onTopBarBack, which finishes by default.
     */
    protected void setupTopBar() {
        topBar.setButtonClickListener(new TopActionBar.OnTopBarButtonClickListener() {

            @Override
            public void onLeftClick(View view) {
                onTopBarBack();
            }

            @Override
            public void onCenterClick(View view) {

            }

            @Override
            @ViewOnClick
            public void onRightClick(View view) {

            }

        });
    }

    protected void onTopBarBack() {
        finish();
    }

    protected boolean hasTopBar() {
        return true;
    }
}
