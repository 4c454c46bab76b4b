/*
 * List of flash sticker records, serialized by Gson through its stickers field, with add, replace,
 * lookup by name and removal.
 */
package com.zenrinex.xiaogege.view.sticker;

import android.text.TextUtils;

import com.bramevo.android.framework.annotations.NotProguard;
import com.kiwi.tracker.bean.conf.StickerConfig;

import java.util.ArrayList;
import java.util.List;

@NotProguard
public class FlashStickerSetConfig extends BaseStickerSetConfig {
    /**
     * Gson uses the field name as the JSON key, so renaming it would stop saved JSON from loading
     * into this field.
     */
    List<StickerConfig> stickers = new ArrayList<>();

    public void addItem(StickerConfig item) {
        stickers.add(item);
    }

    public List<StickerConfig> getStickers() {
        return stickers;
    }
    
    public void initStickers(List<StickerConfig> data) {
        // 清空
        if (data != null) {
            // A null argument leaves the list unchanged; otherwise the contents are replaced.
            stickers.clear();
            stickers.addAll(data);
        }
    }

    public StickerConfig findSticker(String downloadKey) {
        // Returns the first record whose name equals the key, or null; TextUtils.equals also
        // matches two nulls.
        for (StickerConfig sticker : stickers) {
            if (TextUtils.equals(downloadKey, sticker.getName())) {
                return sticker;
            }
        }
        return null;
    }

    public void removeItem(StickerConfig sticker) {
        stickers.remove(sticker);
    }
}
