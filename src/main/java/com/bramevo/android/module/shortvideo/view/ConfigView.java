/*
 * Shows a row of config items over the preview, one TextView per entry of ConfigData's lists. The
 * row is rebuilt from scratch on every reload. The host sets the model first, then calls
 * updateParams, which loads ConfigData for the source type, config state and mode. A tap maps the
 * item's slot number to an event sent through ObserverMgr. While registered, the row hides on
 * recording, countdown and the filter panel and shows again when they end.
 */
package com.bramevo.android.module.shortvideo.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramevo.android.module.shortvideo.manager.ObserverMgr;
import com.bramevo.android.module.shortvideo.model.CommonModel;
import com.bramevo.android.module.shortvideo.model.ConfigData;
import com.bramevo.android.module.shortvideo.model.EventType;
import com.bramevo.android.module.shortvideo.observer.EventObserver;

/**
 * The row of config items (ConfigData) over the preview. A tap on filter, countdown, volume or
 * cover opens that panel through its event; beauty switches the model's beauty.
 */
public class ConfigView extends LinearLayout implements EventObserver {
    /**
     * Beauty taps write into this model, the same one ConfigData was built from.
     */
    private CommonModel model;
    private ConfigData configData;
    private int sourceType;
    private int level;
    private int mode;

    public ConfigView(Context context) {
        this(context, null);
    }

    public ConfigView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setModel(CommonModel model) {
        this.model = model;
        // Until this is called, reload and the section updates do nothing, since configData is
        // null.
        configData = new ConfigData(model);
    }

    public void setConfigState(int level) {
        // Only stores the level; it takes effect at the next reload.
        this.level = level;
    }

    public void updateParams(int sourceType, int level, int mode) {
        this.sourceType = sourceType;
        this.level = level;
        this.mode = mode;
        reload();
    }

    private void reload() {
        if (configData == null) {
            return;
        }
        // loadConfig refills the lists, and showItems reads the i-th entry of each, so the lists
        // go together by position.
        configData.loadConfig(sourceType, level, mode);
        showItems();
    }

    private void showItems() {
        // Every old item is removed first, so repeated calls never stack rows.
        removeAllViews();
        for (int i = 0; i < configData.itemIndexes.size(); i++) {
            // The slot is the item's kind, not its place in the row, and is captured for the
            // click.
            final int slot = configData.itemIndexes.get(i);
            TextView item = new TextView(getContext());
            item.setGravity(Gravity.CENTER);
            item.setTextColor(Color.WHITE);
            item.setText(configData.titleResIds.get(i));
            int icon = configData.iconResIds.get(i);
            // An icon id of zero or less gives no top drawable.
            item.setCompoundDrawablesWithIntrinsicBounds(0, icon > 0 ? icon : 0, 0, 0);
            item.setActivated(configData.enabledValues.get(i));
            item.setScaleX(configData.scaleValues.get(i));
            item.setScaleY(configData.scaleValues.get(i));
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(slot);
                }
            });
            // Weight 1 with zero width gives every item an equal share of the row.
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private void onItemClick(int slot) {
        // Slots without a case, such as 0, do nothing on tap.
        switch (slot) {
            case 1:
                // Beauty is flipped in the model and the row reloaded, so the item's activated
                // state follows.
                model.setBeautyEnabled(!model.isBeautyEnabled());
                reload();
                break;
            case 2:
                ObserverMgr.getInstance().notifyObserver(EventType.VALUE.CONFIG_FILTER);
                break;
            case 3:
                ObserverMgr.getInstance().notifyObserver(EventType.VALUE.START_TIMEDOWN);
                break;
            case 4:
                ObserverMgr.getInstance().notifyObserver(EventType.VALUE.CONFIG_VOLUME);
                break;
            case 5:
                ObserverMgr.getInstance().notifyObserver(EventType.VALUE.CONFIG_COVER);
                break;
        }
    }

    /** Music can be chosen only before anything is recorded. */
    public void onSectionUpdate(int duration, long frameCount) {
        // Finds the item with slot 0; the index is -1 when no such item is shown or no model is
        // set.
        int index = configData == null ? -1 : configData.itemIndexes.indexOf(0);
        // Example: at 1200 ms with the item enabled, it is disabled and the row redrawn; a later
        // 1500 ms finds it already disabled and does nothing.
        if (index >= 0 && configData.enabledValues.get(index) != (duration == 0)) {
            configData.updateFirstItemEnabled(duration == 0);
            showItems();
        }
    }

    public void onSectionDeleted() {
        if (configData != null) {
            // Redraws from the current lists without reloading the config.
            showItems();
        }
    }

    /** Back to the screen's first state. */
    public void reset() {
        setVisibility(VISIBLE);
        reload();
    }

    public void register() {
        ObserverMgr.getInstance().register(this);
    }

    public void unregister() {
        ObserverMgr.getInstance().unregister(this);
    }

    public void onPause() {
    }

    public void onDestroy() {
        removeAllViews();
    }

    @Override
    public void onEvent(EventType.VALUE value) {
        // UPDATE_FILTER and SAVE_FILTER reload the items; events without a case leave the row as
        // it is.
        switch (value) {
            case UPDATE_FILTER:
                reload();
                break;
            case SAVE_FILTER:
                reload();
                setVisibility(VISIBLE);
                break;
            case SHINE_RECORD:
            case CONFIG_FILTER:
            case START_TIMEDOWN:
                setVisibility(INVISIBLE);
                break;
            case SHINE_ENDRECORD:
            case RECOVER_SHINE_V:
            case SAVE_VOLUME:
            case HIDE_COVER:
                setVisibility(VISIBLE);
                break;
        }
    }
}
