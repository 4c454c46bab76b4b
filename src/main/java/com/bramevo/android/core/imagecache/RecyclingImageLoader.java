/*
 * Loads images for a RecyclingImageView or a bare listener. load first looks in an LruCache keyed
 * by uri, size and decode flags. On a miss it hands work to ImageLoadEngine, which gets the uri
 * into a local file (the file itself, a content stream or an OkHttp download copied into the image
 * cache dir), decodes it down-sampled, caches the bitmap and posts the result to the main thread.
 * There deliver shows it only if the view still waits for that uri. getDrawable and loadDrawable
 * read the same caches on the calling thread, with no network work.
 */
package com.bramevo.android.core.imagecache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.LruCache;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.imagecache.view.RecyclingImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Loads images from http(s), files and content uris. Decoded bitmaps stay in a memory cache and
 * downloads in the image cache dir, so a second load of the same uri does no network work.
 */
public class RecyclingImageLoader {

    /**
     * One image to load: its uri and options.
     */
    public static class Request {
        final String uri;
        final LoadOptions options;

        public Request(String uri, LoadOptions options) {
            this.uri = uri;
            this.options = options != null ? options : LoadOptions.createDefault();
        }

        String memoryKey() {
            // Options that change the decoded bitmap are part of the key, so one uri loaded at
            // different sizes is cached apart; e.g. "a.jpg" at 100 by 100 in high quality gives
            // "a.jpg#100x100h".
            return uri + "#" + options.width + "x" + options.height + (options.thumbnail ? "t" : "") + (options.highQuality ? "h" : "");
        }
    }

    /**
     * sizeOf counts bitmap bytes, so the cache holds at most an eighth of the heap limit, e.g. 32
     * MB of bitmaps when maxMemory is 256 MB; the min keeps the int cast in range.
     */
    private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private static OkHttpClient httpClient;

    /**
     * Created on first use and then shared, so every download goes through one client.
     */
    private static synchronized OkHttpClient client() {
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
        return httpClient;
    }

    /**
     * The image of uri if it is in memory, else null.
     */
    public static Drawable getDrawable(String uri) {
        return getDrawable(uri, null);
    }

    public static Drawable getDrawable(String uri, LoadOptions options) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        // Null options mean defaults, so this key only finds images loaded with width and height 0
        // and no thumbnail or high-quality flag.
        Bitmap bitmap = memoryCache.get(new Request(uri, options).memoryKey());
        return bitmap != null ? new BitmapDrawable(resources(), bitmap) : null;
    }

    /**
     * The image of uri from memory, a file or the download cache, decoded on this thread; null
     * when it is not there or does not decode. Nothing is downloaded.
     */
    public static Drawable loadDrawable(String uri, LoadOptions options) {
        return loadDrawable(new Request(uri, options));
    }

    public static Drawable loadDrawable(Request request) {
        if (TextUtils.isEmpty(request.uri)) {
            return null;
        }
        Bitmap bitmap = memoryCache.get(request.memoryKey());
        if (bitmap == null) {
            // Only files already on disk are read: a file uri's own file or an earlier download in
            // the cache dir. Anything else gives null.
            File file = localFile(request.uri);
            if (file != null && file.exists()) {
                bitmap = decode(file, request.options);
                if (bitmap != null && request.options.cacheInMemory) {
                    memoryCache.put(request.memoryKey(), bitmap);
                }
            }
        }
        return bitmap != null ? new BitmapDrawable(resources(), bitmap) : null;
    }

    public static void putBitmap(String uri, Bitmap bitmap) {
        if (!TextUtils.isEmpty(uri) && bitmap != null) {
            // Keyed as with default options, so getDrawable(uri) finds it but a sized or thumbnail
            // load of the same uri does not.
            memoryCache.put(new Request(uri, null).memoryKey(), bitmap);
        }
    }

    /**
     * Empties the memory cache.
     */
    public static void release() {
        memoryCache.evictAll();
    }

    /**
     * A page came back: loading goes on if it was paused.
     */
    public static void onResume() {
        // Clears the engine's pause flag and wakes the tasks held at their start.
        ImageLoadEngine.resume();
    }

    /**
     * Loads uri into view (or only into the caches when view is null). The listener hears each
     * step on the main thread.
     */
    public static void load(final String uri, final LoadOptions loadOptions, final RecyclingImageView view, final ImageLoadingListener listener) {
        final Request request = new Request(uri, loadOptions);
        final LoadOptions options = request.options;
        if (view != null) {
            // Recording the uri on the view lets later steps tell whether a newer load took the
            // view over before this result arrived.
            view.setLoadingUri(uri);
        }
        if (listener != null) {
            listener.onLoadingStarted(uri, view, options);
        }
        // A memory hit is delivered at once on the calling thread with fromMemory true, so it is
        // not faded in.
        Bitmap cached = TextUtils.isEmpty(uri) ? null : memoryCache.get(request.memoryKey());
        if (cached != null) {
            deliver(request, view, listener, new BitmapDrawable(resources(), cached), true);
            return;
        }
        // The default image shows while loading, and stays shown when the uri is empty or loading
        // is disabled.
        if (view != null && options.defaultImageResId != 0) {
            view.setImageResource(options.defaultImageResId);
        }
        // An empty uri or disabled options fail at once as UNSUPPORTED_URI, and no background task
        // is started.
        if (TextUtils.isEmpty(uri) || !options.enabled) {
            if (listener != null) {
                listener.onLoadingFailed(uri, view, options, new FailReason(FailReason.FailType.UNSUPPORTED_URI, null));
            }
            return;
        }
        ImageLoadEngine.submit(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                FailReason reason = null;
                try {
                    File file = fetch(request, listener);
                    bitmap = file != null ? decode(file, options) : null;
                    // A file other than the uri's own local file can only be the .part download
                    // kept when cacheOnDisk is false, so it is deleted once decoded; a file uri's
                    // own file and a cached download stay.
                    if (file != null && !file.equals(localFile(uri))) {
                        file.delete();
                    }
                    if (bitmap == null) {
                        // A null file means a scheme the loader does not read; a file that exists
                        // but does not decode is a DECODING_ERROR.
                        reason = new FailReason(file == null ? FailReason.FailType.UNSUPPORTED_URI : FailReason.FailType.DECODING_ERROR, null);
                    } else if (options.cacheInMemory) {
                        memoryCache.put(request.memoryKey(), bitmap);
                    }
                } catch (IOException e) {
                    reason = new FailReason(FailReason.FailType.IO_ERROR, e);
                }
                final Bitmap result = bitmap;
                final FailReason failReason = reason;
                if (failReason != null && options.printErrorLog) {
                    android.util.Log.e("RecyclingImageLoader", uri + ": " + failReason.getType(), failReason.getCause());
                }
                // Views and listeners are touched only on the main thread, so the outcome is
                // posted there.
                AppInfo.getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            deliver(request, view, listener, new BitmapDrawable(resources(), result), false);
                        } else if (view == null || uri.equals(view.getLoadingUri())) {
                            if (view != null && options.failImageResId != 0) {
                                view.setImageResource(options.failImageResId);
                            }
                            if (listener != null) {
                                listener.onLoadingFailed(uri, view, options, failReason);
                            }
                        } else if (listener != null) {
                            listener.onLoadingCancelled(uri, view, options);
                        }
                    }
                });
            }
        });
    }

    private static void deliver(Request request, RecyclingImageView view, ImageLoadingListener listener, Drawable drawable, boolean fromMemory) {
        // The image is dropped when the view was given another uri meanwhile or the listener says
        // it is cancelled.
        if ((view != null && !request.uri.equals(view.getLoadingUri())) || (listener != null && listener.isCancelled())) {
            if (listener != null) {
                listener.onLoadingCancelled(request.uri, view, request.options);
            }
            return;
        }
        if (view != null) {
            view.setImageDrawable(drawable);
            if (request.options.animationEnabled && !fromMemory) {
                // Starting fully transparent, a freshly loaded image fades in over 200 ms.
                view.setAlpha(0f);
                view.animate().alpha(1f).setDuration(200).start();
            }
        }
        if (listener != null) {
            listener.onLoadingComplete(request.uri, view, request.options, drawable, fromMemory);
        }
    }

    /**
     * The local file that holds uri: the file itself, or its copy in the download cache.
     */
    private static File localFile(String uri) {
        RecyclingUtils.Scheme scheme = RecyclingUtils.Scheme.ofUri(uri);
        if (scheme == RecyclingUtils.Scheme.FILE) {
            return new File(scheme.crop(uri));
        }
        if (scheme == RecyclingUtils.Scheme.HTTP || scheme == RecyclingUtils.Scheme.HTTPS || scheme == RecyclingUtils.Scheme.CONTENT) {
            return new File(RecyclingUtils.getCacheFilePath(uri));
        }
        return null;
    }

    /**
     * Makes sure uri is in a local file and returns it; null for a scheme the loader does not read.
     */
    private static File fetch(Request request, final ImageLoadingListener listener) throws IOException {
        String uri = request.uri;
        RecyclingUtils.Scheme scheme = RecyclingUtils.Scheme.ofUri(uri);
        File file = localFile(uri);
        // File uris and earlier downloads need no work; a file uri is returned even when its file
        // is missing, and decoding it then fails.
        if (file == null || scheme == RecyclingUtils.Scheme.FILE || file.exists()) {
            return file;
        }
        // Bytes go to a .part file first, so a broken copy never sits under the cache name where
        // later loads would take it as complete.
        File part = new File(file.getPath() + ".part");
        if (scheme == RecyclingUtils.Scheme.CONTENT) {
            try (InputStream in = AppInfo.getAppContext().getContentResolver().openInputStream(android.net.Uri.parse(uri))) {
                if (in == null) {
                    throw new IOException("no content at " + uri);
                }
                // A total of -1 tells the listener the size is unknown.
                copy(in, part, -1, listener);
            }
        } else {
            try (Response response = client().newCall(new okhttp3.Request.Builder().url(uri).build()).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code() + " for " + uri);
                }
                // contentLength is -1 when the response gives no length.
                copy(body.byteStream(), part, (int) body.contentLength(), listener);
            }
        }
        // Without disk caching the .part file itself is returned, and load deletes it after
        // decoding.
        if (!request.options.cacheOnDisk) {
            return part;
        }
        // Renaming puts the complete file under the cache name; a failed rename becomes an
        // IO_ERROR.
        if (!part.renameTo(file)) {
            throw new IOException("cannot keep " + file);
        }
        return file;
    }

    private static void copy(InputStream in, File to, final int total, final ImageLoadingListener listener) throws IOException {
        byte[] buffer = new byte[16 * 1024];
        int read;
        int done = 0;
        try (OutputStream out = new FileOutputStream(to)) {
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (listener != null) {
                    final int current = done;
                    // Each read of up to 16 KB posts one progress call with the running byte
                    // count, so a large download posts many messages.
                    AppInfo.getUIHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgressUpdate(current, total);
                        }
                    });
                }
            }
        }
    }

    private static Bitmap decode(File file, LoadOptions options) {
        // For a video file with thumbnail set, a frame is taken and the size options are not used.
        if (options.thumbnail && isVideo(file.getName())) {
            return ThumbnailUtils.createVideoThumbnail(file.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // The first pass only fills in outWidth and outHeight; no pixels are allocated.
        BitmapFactory.decodeFile(file.getPath(), bounds);
        BitmapFactory.Options decode = new BitmapFactory.Options();
        // RGB_565 takes 2 bytes a pixel against 4 for ARGB_8888, halving memory but dropping
        // alpha.
        decode.inPreferredConfig = options.highQuality ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        int sample = 1;
        if (options.width > 0 && options.height > 0) {
            // The sample doubles while halving again still leaves both sides at least the wanted
            // size; e.g. 4000x3000 wanted at 500x500 gives 4 and decodes 1000x750, since 8 would
            // leave a height of 375.
            while (bounds.outWidth / (sample * 2) >= options.width && bounds.outHeight / (sample * 2) >= options.height) {
                sample *= 2;
            }
        }
        decode.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getPath(), decode);
    }

    private static boolean isVideo(String name) {
        String lower = name.toLowerCase();
        return lower.endsWith(".mp4") || lower.endsWith(".3gp") || lower.endsWith(".mov") || lower.endsWith(".mkv");
    }

    private static Resources resources() {
        // Needs AppInfo.init to have run; each BitmapDrawable takes these resources for its
        // density.
        return AppInfo.getAppContext().getResources();
    }
}
