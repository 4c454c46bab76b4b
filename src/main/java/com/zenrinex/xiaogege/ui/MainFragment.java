/*
 * Builds the home page from two parts, a live pager and a personal container, and only one of them
 * is visible at a time. onInitView adds the fixed hot and follow pages, links the adapter to the
 * shared titles and pages lists, adds any categories saved earlier, and then shows the tab that
 * tab_name asks for. onLoadData fetches categories from the server. The adapter creates each
 * LiveListFragmentV2 on demand, and a category page finds its cate_id through cates, whose entry i
 * backs pager position i + 2. The profile fragment is created lazily, on the first switch to the
 * personal tab.
 */
package com.zenrinex.xiaogege.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.bramevo.android.framework.ui.SimpleFragment;
import com.google.gson.reflect.TypeToken;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.framework.ui.BaseViewPagerFragmentPagerAdapter;
import com.zenrinex.xiaogege.log.TrackUtils;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.model.LiveCateModel;
import com.zenrinex.xiaogege.net.HttpUtils;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.zenrinex.xiaogege.ui.setting.ProfileFragment;
import com.zenrinex.xiaogege.utils.SharePreferenceUtils;
import com.zenrinex.xiaogege.view.TabPageIndicatorWithDot;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页<br>
 * Hosted by MainActivity. The live tab pages through LiveListFragmentV2 lists (hot, following and
 * one per live category); the personal tab shows the logged-in user's ProfileFragment. tab_name
 * picks the tab shown first. Go-live, between the tabs, opens the host page for a host (is_anchor 1 in
 * the kept profile) and the apply page for anyone else.
 */
public class MainFragment extends SimpleFragment implements View.OnClickListener {
    /**
     * A tab_name of "personal" opens the personal tab; any other value, or none, opens the live
     * tab.
     */
    public static final String TAB_LIVE = "live";
    public static final String TAB_PERSONAL = "personal";

    private String tabName;
    private View liveLayout;
    private View personalLayout;
    private TextView liveTab;
    private TextView personalTab;
    private ViewPager viewPager;
    private TabPageIndicatorWithDot indicator;
    private BaseViewPagerFragmentPagerAdapter pagerAdapter;
    private ProfileFragment profileFragment;
    /**
     * Kept parallel to pages: entry i is the title of pager position i.
     */
    private final List<String> titles = new ArrayList<>();
    /**
     * One slot per page, null until the pager asks for it, so each page keeps its position.
     */
    private final List<BaseFragment> pages = new ArrayList<>();
    private final List<LiveCateModel> cates = new ArrayList<>();

    @Override
    public void onParseArguments() {
        super.onParseArguments();
        // args is read without a null check, so the framework has to supply it before this runs.
        tabName = args.getString("tab_name");
    }

    @Override
    public int onSetRootViewId() {
        return R.layout.fragment_main;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        liveLayout = rootView.findViewById(R.id.main_live_layout);
        personalLayout = rootView.findViewById(R.id.main_personal_container);
        liveTab = (TextView) rootView.findViewById(R.id.main_tab_live);
        personalTab = (TextView) rootView.findViewById(R.id.main_tab_personal);
        viewPager = (ViewPager) rootView.findViewById(R.id.main_live_pager);
        indicator = (TabPageIndicatorWithDot) rootView.findViewById(R.id.main_live_indicator);

        // These two must go in first so that hot and follow stay at positions 0 and 1 and
        // categories begin at 2.
        addPage(getString(R.string.main_live_hot));
        addPage(getString(R.string.main_live_follow));
        pagerAdapter = new BaseViewPagerFragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            protected BaseFragment createFragment(int position) {
                // 0 热门  1 关注  2 频道
                Bundle bundle = new Bundle();
                // Positions 0 and 1 pass their own type, and every later position passes 2. For
                // example, position 4 gets live_type 2 and the cate_id of cates[2].
                bundle.putInt("live_type", Math.min(position, 2));
                if (position >= 2) {
                    bundle.putInt("cate_id", cates.get(position - 2).cate_id);
                }
                LiveListFragmentV2 fragment = new LiveListFragmentV2();
                fragment.setArguments(bundle);
                return fragment;
            }
        };
        // The adapter holds these same list objects, so pages appended later appear after
        // notifyDataSetChanged.
        pagerAdapter.setViewPagerId(R.id.main_live_pager);
        pagerAdapter.setTitles(titles);
        pagerAdapter.setFragments(pages);
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);
        // The categories saved last time show at once; the server's list is saved for next time.
        String saved = SharePreferenceUtils.getLiveCateList();
        // An empty preference skips parsing. JSON that parses to null is dropped by addCategories.
        if (!TextUtils.isEmpty(saved)) {
            List<LiveCateModel> list = AppInfo.getGson().fromJson(saved, new TypeToken<List<LiveCateModel>>() {
            }.getType());
            addCategories(list);
        }

        liveTab.setOnClickListener(this);
        personalTab.setOnClickListener(this);
        rootView.findViewById(R.id.main_tab_go_live).setOnClickListener(this);
        // Runs after the listeners are set, so the first tab shows with the correct colours and
        // visibility.
        selectTab(TAB_PERSONAL.equals(tabName) ? TAB_PERSONAL : TAB_LIVE);
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        HttpUtils.getLiveCategories(new BluedUIHttpResponse<BluedEntityA<LiveCateModel>>(getFragmentActive()) {
            @Override
            public void onUIUpdate(BluedEntityA<LiveCateModel> entity) {
                // The list is always saved. If saved categories already filled cates, the new list
                // only reaches the preferences here.
                SharePreferenceUtils.saveLiveCateList(entity.data);
                addCategories(entity.data);
            }
        }, getFragmentActive());
    }

    /**
     * Pages are only appended: once categories show, they stay until the next start.
     */
    private void addCategories(List<LiveCateModel> list) {
        // A null list, or categories already present, ends here. An empty list leaves cates empty,
        // so a later list can still be added.
        if (list == null || !cates.isEmpty()) {
            return;
        }
        cates.addAll(list);
        for (LiveCateModel cate : list) {
            addPage(cate.name);
        }
        // The adapter is told first, and then the indicator rebuilds its tabs from the enlarged
        // titles list.
        pagerAdapter.notifyDataSetChanged();
        indicator.populateTabs();
    }

    private void addPage(String title) {
        titles.add(title);
        // null marks a page the adapter has not created yet.
        pages.add(null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.main_tab_live) {
            TrackUtils.trackHomeLiveBtnClick();
            selectTab(TAB_LIVE);
        } else if (v.getId() == R.id.main_tab_personal) {
            TrackUtils.trackHomePersonalBtnClick();
            selectTab(TAB_PERSONAL);
        } else if (v.getId() == R.id.main_tab_go_live) {
            // Reads the locally kept profile, so a change to the host flag counts only once that
            // profile is updated.
            if (UserInfo.getInstance().getUserInfoModel().is_anchor == 1) {
                UiRouterUtils.openLiveHost(getActivity());
            } else {
                UiRouterUtils.openLiveApply(this);
            }
        }
    }

    private void selectTab(String name) {
        // Any name other than TAB_PERSONAL shows the live tab.
        boolean personal = TAB_PERSONAL.equals(name);
        // The profile page is made the first time its tab shows.
        if (personal && profileFragment == null) {
            Bundle bundle = new Bundle();
            bundle.putString("user_id", UserInfo.getInstance().getUid());
            profileFragment = new ProfileFragment();
            profileFragment.setArguments(bundle);
            // The fragment reference is set at once, so later calls skip this block even before
            // the asynchronous commit has run.
            getChildFragmentManager().beginTransaction().add(R.id.main_personal_container, profileFragment).commit();
        }
        liveLayout.setVisibility(personal ? View.GONE : View.VISIBLE);
        personalLayout.setVisibility(personal ? View.VISIBLE : View.GONE);
        // The colours swap with the tab: the visible tab gets start_tab_selected and the other
        // gets start_tab_unselected.
        liveTab.setTextColor(getResources().getColor(personal ? R.color.start_tab_unselected : R.color.start_tab_selected));
        personalTab.setTextColor(getResources().getColor(personal ? R.color.start_tab_selected : R.color.start_tab_unselected));
    }
}
