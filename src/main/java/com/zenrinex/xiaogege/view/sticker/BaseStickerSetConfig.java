/*
 * Empty common supertype for the sticker set types that IStickerCache.getStickerSetConfig returns.
 */
package com.zenrinex.xiaogege.view.sticker;

public class BaseStickerSetConfig {
}
