package com.zenrinex.xiaogege.framework.ui;

import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.framework.ui.SimpleFragment;
import com.zenrinex.xiaogege.framework.R;
import com.zenrinex.xiaogege.framework.view.TopActionBar;
import com.zenrinex.xiaogege.view.TabPageIndicatorWithDot;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of child fragments in a ViewPager, under an optional title bar and tab bar. Subclasses
 * fill pageFragments and pageTitles (one title a page); with the page cache off, pages are
 * made on demand by getPageFragment.
 */
public abstract class BaseViewPagerParentFragment extends SimpleFragment {

    protected TopActionBar titleBar;
    protected TabPageIndicatorWithDot tabBar;
    protected ViewPager viewPager;
    protected BaseViewPagerFragmentPagerAdapter pagerAdapter;
    protected final List<BaseFragment> pageFragments = new ArrayList<>();
    protected final List<String> pageTitles = new ArrayList<>();
    private boolean shown;

    @Override
    public int onSetRootViewId() {
        return R.layout.fragment_base_view_pager_parent;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        titleBar = rootView.findViewById(R.id.base_view_pager_title_bar);
        tabBar = rootView.findViewById(R.id.base_view_pager_tab_bar);
        viewPager = rootView.findViewById(R.id.base_view_pager_view_pager);
        initPageFragments();
        initPageTitles();

        pagerAdapter = new BaseViewPagerFragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            protected BaseFragment createFragment(int position) {
                return getPageFragment(position);
            }
        };
        pagerAdapter.setViewPagerId(viewPager.getId());
        pagerAdapter.setTitles(pageTitles);
        if (isPageCacheEnabled()) {
            pagerAdapter.setFragments(pageFragments);
        } else {
            pagerAdapter.setFragmentCount(pageTitles.size());
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !isPagerEnabled();
            }
        });

        if (titleBar != null) {
            titleBar.setVisibility(isTitleBarEnabled() ? View.VISIBLE : View.GONE);
            initTitle();
        }
        if (tabBar != null) {
            tabBar.setVisibility(isTabBarEnabled() ? View.VISIBLE : View.GONE);
            if (isTabBarEnabled()) {
                tabBar.setViewPager(viewPager);
            }
        }
    }

    /** Sets up the title bar; its left button closes the page. */
    public void initTitle() {
        titleBar.setButtonClickListener(new TopActionBar.OnTopBarButtonClickListener() {
            @Override
            public void onLeftClick(View view) {
                finish();
            }

            @Override
            public void onCenterClick(View view) {
            }

            @Override
            public void onRightClick(View view) {
            }
        });
    }

    /** Adds the pages that exist from the start to pageFragments. */
    public void initPageFragments() {
    }

    /** Adds one title a page to pageTitles. */
    public void initPageTitles() {
    }

    /** Makes the page at a position that pageFragments does not hold. */
    public BaseFragment getPageFragment(int position) {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isLazyLoad()) {
            return;
        }
        if (!shown) {
            shown = true;
            onFirstShow();
        } else {
            onRefreshData();
        }
    }

    /** With lazy loading, called the first time the page shows. */
    public void onFirstShow() {
    }

    /** With lazy loading, called each later time the page shows again. */
    public void onRefreshData() {
    }

    public boolean isLazyLoad() {
        return true;
    }

    /** When false the pager takes its pages from getPageFragment as it needs them. */
    public boolean isPageCacheEnabled() {
        return true;
    }

    public boolean isTitleBarEnabled() {
        return true;
    }

    public boolean isTabBarEnabled() {
        return true;
    }

    /** When false the user cannot swipe between the pages. */
    public boolean isPagerEnabled() {
        return true;
    }
}
