/*
 * Works like FlashStickerCache, keeping the record list and checking files the same way, but
 * stores the JSON in the SharePreferenceMgr of the com.kiwi.ui package. Every call reads and
 * parses that JSON again. saveSticker loads the set, inserts or updates by name, and writes the
 * whole set back.
 */
package com.zenrinex.xiaogege.view.sticker;

import android.text.TextUtils;

import com.bramevo.android.core.AppInfo;
import com.kiwi.tracker.bean.conf.StickerConfig;
import com.kiwi.tracker.common.Config;
import com.kiwi.ui.model.SharePreferenceMgr;

import java.io.File;

/**
 * 缓存已下载的sticker信息
 */
public class LiveStickerCache implements IStickerCache {

    @Override
    public BaseStickerSetConfig getStickerSetConfig() {
        return loadConfig();
    }

    @Override
    public boolean isCached(String name) {
        // A name is cached only when it is listed and its config.json file exists under the
        // sticker path.
        LiveStickerSetConfig stickers = loadConfig();
        String path = Config.getStickerPath();
        if (stickers.getStickers() != null) {
            for (StickerConfig item : stickers.getStickers()) {
                String configPath = item.getName() + File.separator + "config.json";
                File file = new File(path, configPath);
                if (TextUtils.equals(name, item.getName())
                        && file.exists()
                        && file.isFile()) {
                    return true;
                }
            }
        }
        return false;
    }

    public LiveStickerSetConfig loadConfig() {
        SharePreferenceMgr instance = SharePreferenceMgr.getInstance();
        // A null preference manager and empty JSON both give an empty set, so loadConfig never
        // returns an empty result through these branches.
        if (instance != null) {
            String config = instance.getSticker();
            if (TextUtils.isEmpty(config)) {
                return new LiveStickerSetConfig();
            }
            LiveStickerSetConfig stickers = AppInfo.getGson().fromJson(config, LiveStickerSetConfig.class);
            return stickers;
        } else {
            return new LiveStickerSetConfig();
        }
    }

    @Override
    public void saveSticker(StickerConfig data) {
        LiveStickerSetConfig stickers = loadConfig();
        // A new name is appended and an existing one is updated in place before the whole set is
        // written back.
        StickerConfig sticker = stickers.findSticker(data.getName());
        if (sticker == null) {
            stickers.addItem(data);
        } else {
            sticker.update(data);
        }
        String config = AppInfo.getGson().toJson(stickers);
        SharePreferenceMgr.getInstance().putSticker(config);
    }
}
