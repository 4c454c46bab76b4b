/*
 * Base activity for a main screen with bottom tabs. onCreate binds the tab host to its content
 * container, lets subclasses fill fragments, tabNames and tabIcons in initFragments and
 * initTabData, builds one tab per fragment, then selects currentTab. The selected index and the
 * showUpdate flag survive recreation through the saved-state bundle. A local broadcast receiver
 * for the update action is registered in onCreate and removed in onDestroy. onTabChanged is left
 * to subclasses.
 */
package com.zenrinex.xiaogege.framework.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.core.ui.BaseFragmentActivity;
import com.bramevo.android.framework.utils.LogUtils;
import com.zenrinex.xiaogege.framework.R;
import com.zenrinex.xiaogege.framework.utils.Method;

import java.util.ArrayList;
import java.util.List;

/**
 * Do: 主界面适用Activity
 * 1 TabHost方式处理N个Fragment
 * 2 底部TAB为N个Tab
 * 3 底部TabImage和tabName
 */
public abstract class BaseMainTabActivity extends BaseFragmentActivity implements TabHost.OnTabChangeListener {

    /**
     * setupTabs reads only each fragment's class from this list, since that class is what it hands
     * to the tab host.
     */
    protected final List<BaseFragment> fragments = new ArrayList<>();

    protected final List<String> tabNames = new ArrayList<>();

    protected final List<Integer> tabIcons = new ArrayList<>();

    /**
     * Index selected on creation and again after restore; it is saved under current_index.
     */
    protected int currentTab;

    // TabHost 底部
    protected LayoutInflater inflater;
    StateFragmentTabHost tabHost;

    protected LocalBroadcastManager localBroadcastManager;
    protected BroadcastReceiver updateReceiver;
    protected boolean showUpdate = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab_layout);

        // TabHost 底部 Tab
        inflater = LayoutInflater.from(this);
        tabHost = findViewById(android.R.id.tabhost);
        // Binds the tab host to the fragment manager and the content container before setupTabs
        // adds any tab.
        tabHost.setup(this, getSupportFragmentManager(), R.id.main_tab_real_content);

        tabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);

        // The three lists must be filled before setupTabs reads them.
        initFragments();
        initTabData();
        setupTabs();

        // 指定当前索引
        tabHost.setCurrentTab(currentTab);
        // The listener is attached after the initial selection, so selecting currentTab at startup
        // does not call onTabChanged.
        tabHost.setOnTabChangedListener(this);

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter("Update_Info_valid");
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    if ("Update_Info_valid".equals(action)) {
                    }
                }
            }
        };
        // The filter and the receiver's check both match Update_Info_valid; the registration is
        // undone in onDestroy.
        localBroadcastManager.registerReceiver(updateReceiver, filter);
    }

    protected abstract void initFragments();

    protected abstract void initTabData();

    /**
     * Clearing first lets this run again without duplicating tabs. Tabs are built only when both
     * lists are non-empty, and each list needs at least as many entries as fragments, because
     * count indexes both. Example: 4 fragments with 3 names throws IndexOutOfBoundsException on
     * the fourth tab.
     */
    protected void setupTabs() {
        tabHost.clearAllTabs();
        if (Method.isListEmpty(tabIcons) || Method.isListEmpty(tabNames)) {
            LogUtils.error("tabIcons or tabNames is empty");
            return;
        }

        View tabView;
        int count = 0;
        for (BaseFragment fragment : fragments) {
            TabHost.TabSpec spec = tabHost.newTabSpec(tabNames.get(count));
            tabView = inflater.inflate(R.layout.view_tab_main_indicator, null);
            ((ImageView) tabView.findViewById(R.id.tab_icon)).setImageResource(tabIcons.get(count));
            ((TextView) tabView.findViewById(R.id.tab_title)).setText(tabNames.get(count));
            spec.setIndicator(tabView);
            // Each tab gets an empty placeholder View as its TabHost content; the fragment class
            // is passed separately to addTab.
            spec.setContent(new TabHost.TabContentFactory() {
                @Override
                public View createTabContent(String tag) {
                    return new View(BaseMainTabActivity.this);
                }
            });

            tabHost.addTab(spec, fragment.getClass(), new Bundle());
            count++;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read back in onRestoreInstanceState.
        outState.putInt("current_index", currentTab);
        outState.putBoolean("is_show_update", showUpdate);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restoring reselects currentTab after the default selection made in onCreate; a missing
        // key reads as 0, the first tab.
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt("current_index");
            showUpdate = savedInstanceState.getBoolean("is_show_update");
        }
        tabHost.setCurrentTab(currentTab);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(updateReceiver);
    }
}
