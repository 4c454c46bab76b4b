/*
 * Keeps the record of downloaded flash stickers as JSON in FlashSharePreferenceMgr. Every call
 * reads and parses the stored JSON again, so there is no in-memory copy. saveSticker runs a read,
 * insert-or-update by name, write cycle.
 */
package com.zenrinex.xiaogege.view.sticker;

import android.text.TextUtils;

import com.bramevo.android.core.AppInfo;
import com.kiwi.tracker.bean.conf.StickerConfig;
import com.kiwi.tracker.common.Config;

import java.io.File;

public class FlashStickerCache implements IStickerCache {

    @Override
    public BaseStickerSetConfig getStickerSetConfig() {
        return loadConfig();
    }

    @Override
    public boolean isCached(String downloadKey) {
        // A name counts as cached only if it is in the saved list and <sticker
        // path>/<name>/config.json exists as a file. A record whose files were deleted returns
        // false.
        FlashStickerSetConfig stickers = loadConfig();
        String path = Config.getStickerPath();
        if (stickers.getStickers() != null) {
            for (StickerConfig item : stickers.getStickers()) {
                String configPath = item.getName() + File.separator + "config.json";
                File file = new File(path, configPath);
                if (TextUtils.equals(downloadKey, item.getName())
                        && file.exists()
                        && file.isFile()) {
                    return true;
                }
            }
        }
        return false;
    }

    public FlashStickerSetConfig loadConfig() {
        String config = FlashSharePreferenceMgr.getInstance().getSticker();
        // Missing or empty JSON yields an empty set instead of null.
        if (TextUtils.isEmpty(config)) {
            return new FlashStickerSetConfig();
        }
        FlashStickerSetConfig stickers = AppInfo.getGson().fromJson(config, FlashStickerSetConfig.class);
        return stickers;
    }

    @Override
    public void saveSticker(StickerConfig data) {
        FlashStickerSetConfig stickers = loadConfig();
        StickerConfig sticker = stickers.findSticker(data.getName());
        // Example: with [a] saved, saving b gives [a, b]; saving a again updates the existing a in
        // place, so names stay unique.
        if (sticker == null) {
            stickers.addItem(data);
        } else {
            sticker.update(data);
        }
        String config = AppInfo.getGson().toJson(stickers);
        FlashSharePreferenceMgr.getInstance().setSticker(config);
    }
}
