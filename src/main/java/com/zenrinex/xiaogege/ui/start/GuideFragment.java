/*
 * Shows a swipeable guide of two full-screen images and closes it when the last page is tapped. A
 * logged-in user goes to the main screen and anyone else goes to login. initAdapter fills the
 * inherited items list with drawable ids, and loadData builds the pager adapter whose bindView
 * sets each page's image and click handler.
 */
package com.zenrinex.xiaogege.ui.start;

import android.view.View;
import android.widget.ImageView;

import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.framework.ui.BaseViewPagerAdapter;
import com.zenrinex.xiaogege.framework.ui.BaseViewPagerFragment;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.router.UiRouterUtils;

public class GuideFragment extends BaseViewPagerFragment<Integer> {

    @Override
    public void initAdapter() {
        // The order of adding is the page order, so the last entry added is the page whose tap
        // leaves the guide.
        items.add(R.drawable.guide_pic_1);
        items.add(R.drawable.guide_pic_2);
    }

    @Override
    public void loadData() {
        pagerAdapter = new BaseViewPagerAdapter<Integer>(getContext(), R.layout.item_guide_layout) {
            @Override
            protected void bindView(View itemView, Integer item, final int position) {
                ((ImageView)itemView.findViewById(R.id.item_guide_img)).setImageResource(item);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a tap on the last page (index size - 1, here 1) leaves the guide;
                        // taps on earlier pages do nothing.
                        if(position == GuideFragment.this.items.size() -1) {
                            if(UserInfo.getInstance().isLoggedIn()){
                                UiRouterUtils.openMain(getActivity());
                            }else {
                                UiRouterUtils.openLogin(getContext(), null);
                            }
                            viewPager.setEnabled(false);
                            finish();
                        }
                    }
                });
            }
        };

    }

    @Override
    public boolean hasTopBar() {
        return false;
    }

}
