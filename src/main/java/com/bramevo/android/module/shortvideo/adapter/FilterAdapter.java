/*
 * Shows each filter as a white, centred text item, by its string resource when it has one and
 * otherwise by its name, with its icon above. setData reloads the whole list from
 * FilterConfigModel and takes the selected position from the model's filter index, so the list and
 * the model must index the same filter list. A tap stores the filter and its position in the
 * shared CommonModel and sends UPDATE_FILTER through ObserverMgr; the highlight moves only when
 * setSelection or setData is called.
 */
package com.bramevo.android.module.shortvideo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bramevo.android.module.shortvideo.manager.ObserverMgr;
import com.bramevo.android.module.shortvideo.model.CommonModel;
import com.bramevo.android.module.shortvideo.model.EventType;
import com.bramevo.android.module.shortvideo.model.FilterConfigModel;
import com.bramevo.android.module.shortvideo.model.FilterData;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter list: a tap puts the filter into the model and tells the screens (UPDATE_FILTER).
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {
    private final Context context;
    private final CommonModel model;
    private final List<FilterData> filters = new ArrayList<>();
    /**
     * Position drawn as selected, at full opacity and in selected state; every other item is
     * dimmed to 0.6 alpha, and a position outside the list highlights nothing.
     */
    private int selection;

    public FilterAdapter(Context context, CommonModel model) {
        this.context = context;
        this.model = model;
    }

    /** Loads the filters; the model's filter is the selected one. */
    public void setData(int type, int subtype, int fromPage) {
        filters.clear();
        filters.addAll(FilterConfigModel.loadFilters());
        selection = model.getFilterIndex();
        notifyDataSetChanged();
    }

    public void setSelection(int position) {
        selection = position;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FilterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView itemView = new TextView(context);
        itemView.setGravity(Gravity.CENTER);
        itemView.setTextColor(Color.WHITE);
        return new FilterHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull FilterHolder holder, int position) {
        final FilterData filter = filters.get(position);
        // The position is copied at bind time, so the click hands the model the index the filter
        // had when it was bound.
        final int index = position;
        TextView itemView = (TextView) holder.itemView;
        if (filter.titleResId > 0) {
            itemView.setText(filter.titleResId);
        } else {
            itemView.setText(filter.getName());
        }
        // A zero id clears the top drawable, so a recycled view that showed another filter's icon
        // loses it.
        itemView.setCompoundDrawablesWithIntrinsicBounds(0, filter.iconResId > 0 ? filter.iconResId : 0, 0, 0);
        itemView.setSelected(position == selection);
        itemView.setAlpha(position == selection ? 1f : 0.6f);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model gets the filter before the event goes out, so observers of
                // UPDATE_FILTER read the new choice.
                model.setFilter(filter, index);
                ObserverMgr.getInstance().notifyObserver(EventType.VALUE.UPDATE_FILTER);
            }
        });
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    static class FilterHolder extends RecyclerView.ViewHolder {
        FilterHolder(View itemView) {
            super(itemView);
        }
    }
}
