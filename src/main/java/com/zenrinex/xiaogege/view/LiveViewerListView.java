/*
 * Shows the audience of a live room as a horizontal strip backed by LiveWatcherAdapter.
 * bindFragment must run before setDataAndNotify, because the adapter exists only after it. The
 * fragment stored there is also what an item click uses to open a user card. setDataAndNotify
 * copies the given list into viewers, which the adapter and the click handler share.
 */
package com.zenrinex.xiaogege.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.bramevo.android.core.ui.BaseFragment;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.adapter.LiveWatcherAdapter;
import com.zenrinex.xiaogege.framework.utils.DisplayUtil;
import com.zenrinex.xiaogege.model.UserInfoModel;
import com.zenrinex.xiaogege.router.UiRouterUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 观众列表View
 */
public class LiveViewerListView extends FrameLayout {
    private Context context;
    private LayoutInflater inflater;
    private View rootView;
    private HorizontalListView listView;
    public LiveWatcherAdapter adapter;
    /**
     * Owned copy of the latest list; handed to the adapter and used to resolve clicked positions
     * to users.
     */
    private List<UserInfoModel> viewers = new ArrayList<>();

    private BaseFragment fragment;

    public LiveViewerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public LiveViewerListView(Context context) {
        this(context, null);
    }

    public void bindFragment(BaseFragment fragment) {
        this.fragment = fragment;
        // Each call creates a new adapter and installs it on the list.
        adapter = new LiveWatcherAdapter(fragment);
        setAdapter(adapter);
    }

    private void initViews() {
        inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.live_viewer_list_view, this, true);
        listView = (HorizontalListView) rootView.findViewById(R.id.live_viewer_listview);
        listView.setDividerWidth(DisplayUtil.dip2px(3.0F));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions outside viewers, and clicks before a fragment is bound, are ignored.
                if (position >= 0 && position < viewers.size()) {
                    if (fragment != null) {
                        UiRouterUtils.openUserCard(fragment, viewers.get(position).uid);
                    }
                }
            }
        });
    }

    public void setAdapter(LiveWatcherAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setDataAndNotify(List<UserInfoModel> list) {
        // A null list keeps the current viewers, while an empty list clears them.
        if (list == null) {
            return;
        }
        viewers.clear();
        viewers.addAll(list);
        adapter.setData(viewers);
    }

}
