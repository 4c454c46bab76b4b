/*
 * Storage contract for downloaded sticker records: read the whole set, insert or update one, and
 * check one by name.
 */
package com.zenrinex.xiaogege.view.sticker;

import com.kiwi.tracker.bean.conf.StickerConfig;

public interface IStickerCache {
    BaseStickerSetConfig getStickerSetConfig();
    void saveSticker(StickerConfig data);
    boolean isCached(String name);
}
