/*
 * Renders one tab per gift package inside a LinearLayout container and reuses the inflated tab
 * views across calls to setData. setData grows the cached tab list when needed, re-adds the first
 * N views to the container, binds each name and a position tag, then selects tab 0. A tap reads
 * the tag back into an index, highlights that tab through setToolBtnSelect, and posts the
 * package's index field on the gift_package_selected event bus channel. Taps can only post after
 * setData has stored a package list.
 */
package com.zenrinex.xiaogege.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.framework.utils.StringUtils;
import com.zenrinex.xiaogege.model.LiveGiftPackageModel;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.List;

// 公共的tab视图
public class CommonTabView extends FrameLayout {
    
    private Context context;
    private LayoutInflater inflater;
    // tab 布局容器
    private LinearLayout tabContainer;
    // tab 视图
    private List<View> tabViews = new ArrayList<>();
    // 数据源
    private List<LiveGiftPackageModel> packages;
    
    public CommonTabView(@NonNull Context context) {
        this(context, null);
    }
    
    public CommonTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // Inflating with this as root attaches the layout to this view and returns this, so
        // findViewById searches the freshly inflated tree.
        tabContainer = (LinearLayout)
                inflater.inflate(R.layout.common_tab_view, this).findViewById(R.id.common_tab_view_id);
    }
    
    // 设置数据源
    public void setData(List<LiveGiftPackageModel> data) {
        if (data == null) {
            return;
        }
        packages = data;
        // 创建tab视图
        if (tabViews.size() < packages.size()) {
            for (int i = tabViews.size(); i < packages.size(); i++) {
                // Inflated without a parent, so the item root's XML layout params are dropped;
                // explicit WRAP_CONTENT params are supplied when the view is added below.
                View view = inflater.inflate(R.layout.common_tab_view_item_layout, null);
                tabViews.add(view);
            }
        }
        // 复用前先使tab视图可见
        for (View view : tabViews) {
            if (view.getVisibility() != VISIBLE) {
                view.setVisibility(VISIBLE);
            }
        }
        // Every tab is detached first because adding a view that still has a parent throws; this
        // also removes tabs left over from a longer earlier list.
        tabContainer.removeAllViews();
        for (int i = 0; i < packages.size(); i++) {
            LiveGiftPackageModel packageModel = packages.get(i);
            View tabView = tabViews.get(i);
            tabContainer.addView(tabView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // The position is stored as a string tag so the shared click logic can recover it from
            // whichever view was tapped.
            tabView.setTag(String.valueOf(i));
            TextView name = tabView.findViewById(R.id.common_tab_view_item_name);
            name.setText(packageModel.name);
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = StringUtils.parseIntSafe((String) v.getTag());
                    //选中当前tool
                    setToolBtnSelect(index);
                    //更改当前选择
                    if (packages != null && index < packages.size()) {
                        String packageIndex = packages.get(index).index;
                        LiveEventBus.get("gift_package_selected").post(packageIndex);
                    }
                }
            });
        }
        // 首次默认选中
        setToolBtnSelect(0);
    }
    
    //选中工具
    public void setToolBtnSelect(int index) {
        // Styles every cached tab, attached or not: the tab at index gets color_b and a visible
        // indicator, and all others get color_u with the indicator gone. With 3 tabs and index 1,
        // tabs 0 and 2 are dimmed; an index outside the list leaves none highlighted.
        for (int i = 0; i < tabViews.size(); i++) {
            TextView title = tabViews.get(i).findViewById(R.id.common_tab_view_item_name);
            View indicator = tabViews.get(i).findViewById(R.id.common_tab_view_item_indicator);
            if (i == index) {
                title.setTextColor(context.getResources().getColor(R.color.color_b));
                indicator.setVisibility(VISIBLE);
            } else {
                title.setTextColor(context.getResources().getColor(R.color.color_u));
                indicator.setVisibility(GONE);
            }
        }
    }
}
