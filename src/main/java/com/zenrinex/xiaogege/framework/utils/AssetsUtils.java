/*
 * Opens an asset through the application context, collects all of its bytes and decodes them as
 * UTF-8. The stream is closed by try-with-resources, and any IOException goes to the caller.
 */
package com.zenrinex.xiaogege.framework.utils;

import com.bramevo.android.core.AppInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads files of the app's assets.
 */
public class AssetsUtils {

    /** The whole asset as UTF-8 text. */
    public static String readAssetText(String path) throws IOException {
        try (InputStream in = AppInfo.getAppContext().getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoding happens once, after every byte is collected, so a multi-byte character
            // split across two reads stays whole.
            return out.toString("UTF-8");
        }
    }
}
