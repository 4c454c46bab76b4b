/*
 * Binds the generic view-pager fragment base to PhotoInfoModel items and supplies its data-loading
 * and adapter-setup hooks.
 */
package com.zenrinex.xiaogege.framework.ui.photo;

import com.zenrinex.xiaogege.framework.model.PhotoInfoModel;
import com.zenrinex.xiaogege.framework.ui.BaseViewPagerFragment;

public class PhotoPreviewFragment extends BaseViewPagerFragment<PhotoInfoModel> {
    @Override
    public void loadData() {
    }

    @Override
    public void initAdapter() {

    }
}
