/*
 * Multi-type list row for the adapter library: itemType drives getItemType, and the row carries a
 * list of live entries.
 */
package com.zenrinex.xiaogege.model;

import com.bramevo.android.framework.annotations.NotProguard;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *直播列表的多类型
 */
@NotProguard
public class LiveListMultiItemModel implements MultiItemEntity, Serializable {

    public int itemType;
    private List<LiveListItemModel> itemModels = new ArrayList<>();

    @Override
    public int getItemType() {
        return itemType;
    }

    public List<LiveListItemModel> getItemModels() {
        // If the field ends up null it is replaced with an empty list, so callers always get a
        // non-null list they can add to.
        if (itemModels == null) {
            itemModels = new ArrayList<>();
        }

        return itemModels;
    }
}
