/*
 * Resolves app-specific "filecache" directories, preferring the external files directory and using
 * the internal one as the primary when external is unavailable. The only instance is built when
 * SingletonCreator is first initialized, which the JVM does lazily and once. Construction creates
 * the directories at that point.
 */
package com.zenrinex.xiaogege.utils;

import android.text.TextUtils;

import com.bramevo.android.core.AppInfo;

import java.io.File;

/**
 * 文件缓存目录：优先使用外部存储，内部存储作为备用
 */
public class FileCache {

    /**
     * 存储cache的文件夹
     */
    String primaryExternalCacheDir = null;
    /**
     * Set only when the external directory worked; if it didn't, the internal path goes into
     * primaryExternalCacheDir instead and this field stays null.
     */
    String primaryInternalCacheDir = null;

    private FileCache() {
        initCacheDirs();
    }

    static class SingletonCreator {
        private static final FileCache instance = new FileCache();

        private SingletonCreator() {}
    }


    private void initCacheDirs() {
        File dir = null;
        //1、外部存储上应用专属的文件目录
        File externalDir = AppInfo.getAppContext().getExternalFilesDir(null);
        if (externalDir != null) {
            dir = new File(externalDir, "filecache");
            // If mkdirs fails, the field stays null, so the internal step below fills the primary
            // slot.
            if (dir.exists() || dir.mkdirs())
                primaryExternalCacheDir = dir.getAbsolutePath();
        }
        //2、内部存储上应用的文件目录
        dir = AppInfo.getAppContext().getFilesDir();
        if (dir != null) {

            dir = new File(dir, "filecache");
            if (dir.exists() || dir.mkdirs()) {
                if (TextUtils.isEmpty(primaryExternalCacheDir)) {
                    primaryExternalCacheDir = dir.getAbsolutePath();
                } else {
                    primaryInternalCacheDir = dir.getAbsolutePath();
                }
            }
        }
    }
}
