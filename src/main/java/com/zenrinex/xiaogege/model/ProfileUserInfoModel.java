/*
 * Built from a LiveAnchorModel through the parent constructor, it serves as a multi-type list item
 * whose kind is itemType, which getItemType returns and which is 0 until set.
 */
package com.zenrinex.xiaogege.model;

import com.bramevo.android.framework.annotations.NotProguard;
import com.chad.library.adapter.base.entity.MultiItemEntity;

@NotProguard
public class ProfileUserInfoModel extends LiveAnchorModel implements MultiItemEntity {

    public int itemType;

    public ProfileUserInfoModel(LiveAnchorModel sourceModel) {
        super(sourceModel);
    }

    @Override
    public int getItemType() {
        return itemType;
    }

}
