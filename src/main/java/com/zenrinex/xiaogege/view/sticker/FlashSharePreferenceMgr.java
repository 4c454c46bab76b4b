/*
 * Eager singleton that stores the flash sticker list as one JSON string in the "beautyFlashConfig"
 * preferences.
 */
package com.zenrinex.xiaogege.view.sticker;

import com.blankj.utilcode.utils.SPUtils;

public class FlashSharePreferenceMgr {

    private static FlashSharePreferenceMgr instance =
            new FlashSharePreferenceMgr();
    private SPUtils prefs;

    public static FlashSharePreferenceMgr getInstance() {
        return instance;
    }

    private FlashSharePreferenceMgr(){
        prefs = new SPUtils("beautyFlashConfig");
    }

    /**
     * Returns null when nothing was saved. The key is used exactly as spelled, so changing it
     * would lose access to saved data.
     */
    public String getSticker() {
        return prefs.getString("falsh_sticker",null);
    }

    public void setSticker(String text) {
        prefs.putString("falsh_sticker",text);
    }
}
