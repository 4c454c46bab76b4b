/*
 * A KwFilter that also carries the title string and icon resource ids used to display it, both -1
 * until they are set.
 */
package com.bramevo.android.module.shortvideo.model;

import com.bramevo.android.similarity.annotations.NotProguard;
import com.kiwi.tracker.bean.KwFilter;

import java.io.Serializable;

/**
 * 滤镜数据
 */
@NotProguard
public class FilterData extends KwFilter implements Serializable {
    public int titleResId = -1;
    public int iconResId = -1;

    public FilterData() {
    }

    public FilterData(String name, String category, String dir, int titleResId, int iconResId) {
        super(name, category, dir);
        this.titleResId = titleResId;
        this.iconResId = iconResId;
    }
}
