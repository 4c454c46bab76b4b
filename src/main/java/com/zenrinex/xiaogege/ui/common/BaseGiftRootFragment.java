/*
 * Hosts one pager page and one tab per gift package and keeps gift selection consistent across all
 * packages. A subclass fills packages and calls initPackages, which builds the page fragments and
 * titles and tags each gift with its package index. It then refreshes the tabs and posts "All" on
 * "gift_data_change". A "gift_item_selected" event selects the matching gift everywhere, clears
 * the previous selection and posts the index of each package whose data changed. A
 * "gift_package_selected" event moves the pager to the matching package.
 */
package com.zenrinex.xiaogege.ui.common;

import android.os.Bundle;

import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.bramevo.android.core.ui.BaseFragment;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.framework.ui.BaseViewPagerParentFragment;
import com.zenrinex.xiaogege.framework.utils.StringUtils;
import com.zenrinex.xiaogege.model.BaseGiftModel;
import com.zenrinex.xiaogege.model.LiveGiftPackageModel;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.List;

public class BaseGiftRootFragment extends BaseViewPagerParentFragment {
    /**
     * Page, tab and title positions all follow the order of this list.
     */
    public final List<LiveGiftPackageModel> packages = new ArrayList<>();
    protected CommonTabView tabView; //顶部toolbar
    /**
     * Passed to every package fragment under "delete_if_zero".
     */
    protected boolean deleteIfZero = false;
    protected String selectedGiftIndex;

    @Override
    public int onSetRootViewId() {
        return R.layout.fragment_base_gift;
    }

    @Override
    public boolean isLazyLoad() {
        return false;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        tabView = (CommonTabView) rootView.findViewById(R.id.base_gift_toolbar_view);
        // Keeps up to three pages on each side of the current one alive, so nearby package pages
        // are not rebuilt while swiping.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void onFirstShow() {

    }

    @Override
    public void onRefreshData() {

    }

    @Override
    public boolean isTitleBarEnabled() {
        return false;
    }

    @Override
    public void onInitListener() {
        super.onInitListener();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight in step with the pager when the user swipes.
                tabView.setToolBtnSelect(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        LiveEventBus.get("gift_item_selected", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String index) {
                onGiftItemSelected(index);
            }

            public void onGiftItemSelected(String index) {
                if (index == null) {
                    return;
                }
                // Every gift in every package is visited. A gift that matches is marked selected
                // and the hook is called even if it was already selected. A gift that was selected
                // before is cleared. Each change posts its package index, so one package can be
                // posted more than once per event.
                for (LiveGiftPackageModel<?> packageModel : packages) {
                    for (BaseGiftModel goodsModel : packageModel.goods) {
                        boolean dataChanged = false;
                        if (StringUtils.equalsNonNull(index, goodsModel.index)) {
                            goodsModel.isSelected = true;
                            selectedGiftIndex = index;
                            onGiftSelected(goodsModel);
                            dataChanged = true;
                        } else {
                            if (goodsModel.isSelected) {
                                goodsModel.isSelected = false;
                                dataChanged = true;
                            }
                        }

                        if (dataChanged) {
                            LiveEventBus.get("gift_data_change").post(packageModel.index);
                        }
                    }
                }
            }
        });

        LiveEventBus.get("gift_package_selected", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String index) {
                onPackageSelected(index);
            }

            public void onPackageSelected(String index) {
                if (index == null) {
                    return;
                }

                // i counts positions in packages, which match pager positions. If no package
                // matches, the current page stays as it is.
                int i = 0;
                for (LiveGiftPackageModel m : packages) {
                    if (StringUtils.equalsNonNull(index, m.index)) {
                        viewPager.setCurrentItem(i);
                        break;
                    }
                    i++;
                }
            }
        });

    }

    @Override
    public BaseFragment getPageFragment(int position) {
        // Builds a new fragment each time it is called, from the package at that position.
        return createPackageFragment(packages.get(position));
    }

    protected BaseFragment createPackageFragment(LiveGiftPackageModel model) {
        if (model == null) {
            return null;
        }

        BaseFragment giftPackage = new BaseGiftParentFragment();
        Bundle args = new Bundle();
        args.putString("package_index", model.index);
        args.putBoolean("delete_if_zero", deleteIfZero);
        giftPackage.setArguments(args);
        return giftPackage;
    }

    protected void initPackages() {
        // Fragments and titles are appended, so they add to any pages already present.
        for (LiveGiftPackageModel<?> model:packages) {
            pageFragments.add(createPackageFragment(model));
            pageTitles.add(model.name);

            //记录礼物所属的礼物包
            for (int j=0;j<model.goods.size();j++){
                // Each gift records which package it belongs to.
                model.goods.get(j).packageIndex = model.index;
            }
        }

        //刷新选项卡
        refreshTabs();

        //通知全部礼物数据变更
        LiveEventBus.get("gift_data_change").post("All");
    }

    /**
     * 刷新选项卡
     */
    protected void refreshTabs() {
        // The pager is notified before the tab view gets the new packages.
        pagerAdapter.notifyDataSetChanged();
        tabView.setData(packages);
    }


    /**
     * 按索引查找礼物包
     */
    public LiveGiftPackageModel findPackage(String index) {
        // Returns the first package whose index matches, or null.
        for (LiveGiftPackageModel p : packages) {
            if (StringUtils.equalsNonNull(p.index, index)) {
                return p;
            }
        }
        return null;
    }

    /**
     * Hook for subclasses, called on every match in the selection loop; it does nothing by
     * default.
     */
    protected void onGiftSelected(BaseGiftModel giftModel) {
    }
}
