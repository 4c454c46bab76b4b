/*
 * Shows a horizontal list of filters in a bottom edit panel and keeps its selection in step with a
 * shared CommonModel. The model must be set first; updateFilters then records the page and sub
 * mode and builds the FilterAdapter on demand for the pages it accepts. Showing and hiding write a
 * filter status into the model, while events from ObserverMgr move the selection or rerun onShow.
 * The view registers with ObserverMgr in onStart and stays registered until unregister is called.
 */
package com.bramevo.android.module.shortvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramevo.android.module.shortvideo.R;
import com.bramevo.android.module.shortvideo.adapter.FilterAdapter;
import com.bramevo.android.module.shortvideo.manager.ObserverMgr;
import com.bramevo.android.module.shortvideo.model.CommonModel;
import com.bramevo.android.module.shortvideo.model.EventType;
import com.bramevo.android.module.shortvideo.observer.EventObserver;
import com.bramevo.android.module.shortvideo.utils.StvViewUtils;
import com.bramevo.android.module.shortvideo.widget.SpaceItemDecoration;

public class FilterView extends EditBottomBaseView implements EventObserver {

    protected RecyclerView recyclerView;
    protected FilterAdapter adapter;
    private CommonModel model;
    private int mode;
    private int subMode;

    public FilterView(Context context) {
        super(context);
    }

    public FilterView(Context context, AttributeSet set) {
        super(context, set);
    }

    public FilterView(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
    }

    @Override
    public void initView() {
        // The list is inflated without a parent; getContentV returns it to the base panel as the
        // panel's content.
        recyclerView = (RecyclerView) LayoutInflater.from(getContext()).inflate(R.layout.stv_recyclerview, null);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, 30));
    }

    @Override
    protected void applyPadding() {
        StvViewUtils.setPadding(contentLayout, 15, 16, 15, 20);
    }

    public void setModel(CommonModel model) {
        this.model = model;
    }

    /**
     * Stores fromPage in mode and subtype in subMode even when type is 2, so onShow and onEvent
     * still see them. The list is only filled when fromPage is 1 or 5, or 4 with subtype 3; for
     * example fromPage 4 with subtype 2 leaves the list untouched.
     */
    public void updateFilters(int type, int subtype, int fromPage) {
        // Without a model nothing is stored, so setModel must come first.
        if (model == null) {
            return;
        }

        subMode = subtype;
        mode = fromPage;

        if (type == 2) {
            return;
        }

        if (1 == mode ||
            (4 == mode && subMode == 3) ||
            5 == mode) {
            // The adapter is built once, on the first accepted call, and bound to the list; later
            // calls only pass new data to it, and recyclerView must already exist from initView.
            if (adapter == null) {
                adapter = new FilterAdapter(getContext(), model);
                recyclerView.setAdapter(adapter);
            }

            adapter.setData(type, subtype, fromPage);
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onShow() {
        super.onShow();

        if (model == null) {
            return;
        }

        if (mode == 1) {
            model.setFilterStatus(2);
        } else {
            model.setFilterStatus(2);
        }

        // The filter index is read when the runnable fires 50 ms later, so a change made in
        // between is picked up.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(model.getFilterIndex());
            }
        }, 50);
    }

    /**
     * Marks pos in the adapter and scrolls the list to it; each step is skipped while its adapter
     * or list has not been created.
     */
    public void selectFilter(int pos) {
        if (adapter != null) {
            adapter.setSelection(pos);
        }

        if (recyclerView != null) {
            recyclerView.scrollToPosition(pos);
        }
    }

    @Override
    public void onHide() {
        super.onHide();

        // Returns the filter status that onShow set to 2 back to 0.
        if (model != null) {
            model.setFilterStatus(0);
        }
    }

    @Override
    protected void onConfirm() {
        // Observers hear SAVE_FILTER before the panel hides.
        ObserverMgr.getInstance().notifyObserver(EventType.VALUE.SAVE_FILTER);
        onHide();
    }

    @Override
    protected void onDismissed() {

    }

    @Override
    protected int getTitleId() {
        return R.string.stv_select_filter_title;
    }

    @Override
    protected View getContentV() {
        return recyclerView;
    }

    @Override
    protected boolean isConfirmable() {
        return true;
    }

    @Override
    public void onEvent(EventType.VALUE value) {
        // Events that arrive before setModel are ignored.
        if (model == null) {
            return;
        }

        switch (value) {
            // The selection follows the model's current filter index.
            case UPDATE_FILTER:
                selectFilter((mode == 4 && subMode == 3) ?
                        model.getFilterIndex() : model.getFilterIndex());
                break;

            // CONFIG_FILTER reruns onShow, which sets the status again and scrolls to the model's
            // index.
            case CONFIG_FILTER:
                onShow();
                break;
        }
    }

    @Override
    public void onStart() {
        // The matching removal is the separate unregister method; onStop and onDestroy do nothing.
        ObserverMgr.getInstance().register(this);
    }

    public void unregister() {
        ObserverMgr.getInstance().unregister(this);
    }
}
