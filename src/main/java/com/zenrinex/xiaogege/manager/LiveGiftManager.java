/*
 * Warms the image cache for gift pictures, either from gift packages already loaded or by fetching
 * a room's goods list first. For each gift, the static picture and the dynamic picture are
 * preloaded when their URLs are non-empty. Nothing is stored by this class.
 */
package com.zenrinex.xiaogege.manager;

import android.text.TextUtils;

import com.bramevo.android.core.imagecache.view.AutoAttachRecyclingImageView;
import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntity;
import com.zenrinex.xiaogege.model.BaseGiftModel;
import com.zenrinex.xiaogege.model.LiveGiftExtraModel;
import com.zenrinex.xiaogege.model.LiveGiftModel;
import com.zenrinex.xiaogege.model.LiveGiftPackageModel;
import com.zenrinex.xiaogege.net.HttpUtils;

import java.util.List;

/**
 * Loads the gifts' pictures and animations ahead, so a gift shows at once when it is sent.
 */
public class LiveGiftManager {

    public static LiveGiftManager getInstance() {
        return SingletonCreator.instance;
    }

    private static class SingletonCreator {
        private static final LiveGiftManager instance = new LiveGiftManager();
    }

    public void preloadGifts(List<LiveGiftPackageModel> packages) {
        if (packages == null) {
            return;
        }
        // Walks every gift of every package in order; a null packages list returns before this
        // loop.
        for (LiveGiftPackageModel<? extends BaseGiftModel> model : packages) {
            for (BaseGiftModel gift : model.goods) {
                preload(gift);
            }
        }
    }

    /**
     * The host's room: its gift list is fetched first.
     */
    public void preloadGifts(String roomId) {
        // Asynchronous: gifts arrive in onUIUpdate, and with no failure override here, a failed
        // fetch preloads nothing.
        HttpUtils.getGoodsList(new BluedUIHttpResponse<BluedEntity<LiveGiftModel, LiveGiftExtraModel>>() {
            @Override
            public void onUIUpdate(BluedEntity<LiveGiftModel, LiveGiftExtraModel> entity) {
                // Null data means the room has no gifts to preload.
                if (entity.data != null) {
                    for (LiveGiftModel gift : entity.data) {
                        preload(gift);
                    }
                }
            }
        }, roomId, null);
    }

    /**
     * Null or empty URLs are skipped, so a gift without a dynamic picture costs one preload
     * instead of two.
     */
    private void preload(BaseGiftModel gift) {
        if (!TextUtils.isEmpty(gift.pic)) {
            AutoAttachRecyclingImageView.preloadImage(gift.pic, null, null);
        }
        if (!TextUtils.isEmpty(gift.pic_dynamic)) {
            AutoAttachRecyclingImageView.preloadImage(gift.pic_dynamic, null, null);
        }
    }
}
