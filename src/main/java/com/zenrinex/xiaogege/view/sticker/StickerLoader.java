/*
 * Singleton facade whose methods delegate to one static IStickerCache, which is FlashStickerCache
 * unless setCache swaps it.
 */
package com.zenrinex.xiaogege.view.sticker;

import com.kiwi.tracker.bean.conf.StickerConfig;

public class StickerLoader {

    private static StickerLoader instance = new StickerLoader();
    private static IStickerCache cache = new FlashStickerCache();

    private StickerLoader(){

    }

    /**
     * The cache is static, so swapping it affects every caller. This is also the only method here
     * that returns the instance.
     */
    public static StickerLoader setCache(IStickerCache theCache){
        cache = theCache;
        return instance;
    }

    /**
     * 判断此素材是否已下载过
     * @param downloadKey 下载名称
     */
    public boolean isCached(String downloadKey){
        return cache.isCached(downloadKey);
    }

    public BaseStickerSetConfig getStickerSetConfig(){
        return cache.getStickerSetConfig();
    }

    public void saveSticker(StickerConfig config){
        cache.saveSticker(config);
    }
}
