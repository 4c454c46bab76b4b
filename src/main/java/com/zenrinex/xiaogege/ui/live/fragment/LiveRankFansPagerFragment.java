/*
 * Hosts the ranking pages in a view pager with a custom two-tab indicator. The pager data type,
 * read from the arguments, picks the layout. Type 0 builds two room contributor lists, this
 * session and monthly. Type 1 builds a single monthly anchor list and hides the first tab. Each
 * page gets a copy of this fragment's arguments plus its page index as the dialog data type, and
 * the page fragments read that value to choose which ranking to load.
 */
package com.zenrinex.xiaogege.ui.live.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.framework.ui.SimpleFragment;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.framework.ui.BaseViewPagerParentFragment;

/**
 * Room contributor ranking pager (anchor ranking when the pager data type is 1)
 */

public class LiveRankFansPagerFragment extends BaseViewPagerParentFragment {
    /**
     * Read in onParseArguments before the view and the page lists are built, because onInitView,
     * initPageFragments, initPageTitles and createPageFragment all branch on it.
     */
    private int pagerDataType;

    private TextView oneIndicatorText;
    private View oneIndicatorDivider;
    private TextView twoIndicatorText;
    private View twoIndicatorDivider;

    @Override
    public void onParseArguments() {
        super.onParseArguments();
        pagerDataType = args.getInt("live_rank_pager_data_type", 0);
    }

    @Override
    public void onInitView() {
        super.onInitView();

        oneIndicatorText = (TextView) rootView.findViewById(R.id.live_rank_pager_one_indicator_text);
        oneIndicatorDivider = rootView.findViewById(R.id.live_rank_pager_one_indicator_divider);
        twoIndicatorText = (TextView) rootView.findViewById(R.id.live_rank_pager_two_indicator_text);
        twoIndicatorDivider = rootView.findViewById(R.id.live_rank_pager_two_indicator_divider);

        // In anchor mode only the monthly page exists, so the first tab is removed and the second
        // is fixed as the highlighted tab.
        if (pagerDataType == 1) {
            rootView.findViewById(R.id.live_rank_pager_indicator_one_layout).setVisibility(View.GONE);
            twoIndicatorText.setTextColor(Color.parseColor("#FFB119"));
            twoIndicatorDivider.setVisibility(View.VISIBLE);
        }

        viewPager.setCurrentItem(0);
        // The page listener and the tab clicks are installed only in the two-page mode. In anchor
        // mode there is nothing to switch.
        if (pagerDataType == 0) {
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (position == 0) {
                        oneIndicatorText.setTextColor(Color.parseColor("#FFB119"));
                        // -1 is the ARGB int 0xFFFFFFFF, opaque white, used for the unselected
                        // tab.
                        twoIndicatorText.setTextColor(-1);
                        oneIndicatorDivider.setVisibility(View.VISIBLE);
                        twoIndicatorDivider.setVisibility(View.INVISIBLE);
                    } else if (position == 1) {
                        twoIndicatorText.setTextColor(Color.parseColor("#FFB119"));
                        oneIndicatorText.setTextColor(-1);
                        twoIndicatorDivider.setVisibility(View.VISIBLE);
                        oneIndicatorDivider.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            rootView.findViewById(R.id.live_rank_pager_indicator_one_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(0);
                }
            });

            rootView.findViewById(R.id.live_rank_pager_indicator_two_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(1);
                }
            });
        }
    }

    @Override
    public int onSetRootViewId() {
        return R.layout.fragment_live_fans_rank_pager;
    }

    @Override
    public void initPageFragments() {
        // Fragments and titles must be added in the same order and under the same condition, so
        // page 0 is "this session" and page 1 is "monthly". In anchor mode the single page is
        // built with index 1.
        if (pagerDataType == 0) {
            pageFragments.add(createPageFragment(0));
        }
        pageFragments.add(createPageFragment(1));
    }

    @Override
    public void initPageTitles() {
        if (pagerDataType == 0) {
            pageTitles.add(getString(R.string.live_rank_thisSession));
        }
        pageTitles.add(getString(R.string.monthly_rank));
    }

    @Override
    public BaseFragment getPageFragment(int pageNum) {
        return createPageFragment(pageNum);
    }

    private BaseFragment createPageFragment(int pageNum) {
        SimpleFragment fragment = null;
        if (pagerDataType == 1) {
            fragment = new LiveRankAnchorListFragment();
        } else {
            fragment = new LiveRankListFragment();
        }

        Bundle bundle = new Bundle();
        // The child inherits the pager data type and any other arguments. The page index, 0 or 1,
        // becomes its dialog data type, where 1 means monthly.
        bundle.putAll(args);
        bundle.putInt("live_rank_dlg_data_type", pageNum);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean isLazyLoad() {
        return false;
    }

    @Override
    public boolean isPageCacheEnabled() {
        return false;
    }

}
