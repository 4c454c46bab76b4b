package com.bramevo.android.core.imagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.utils.Md5;
import com.zenrinex.xiaogege.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Where images and photos are kept on disk, and the uri schemes the loader reads.
 */
public class RecyclingUtils {

    public enum Scheme {
        HTTP("http"), HTTPS("https"), FILE("file"), CONTENT("content"), UNKNOWN("");

        private final String prefix;

        Scheme(String scheme) {
            this.prefix = scheme + "://";
        }

        /**
         * The scheme of uri; a plain absolute path counts as a file.
         */
        public static Scheme ofUri(String uri) {
            if (uri != null) {
                if (uri.startsWith("/")) {
                    return FILE;
                }
                for (Scheme scheme : values()) {
                    if (scheme != UNKNOWN && uri.regionMatches(true, 0, scheme.prefix, 0, scheme.prefix.length())) {
                        return scheme;
                    }
                }
            }
            return UNKNOWN;
        }

        public String wrap(Object path) {
            return prefix + path;
        }

        /**
         * The uri without this scheme's prefix.
         */
        public String crop(String uri) {
            return uri.regionMatches(true, 0, prefix, 0, prefix.length()) ? uri.substring(prefix.length()) : uri;
        }
    }

    private static File dir(File parent, String name) {
        File dir = new File(parent, name);
        dir.mkdirs();
        return dir;
    }

    private static File imageCacheDir() {
        return dir(AppInfo.getAppContext().getCacheDir(), "images");
    }

    /**
     * The file that keeps key (an image's uri, or a name) in the image cache; the same key always
     * gives the same file.
     */
    public static String getCacheFilePath(String key) {
        return new File(imageCacheDir(), Md5.encode(key)).getPath();
    }

    /**
     * A new file path in the cache dir, for a photo the app writes; the system may clear it.
     */
    public static String createCachePath(String name) {
        return new File(imageCacheDir(), name + "_" + System.currentTimeMillis() + ".jpg").getPath();
    }

    /**
     * A new file path in the app's files dir, kept until the app deletes it.
     */
    public static String createFilePath(String name) {
        return new File(dir(AppInfo.getAppContext().getFilesDir(), "images"), name + "_" + System.currentTimeMillis() + ".jpg").getPath();
    }

    /**
     * A new file path for a short-lived file such as a camera shot before it is sent.
     */
    public static String createTempPath(String name) {
        return new File(dir(AppInfo.getAppContext().getCacheDir(), "temp"), name + "_" + System.currentTimeMillis() + ".jpg").getPath();
    }

    /**
     * The default avatar as a file (written into the image cache once), for callers that need a
     * path rather than a resource, such as the picture streamed in place of the camera.
     */
    public static String getDefaultImagePath() {
        File file = new File(imageCacheDir(), "default_head.png");
        if (!file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeResource(AppInfo.getAppContext().getResources(), R.drawable.icon_default_head);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                file.delete();
            }
        }
        return file.getPath();
    }

    public static RecyclingImageLoader.Request createRequest(String uri, LoadOptions options) {
        return new RecyclingImageLoader.Request(uri, options);
    }
}
