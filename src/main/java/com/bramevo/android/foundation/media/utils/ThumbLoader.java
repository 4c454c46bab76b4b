/*
 * Supplies video thumbnails for image views in three tiers. The first tier is a bitmap already in
 * the shared memory cache, keyed by the video path. The second is a thumbnail file recorded on the
 * MediaInfo. Otherwise the view gets a placeholder while a CreateVideoThumsAsynctack task on the
 * secondary pool grabs a frame, saves it as a JPEG, caches it and writes its path to MediaStore.
 * loadingThreads keeps one task per media id, and pendingViews records which id each view
 * currently waits for, so a late result only lands on a view still expecting it.
 * GetVideoThumsAsynctack separately fills thumbnailPath for a batch from existing MediaStore
 * thumbnail rows.
 */
package com.bramevo.android.foundation.media.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.imagecache.LoadOptions;
import com.bramevo.android.core.imagecache.RecyclingImageLoader;
import com.bramevo.android.core.imagecache.RecyclingUtils;
import com.bramevo.android.core.imagecache.view.AutoAttachRecyclingImageView;
import com.bramevo.android.foundation.media.Constant;
import com.bramevo.android.foundation.media.R;
import com.bramevo.android.foundation.media.model.MediaInfo;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class ThumbLoader {

    private static final String TAG = "ThumbLoader";

    /**
     * Directory for generated thumbnails. It is filled lazily, either by a generating task with
     * the constant directory or by GetVideoThumsAsynctack from the folder of an existing
     * MediaStore thumbnail.
     */
    public static String thumbPath;

    /**
     * Maps a media id to its generating task. An entry exists from startThread until the task's
     * run finishes or skips, which is what hasThread checks.
     */
    protected ConcurrentMap<Long, ThreadPoolHelper.AlbumThread> loadingThreads = new ConcurrentHashMap<>();
    /**
     * Maps a view to the media id it is waiting for. Rebinding a recycled view overwrites its old
     * id, so results for the old id no longer match it.
     */
    protected HashMap<ImageView, Long> pendingViews = new HashMap<>();

    private static ThumbLoader instance;

    public static ThumbLoader getInstance() {
        if (instance == null) {
            instance = new ThumbLoader();
        }
        return instance;
    }

    private void saveToCache(String url, Bitmap bitmap) {
        // Skips the put when the path is already cached, so an existing entry is kept.
        if (getCachedDrawable(url) == null && bitmap != null) {
            RecyclingImageLoader.putBitmap(url, bitmap);
        }
    }

    private Drawable getCachedDrawable(String url) {
        return RecyclingImageLoader.getDrawable(url);
    }

    private ThreadPoolHelper.AlbumThread startThread(long id, ImageView view,
                                              ThreadPoolHelper.AlbumThread thread) {
        // Registered before submission, so a second loadThumb for the same id made while this task
        // is still queued sees hasThread as true.
        loadingThreads.put(id, thread);
        ThreadPoolHelper.getInstance().executeSecondary(thread);
        return thread;
    }

    private void bindView(ImageView view, long id) {
        pendingViews.put(view, id);
    }

    private void unbindView(ImageView view) {
        pendingViews.remove(view);
    }

    private boolean isViewBound(ImageView view, long id) {
        Long bindId = pendingViews.get(view);
        // Unboxes the stored Long for the comparison; a view with no binding yields false.
        return bindId != null && bindId == id;
    }

    /**
     * Used when the requesting view has been rebound. It hands the frame to the first other view
     * still waiting for this id, for example a view that asked for id 7 after the original view
     * moved on to id 9.
     */
    private void applyBitmap(long id, Bitmap bitmap) {
        for (Map.Entry<ImageView,Long> entry : pendingViews.entrySet()) {
            if (entry.getValue() == id) {
                ImageView view = entry.getKey();
                view.setImageBitmap(bitmap);
                // The map is modified here, so returning at once keeps the iteration from
                // continuing over a changed map.
                unbindView(view);
                return;
            }
        }
    }

    private void removeThread(long id) {
        if (loadingThreads != null) {
            // Removing the entry lets a later loadThumb for this id start a fresh task.
            loadingThreads.remove(id);
        }
    }

    private boolean hasThread(long id) {
        return loadingThreads.containsKey(id);
    }

    public void cancelAll() {
        if (loadingThreads != null) {
            for (ThreadPoolHelper.AlbumThread thread : loadingThreads.values()) {
                ThreadPoolHelper.getInstance().cancelThread(thread);
            }
        }
        // Cancelled tasks stay in loadingThreads until their run is reached and removes them. The
        // shared memory cache is released afterwards.
        RecyclingImageLoader.release();
    }

    public void loadThumb(MediaInfo info, AutoAttachRecyclingImageView view,
                          LoadOptions options) {

        Drawable drawable = getCachedDrawable(info.path);
        // A hit in memory cancels any load the view had in flight, so that load cannot overwrite
        // the cached image. Unbinding stops a pending task from writing to this view.
        if (drawable != null) {
            // 如果内存中有，就取出内存中的
            view.cancelLoad();
            view.setImageDrawable(drawable);
            unbindView(view);
        } else if (!TextUtils.isEmpty(info.thumbnailPath)) {
            // 如果本地缓存中有，就取出本地缓存中的
            view.loadImage(RecyclingUtils.Scheme.FILE.wrap(info.thumbnailPath),
                    options, null);
            // The view now shows the file, so it must no longer receive a pending generated frame.
            unbindView(view);
        } else {
            //用初始图片占位
            view.cancelLoad();
            view.setImageResource(R.drawable.defaultpicture);

            //绑定View
            this.bindView(view, info.id);
            // Binding happens even when a task for this id is already running. That task then
            // delivers to this view through isViewBound or applyBitmap.
            if (!hasThread(info.id)) {
                //生成视频缩略图
                CreateVideoThumsAsynctack createThumbAsynctack =
                        new CreateVideoThumsAsynctack(info, view, options);
                this.startThread(info.id, view, createThumbAsynctack);
            }
        }
    }

    /**
     * 生成视频缩略图
     */
    class CreateVideoThumsAsynctack extends ThreadPoolHelper.AlbumThread {
        MediaInfo mediaInfo;
        AutoAttachRecyclingImageView imageView;
        LoadOptions options;

        public CreateVideoThumsAsynctack(MediaInfo mediaInfo, AutoAttachRecyclingImageView view,
                                         LoadOptions options) {
            this.mediaInfo = mediaInfo;
            this.imageView = view;
            this.options = options;
        }

        @Override
        public void run() {
            // Work happens only when the task is not cancelled, there is a path to read and there
            // are options for the failure image. Otherwise the else branch just drops the registry
            // entry.
            if (running && mediaInfo != null && !TextUtils.isEmpty(mediaInfo.path)
                    && options != null) {
                finished = false;
                Bitmap bitmap = null;
                MediaMetadataRetriever retriever = null;
                try {
                    retriever = new MediaMetadataRetriever();
                    LogUtils.logDebug(TAG + "获取视频帧,视频地址: " + mediaInfo.path);
                    retriever.setDataSource(mediaInfo.path);
                    // A negative time lets the retriever pick a representative frame, snapped to
                    // the nearest sync frame.
                    bitmap = retriever.getFrameAtTime(-1,
                            MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    if (bitmap != null && running) {
                        final Bitmap frame = bitmap;
                        // The first generated thumbnail fixes the directory if
                        // GetVideoThumsAsynctack has not already set one.
                        if (TextUtils.isEmpty(thumbPath)) {
                            thumbPath = Constant.PATH.SHORT_VIDEO_IMG_DIR;
                            Tools.prepareDirectory(thumbPath);
                        }
                        // The file name is the current time in milliseconds plus .jpg, so a frame
                        // saved at 1234 ms is stored as thumbPath + "1234.jpg".
                        final String videoThumbPath = thumbPath +
                                System.currentTimeMillis() + ".jpg";
                        Tools.makeDirectory(thumbPath);

                        // Recorded on the shared MediaInfo, so the next loadThumb for it takes the
                        // file tier instead of regenerating.
                        mediaInfo.thumbnailPath = videoThumbPath;
                        Tools.saveBitmap(frame, videoThumbPath, 90);
                        // View changes are posted to the UI handler because this runs on a pool
                        // thread. running is checked again there because cancellation may have
                        // come in between.
                        AppInfo.getUIHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (running) {
                                    if (isViewBound(imageView, mediaInfo.id)) {
                                        imageView.setImageBitmap(frame);
                                        unbindView(imageView);
                                    } else {
                                        applyBitmap(mediaInfo.id, frame);
                                    }
                                }
                            }
                        });

                        LogUtils.logDebug(TAG + " 加入了缓存 id:" + mediaInfo.id);
                        // Cached by video path, which is the key loadThumb looks up first.
                        saveToCache(mediaInfo.path, frame);
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Video.Thumbnails.DATA, videoThumbPath);
                        // Points the MediaStore thumbnail row with the matching video id at the
                        // saved file; GetVideoThumsAsynctack reads the same table.
                        AppInfo.getAppContext().getContentResolver().update(
                                MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                                values, MediaStore.Video.Thumbnails.VIDEO_ID + "=?",
                                new String[]{String.valueOf(mediaInfo.id)});
                    } else if (options != null) {
                        postFailImage();
                    }
                } catch (Exception e) {
                    LogUtils.logDebug(TAG + " 获取视频帧,异常！！！");
                    postFailImage();
                } finally {
                    try {
                        if (retriever != null) {
                            retriever.release();
                        }
                        // Removing the registry entry after success or failure lets a later
                        // request retry this id.
                        removeThread(mediaInfo.id);
                    } catch (Exception e) {
                        // 释放失败时忽略
                    }
                }
                finished = true;
            } else {
                if (mediaInfo != null) {
                    removeThread(mediaInfo.id);
                }
                finished = true;
            }
        }

        /**
         * Shows the options' failure image only if the view is still waiting for this id, so a
         * recycled view keeps its newer content.
         */
        private void postFailImage() {
            AppInfo.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (isViewBound(imageView, mediaInfo.id)) {
                        imageView.setImageResource(options.failImageResId);
                        unbindView(imageView);
                    }
                }
            });
        }
    }


    public interface OnGetVideoThumsListener<T> {
        public void onThumbsLoaded(List<T> infos);
    }

    /**
     * 获取视频缩略图地址
     */
    public static class GetVideoThumsAsynctack extends ThreadPoolHelper.AlbumThread {

        /**
         * Receives the same list, with thumbnailPath filled wherever a matching existing file was
         * found.
         */
        OnGetVideoThumsListener listener;
        List<MediaInfo> mediaInfos;

        public GetVideoThumsAsynctack(OnGetVideoThumsListener listener,
                                      List<MediaInfo> mediaInfos) {
            this.listener = listener;
            this.mediaInfos = mediaInfos;
        }

        @Override
        public void run() {
            // A null or empty list, or a cancelled task, skips the query but still calls the
            // listener with the list as given.
            if (running && mediaInfos != null && mediaInfos.size()>=1) {
                finished = false;
                Cursor cursor = null;
                String where = MediaStore.Video.Thumbnails.VIDEO_ID + " in (";

                // Builds an IN clause from video items only. For ids 5 (video), 6 (image) and 7
                // (video) the loop builds "VIDEO_ID in (5,7,". At the last index the trailing
                // comma is cut and the bracket closed, giving "VIDEO_ID in (5,7)".
                for (int i = 0; i < mediaInfos.size(); i++) {
                    MediaInfo mediaInfo = mediaInfos.get(i);
                    if (mediaInfo != null && mediaInfo.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                        where += mediaInfo.id + ",";
                    }
                    if (i == mediaInfos.size() - 1) {
                        if (where.lastIndexOf(",") > 0) {
                            where = where.substring(0, where.lastIndexOf(","));
                        }
                        where += ")";
                    }
                }
                cursor = AppInfo.getAppContext().getContentResolver().query(
                        MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Video.Thumbnails.DATA,
                                MediaStore.Video.Thumbnails.VIDEO_ID},
                        where, null, null);
                try {
                    // Requests the first item's full-screen thumbnail through MediaStore and
                    // discards the returned bitmap. Any exception here or below is swallowed, and
                    // the listener still runs.
                    MediaStore.Video.Thumbnails.getThumbnail(AppInfo.getAppContext().getContentResolver(),
                            mediaInfos.get(0).id, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND, null);
                    if (cursor != null) {
                        while (cursor.moveToNext() && running) {
                            String thumbPath = cursor.getString(0);
                            // When no directory is known yet, the folder of the current row is
                            // taken, up to and including its last '/'; for example "/a/b/123.jpg"
                            // gives "/a/b/". If that equals the constant directory, it is only
                            // prepared and the static field stays empty.
                            if (TextUtils.isEmpty(ThumbLoader.thumbPath)) {
                                String path = thumbPath.substring(0,
                                        thumbPath.lastIndexOf("/") + 1);
                                if (path.equals(Constant.PATH.SHORT_VIDEO_IMG_DIR)) {
                                    Tools.prepareDirectory(path);
                                } else {
                                    ThumbLoader.thumbPath = path;
                                }
                            }

                            String id = cursor.getString(1);
                            for (int i = 0; i < mediaInfos.size(); i++) {
                                MediaInfo mediaInfo = mediaInfos.get(i);
                                if (mediaInfo != null) {
                                    // A row fills only the first item with its id, and only if the
                                    // file still exists, so stale rows leave thumbnailPath
                                    // untouched.
                                    if (id.equals("" + mediaInfo.id) && new File(thumbPath).exists()) {
                                        mediaInfo.thumbnailPath = thumbPath;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                catch (Exception e) {}
                finally {
                    if (cursor != null) {
                        // Closed in finally, so a failed lookup still releases the cursor before
                        // the listener is called.
                        cursor.close();
                    }
                }
                // The listener is called on whichever thread runs this task; it is not posted to
                // the UI thread.
                if (listener != null) {
                    listener.onThumbsLoaded(mediaInfos);
                }
                finished = true;
            } else {
                if (listener != null) {
                    listener.onThumbsLoaded(mediaInfos);
                }
                finished = true;
            }
        }
    }
}
