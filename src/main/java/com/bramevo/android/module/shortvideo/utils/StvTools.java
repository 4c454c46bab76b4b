package com.bramevo.android.module.shortvideo.utils;

import com.bramevo.android.core.AppInfo;
import com.zenrinex.xiaogege.framework.utils.AssetsUtils;

import java.io.File;
import java.io.IOException;

/**
 * Files of the short-video module.
 */
public class StvTools {

    /**
     * The text of an asset; null when it can't be read.
     */
    public static String readAssetText(String path) {
        try {
            return AssetsUtils.readAssetText(path);
        } catch (IOException e) {
            StvLogUtils.logDebug("readAssetText %s: %s", path, e);
            return null;
        }
    }

    /**
     * A new path for a video the module writes, in the app's own files.
     */
    public static String createVideoPath() {
        File dir = new File(AppInfo.getAppContext().getFilesDir(), "ShortVideo");
        dir.mkdirs();
        return new File(dir, "stv_" + System.currentTimeMillis() + ".mp4").getPath();
    }
}
