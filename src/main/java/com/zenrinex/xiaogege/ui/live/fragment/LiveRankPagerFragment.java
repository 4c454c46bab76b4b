/*
 * Shows a two-page rank panel over the live room. Both pages are a LiveRankFansPagerFragment, told
 * apart only by the "live_rank_pager_data_type" argument, 0 or 1. onInitView links the two
 * indicator texts and the ViewPager both ways: tapping a text selects its page, and selecting a
 * page restyles both texts. The panel is sized for the orientation LiveFloatManager reports, and a
 * tap on the root view closes it with code 0. While its view exists, the fragment posts
 * PopCardShowEvent on "live_pop_card_show": true when the view is created and false once it is
 * destroyed.
 */
package com.zenrinex.xiaogege.ui.live.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.framework.ui.SimpleFragment;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.eventbus.PopCardShowEvent;
import com.zenrinex.xiaogege.framework.ui.BaseViewPagerParentFragment;
import com.zenrinex.xiaogege.framework.utils.DisplayUtil;
import com.zenrinex.xiaogege.manager.LiveFloatManager;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

/**
 * 榜单
 */
public class LiveRankPagerFragment extends BaseViewPagerParentFragment {
    private View contentLayout;
    private TextView oneIndicatorText;
    private TextView twoIndicatorText;

    @Override
    public int onSetRootViewId() {
        return R.layout.fragment_live_rank_pager;
    }

    @Override
    public boolean isTabBarEnabled() {
        return false;
    }

    @Override
    public boolean isTitleBarEnabled() {
        return false;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        contentLayout=rootView.findViewById(R.id.base_view_pager_content_layout);
        oneIndicatorText=rootView.findViewById(R.id.live_rank_pager_one_indicator_text);
        twoIndicatorText=rootView.findViewById(R.id.live_rank_pager_two_indicator_text);
        // The first tab text starts bold; the layout gives it the selected background.
        // onPageSelected restyles both texts when a page is selected.
        oneIndicatorText.getPaint().setFakeBoldText(true);
        // Starts on the first page so the bold first text set above matches the page shown.
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 are handled: the selected text turns bold with the
                // selected background, and the other turns plain on transparent. Any other
                // position leaves both texts unchanged, so a third page would need its own branch
                // and indicator.
                if (position==0){
                    oneIndicatorText.getPaint().setFakeBoldText(true);
                    twoIndicatorText.getPaint().setFakeBoldText(false);
                    oneIndicatorText.setBackgroundResource(R.drawable.shape_live_rank_pager_item_selected_bg);
                    twoIndicatorText.setBackgroundResource(R.color.transparent);
                }else if (position==1){
                    oneIndicatorText.getPaint().setFakeBoldText(false);
                    twoIndicatorText.getPaint().setFakeBoldText(true);
                    oneIndicatorText.setBackgroundResource(R.color.transparent);
                    twoIndicatorText.setBackgroundResource(R.drawable.shape_live_rank_pager_item_selected_bg);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The params are edited in place, and the cast requires them to be FrameLayout params or
        // it throws a ClassCastException.
        FrameLayout.LayoutParams layoutParams=(FrameLayout.LayoutParams)contentLayout.getLayoutParams();
        // Landscape gives a panel 360 dp wide at full height; portrait gives a full-width strip
        // 290 dp high with 7 dp inset on each side.
        if (LiveFloatManager.getInstance().isLandscape()){
            layoutParams.width=DisplayUtil.dip2px(360.0F);
            layoutParams.height=ViewGroup.LayoutParams.MATCH_PARENT;
        }else {
            layoutParams.width=ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height=DisplayUtil.dip2px(290.0F);
            layoutParams.leftMargin=DisplayUtil.dip2px(7.0F);
            layoutParams.rightMargin=DisplayUtil.dip2px(7.0F);
        }
        // Taps on the root view that no child consumes close the panel with result code 0.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiRouterUtils.closeWithCode(LiveRankPagerFragment.this,0);
            }
        });
        oneIndicatorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        twoIndicatorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
    }

    @Override
    public void initPageFragments() {
        // Page order must match the titles below and the indices 0 and 1 that the indicator taps
        // select.
        pageFragments.add(createPagerFragment(0));
        pageFragments.add(createPagerFragment(1));
    }

    @Override
    public void initPageTitles() {
        pageTitles.add(getString(R.string.live_rank_fans_title));
        pageTitles.add(getString(R.string.live_rank_anchor_title));
    }

    @Override
    public BaseFragment getPageFragment(int position) {
        // Builds a new fragment on every call rather than returning the one already held in
        // pageFragments; the position is used as the data type.
        return createPagerFragment(position);
    }

    /**
     * Both pages share one fragment class, and only the data type in the arguments bundle makes
     * them differ.
     */
    private BaseFragment createPagerFragment(int dataType) {
        SimpleFragment fragment = new LiveRankFansPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("live_rank_pager_data_type",dataType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Posted before the view is inflated to announce that a pop card is showing; onDestroyView
        // posts the matching false.
        LiveEventBus
                .get("live_pop_card_show")
                .post(new PopCardShowEvent(true));
        return super.onCreateView(inflater,container,savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Posted after the base teardown, so listeners learn the card is gone only once the view
        // is destroyed.
        LiveEventBus
                .get("live_pop_card_show")
                .post(new PopCardShowEvent(false));
    }
}
