package com.zenrinex.xiaogege.framework.utils;

import com.bramevo.android.core.AppInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the framework.
 */
public class FileUtils {

    /** The app's own storage folder: its external files folder when there is one. */
    public static String getStorageRootPath() {
        File dir = AppInfo.getAppContext().getExternalFilesDir(null);
        if (dir == null) {
            dir = AppInfo.getAppContext().getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /** Copies a file, making the target's folders; a failed copy is logged and leaves no target. */
    public static void copyFile(String fromPath, String toPath) {
        File to = new File(toPath);
        File parent = to.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(fromPath); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            to.delete();
            e.printStackTrace();
        }
    }
}
