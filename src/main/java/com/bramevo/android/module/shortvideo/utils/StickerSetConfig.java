/*
 * Holds a list of sticker configurations, which starts out empty.
 */
package com.bramevo.android.module.shortvideo.utils;

import com.bramevo.android.similarity.annotations.NotProguard;
import com.kiwi.tracker.bean.conf.StickerConfig;

import java.util.ArrayList;
import java.util.List;

@NotProguard
public class StickerSetConfig {

    List<StickerConfig> stickers = new ArrayList<>();

}
