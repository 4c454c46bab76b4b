package com.zenrinex.xiaogege.manager;

import com.bramevo.android.module.shortvideo.utils.StvTools;
import com.google.gson.Gson;
import com.kiwi.tracker.bean.KwFilter;
import com.kiwi.ui.bean.FilterSetConfig;

import java.util.List;

/**
 * Live beauty filters: the Kiwi filter list read from stv_filters.json in assets.
 */
public class FilterConfigMgr {

    /**
     * Reads the list on every call; null when the file is missing or parses to nothing.
     */
    public static List<KwFilter> loadFilters() {
        String json = StvTools.readAssetText("stv_filters.json");
        FilterSetConfig filterSetConfig = new Gson().fromJson(json, FilterSetConfig.class);
        return filterSetConfig == null ? null : filterSetConfig.getFilters();
    }
}
