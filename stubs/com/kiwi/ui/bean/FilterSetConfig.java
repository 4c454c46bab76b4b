/*
 * Stand-in for the Kiwi face tracking and beauty SDK (com.kiwi; a vendor library, not served). No face is
 * tracked and no effect is drawn here: frames pass through unchanged, while the settings, filter and sticker
 * data the app keeps work as plain values.
 */
package com.kiwi.ui.bean;

import com.kiwi.tracker.bean.KwFilter;

import java.util.List;

/** A filter list as read from JSON: {"filters":[{"name","category","dir"}, ...]}. */
public class FilterSetConfig {
    private List<KwFilter> filters;

    public List<KwFilter> getFilters() {
        return filters;
    }
}
