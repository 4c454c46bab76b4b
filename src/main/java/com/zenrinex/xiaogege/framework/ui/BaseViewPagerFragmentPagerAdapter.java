/*
 * FragmentStatePagerAdapter that keeps a list of its page fragments and builds missing ones on
 * demand. getItem reuses a cached fragment, otherwise looks one up in the FragmentManager under a
 * switcher-style tag, otherwise asks createFragment, and then stores the result. The page count
 * comes from fragmentCount when it is positive, otherwise from the list size.
 */
package com.zenrinex.xiaogege.framework.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bramevo.android.core.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Do: N个Fragment配对一个ViewPager和一个Adapter，对上层透明
 */
public abstract class BaseViewPagerFragmentPagerAdapter extends FragmentStatePagerAdapter {

    // 对应的N个Fragment的信息
    protected List<BaseFragment> fragments = new ArrayList<>();
    protected List<String> titles = new ArrayList<>();

    public void setFragments(List<BaseFragment> fragments) {
        // Keeps the caller's list object, so later changes by the caller show up here; null slots
        // are filled lazily by getItem.
        this.fragments = fragments;
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    public void setViewPagerId(int viewPagerId) {
        // This id is part of every lookup tag, so set it before the pager requests pages.
        this.viewPagerId = viewPagerId;
    }

    public void setFragmentCount(int fragmentCount) {
        this.fragmentCount = fragmentCount;
    }

    // 用于tag创建
    private int viewPagerId;

    // 数量
    private int fragmentCount;

    FragmentManager fragmentManager;

    public BaseViewPagerFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
    }


    /**
     * 默认父类，委托给子类进行创建
     *
     * @param position position
     * @return Fragment
     */
    @Override
    public Fragment getItem(int position) {

        // Example: viewPagerId 7 and position 2 give the tag android:switcher:7:2.
        String tag = makeFragmentTag(viewPagerId, position);
        Fragment fragment = null;

        // position < fragments.size() 时已有对应位置
        if (position < fragments.size()) {
            if (fragments.get(position) == null) {
                fragment = fragmentManager.findFragmentByTag(tag);
                if (fragment == null) {
                    fragment = createFragment(position);
                }
                fragments.set(position, (BaseFragment) fragment);
            } else {
                fragment = fragments.get(position);
            }
        } else {
            // New fragments are appended at the end, so the list index equals the position only
            // when positions arrive in order from 0.
            fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment == null) {
                fragment = createFragment(position);
            }
            fragments.add((BaseFragment) fragment);
        }
        return fragment;
    }

    /**
     * fragmentManager中tag生成规则
     *
     * @param viewId id
     * @param id     TAB 序号
     * @return Fragment Tag
     */
    private String makeFragmentTag(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    @Override
    public int getCount() {
        // Example: fragmentCount 0 with 3 fragments set gives 3 pages, while fragmentCount 5 gives
        // 5 no matter what the list holds.
        return fragmentCount > 0 ? fragmentCount : fragments.size();
    }

    protected abstract BaseFragment createFragment(int position);

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs an entry for every page position.
        return titles.get(position);
    }
}
