/*
 * Gson-serialized list of live sticker records with append and first-match lookup by name.
 */
package com.zenrinex.xiaogege.view.sticker;

import android.text.TextUtils;

import com.kiwi.tracker.bean.conf.StickerConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于保存所有已下过的贴纸数据
 */
public class LiveStickerSetConfig extends BaseStickerSetConfig {
    List<StickerConfig> stickers = new ArrayList<>();

    public void addItem(StickerConfig item) {
        stickers.add(item);
    }

    public List<StickerConfig> getStickers() {
        return stickers;
    }

    public StickerConfig findSticker(String downloadKey) {
        // Returns null when no name matches; when names repeat, only the first match is ever
        // returned.
        for (StickerConfig sticker : stickers) {
            if (TextUtils.equals(downloadKey, sticker.getName())) {
                return sticker;
            }
        }
        return null;
    }
}
