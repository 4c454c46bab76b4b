/*
 * Shows one gift package as swipeable pages of gift grids. onLoadData asks the parent
 * BaseGiftRootFragment for the package, filters its goods, splits them into pages and hands them
 * to the pager adapter. bindView then fills one GridView per page using the package's row count
 * and spacing. packageModel is shared by both methods, so pages are bound only after onLoadData
 * has set it. The "gift_data_change" event runs onLoadData again for "All" or for this package's
 * index.
 */
package com.zenrinex.xiaogege.ui.common;

import android.view.View;
import android.widget.GridView;

import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.bramevo.android.framework.ui.SimpleFragment;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.framework.ui.BaseViewPagerAdapter;
import com.zenrinex.xiaogege.framework.utils.StringUtils;
import com.zenrinex.xiaogege.model.LiveGiftModel;
import com.zenrinex.xiaogege.model.LiveGiftPackageModel;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个礼物包的礼物网格
 * The gifts of the package named by "package_index" in the parent BaseGiftRootFragment, line x row
 * a page. With "delete_if_zero" the gifts whose count is 0 are left out.
 */
public class BaseGiftParentFragment extends SimpleFragment {
    private String packageIndex;
    private boolean deleteIfZero;
    private BaseViewPagerAdapter<List<LiveGiftModel>> pagerAdapter;
    private LiveGiftPackageModel<LiveGiftModel> packageModel;

    @Override
    public int onSetRootViewId() {
        return R.layout.fragment_base_gift_parent;
    }

    @Override
    public void onParseArguments() {
        // These are read without a null check on args and without calling super.
        packageIndex = args.getString("package_index");
        deleteIfZero = args.getBoolean("delete_if_zero");
    }

    @Override
    public void onInitView() {
        pagerAdapter = new BaseViewPagerAdapter<List<LiveGiftModel>>(getContext(), R.layout.item_gift_page) {
            @Override
            protected void bindView(View item, List<LiveGiftModel> gifts, int index) {
                GridView gridView = (GridView) item;
                // A recycled page keeps its LiveGiftAdapter, and only the data is replaced.
                if (gridView.getAdapter() == null) {
                    gridView.setAdapter(new LiveGiftAdapter(getContext()));
                }
                // row gives the number of columns, so one grid row holds row gifts and a page has
                // line rows.
                gridView.setNumColumns(packageModel.row);
                gridView.setHorizontalSpacing(packageModel.horizontalSpacing);
                gridView.setVerticalSpacing(packageModel.verticalSpacing);
                ((LiveGiftAdapter) gridView.getAdapter()).setData(gifts);
            }
        };
        ((ViewPager) rootView.findViewById(R.id.base_gift_parent_view_pager)).setAdapter(pagerAdapter);
    }

    @Override
    public void onInitListener() {
        // "All" or this package's index: the gifts changed, show them again.
        LiveEventBus.get("gift_data_change", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String index) {
                if ("All".equals(index) || StringUtils.equalsNonNull(index, packageIndex)) {
                    onLoadData();
                }
            }
        });
    }

    @Override
    public void onLoadData() {
        // Hosted anywhere other than a BaseGiftRootFragment, nothing loads.
        if (!(getParentFragment() instanceof BaseGiftRootFragment)) {
            return;
        }
        packageModel = ((BaseGiftRootFragment) getParentFragment()).findPackage(packageIndex);
        // An index the parent does not know leaves the pages that are already shown.
        if (packageModel == null) {
            return;
        }
        List<LiveGiftModel> gifts = new ArrayList<>();
        for (LiveGiftModel gift : packageModel.goods) {
            // Without delete_if_zero every gift is kept, including those with count 0.
            if (!deleteIfZero || gift.getCount() > 0) {
                gifts.add(gift);
            }
        }
        // One page holds line x row gifts, e.g. 2 x 4: 10 gifts give pages of 8 and 2.
        int pageSize = Math.max(1, packageModel.line * packageModel.row);
        List<List<LiveGiftModel>> pages = new ArrayList<>();
        for (int i = 0; i < gifts.size(); i += pageSize) {
            // Each page is a view into gifts. gifts is a fresh list on every load, so earlier
            // pages are not changed by later loads.
            pages.add(gifts.subList(i, Math.min(i + pageSize, gifts.size())));
        }
        // No gifts gives an empty page list.
        pagerAdapter.setItems(pages);
    }
}
