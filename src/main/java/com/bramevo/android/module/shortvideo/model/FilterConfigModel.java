/*
 * Builds the list of filters offered for short videos. The list starts with a fixed "no filter"
 * entry, followed by one FilterData for each filter listed in the stv_filters.json asset, which
 * Gson parses into a FilterSetConfig. Filters whose names appear in a fixed name table get a
 * display title and icon; any other name keeps -1 for both.
 */
package com.bramevo.android.module.shortvideo.model;

import android.text.TextUtils;

import com.bramevo.android.module.shortvideo.R;
import com.bramevo.android.module.shortvideo.utils.StvTools;
import com.bramevo.android.similarity.annotations.NotProguard;
import com.google.gson.Gson;
import com.kiwi.tracker.bean.KwFilter;
import com.kiwi.ui.bean.FilterSetConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 滤镜配置项
 */
@NotProguard
public class FilterConfigModel extends IModel {
    /**
     * A shared entry used as the first item and as the "off" choice; every list that loadFilters
     * returns holds this same object.
     */
    public static FilterData defaultFilter = new FilterData("nofilter", "nofilter", "inner", R.string.live_filter_off, R.drawable.stv_flash_origin);

    public static List<FilterData> loadFilters() {
        String json = StvTools.readAssetText("stv_filters.json");
        Gson gson = new Gson();
        FilterSetConfig filterSetConfig = gson.fromJson(json, FilterSetConfig.class);
        List<FilterData> list = new ArrayList<>();
        list.add(defaultFilter);
        // When the asset text yields no config, the list holds only the default filter.
        if (filterSetConfig != null) {
            List<KwFilter> filters = filterSetConfig.getFilters();
            FilterData filterData;
            for (KwFilter filter : filters) {
                filterData = new FilterData();
                String name = filter.getName();
                filterData.setName(name);
                filterData.setCategory(filter.getCategory());
                filterData.setDir(filter.getDir());
                // Names are matched exactly and with case; an unmatched name leaves titleResId and
                // iconResId at -1.
                if (TextUtils.equals(name, "sierra")) {
                    filterData.titleResId = R.string.live_filter_sierra;
                    filterData.iconResId = R.drawable.stv_flash_sierra;
                } else if (TextUtils.equals(name, "evergreen")) {
                    filterData.titleResId = R.string.live_filter_evergreen;
                    filterData.iconResId = R.drawable.stv_flash_evergreen;
                } else if (TextUtils.equals(name, "healthy")) {
                    filterData.titleResId = R.string.live_filter_healthy;
                    filterData.iconResId = R.drawable.stv_flash_healthy;
                } else if (TextUtils.equals(name, "rise")) {
                    filterData.titleResId = R.string.flash_filter_rise;
                    filterData.iconResId = R.drawable.stv_flash_rise;
                } else if (TextUtils.equals(name, "sutro")) {
                    filterData.titleResId = R.string.flash_filter_sutro;
                    filterData.iconResId = R.drawable.stv_flash_sutro;
                } else if (TextUtils.equals(name, "antique")) {
                    filterData.titleResId = R.string.flash_filter_anitique;
                    filterData.iconResId = R.drawable.stv_flash_antique;
                } else if (TextUtils.equals(name, "xibu")) {
                    filterData.titleResId = R.string.flash_filter_xibu;
                    filterData.iconResId = R.drawable.stv_flash_xibu;
                } else if (TextUtils.equals(name, "brannan")) {
                    filterData.titleResId = R.string.flash_filter_branan;
                    filterData.iconResId = R.drawable.stv_flash_brannan;
                }

                list.add(filterData);
            }
        }
        return list;
    }
}
