/*
 * Declares only a private static StickerConfig field and no methods.
 */
package com.zenrinex.xiaogege.view.sticker;

import com.kiwi.tracker.bean.conf.StickerConfig;

public class FlashStickerConfigMgr {

    private static StickerConfig stickerConfig;
}
