/*
 * Holds one process-wide sticker configuration in a static field, replaced under the class lock by
 * setStickerConfig.
 */
package com.bramevo.android.module.shortvideo.manager;

import com.kiwi.tracker.bean.conf.StickerConfig;

public class StickerConfigMgr {
    private static StickerConfig stickerConfig;

    public static synchronized void setStickerConfig(StickerConfig stickerConfig) {
        StickerConfigMgr.stickerConfig = stickerConfig;
    }
}
