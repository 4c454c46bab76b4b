/*
 * Shows a share screen made of a title bar and a paged view, where the left "cancel" button
 * finishes the hosting activity. The context and arguments are captured in onAttach, the layout is
 * inflated in onCreateView, and the title bar and pager are wired up in onViewCreated. The pager
 * adapter takes its page count and page titles from getTitles, which returns a single localized
 * title.
 */
package com.zenrinex.xiaogege.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bramevo.android.core.ui.BaseFragment;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.framework.view.CommonTopTitleNoTrans;

public class ShareToFragment extends BaseFragment {

    private Context context;
    private CommonTopTitleNoTrans titleBar;
    private ViewPager pager;

    private Bundle args;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the cancel handler, which casts it to Activity to finish it, so the host must
        // be an Activity.
        this.context = context;
        this.args = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_to, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pager = view.findViewById(R.id.vp_pagers);
        titleBar = view.findViewById(R.id.cttnt_title);
        // The adapter calls getTitles in its constructor, which reads resources, so this must run
        // while the fragment is attached, as it is in onViewCreated.
        pager.setAdapter(new MyAdapter(getFragmentManager()));
        titleBar.setDefaultStyle();
        titleBar.setLeftText(R.string.common_cancel);
        titleBar.setCenterText(R.string.share_to);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
            }
        });
    }

    public class MyAdapter extends FragmentPagerAdapter {

        private String[] titles;

        public MyAdapter(FragmentManager fm) {
            super(fm);
            // Titles are read once here, and getCount and getPageTitle both index into this array,
            // so the pager has one page per entry.
            titles = getTitles();
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return null;
        }
    }

    public String[] getTitles() {
        // Only one entry, so the pager shows exactly one page.
        String[] titles = new String[] {getResources().getString(R.string.recent)};
        return titles;
    }
}
