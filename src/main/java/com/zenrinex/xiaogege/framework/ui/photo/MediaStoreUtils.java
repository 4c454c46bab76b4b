/*
 * Builds a CursorLoader over the device's external MediaStore files collection, limited to videos
 * or to images plus videos. It returns the file path, type, size, duration and dimensions for each
 * row, oldest first.
 */
package com.zenrinex.xiaogege.framework.ui.photo;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

public class MediaStoreUtils {
    private MediaStoreUtils() {
    }

    /**
     * With videoOnly true the selection is media_type = video; otherwise it matches image OR
     * video. Rows are sorted by date_added in ascending order.
     */
    public static CursorLoader createMediaCursorLoader(Context ctx, boolean videoOnly) {
        String[] PROJECTION = new String[]{
                "_id", "_data", "date_added", "media_type",
                "mime_type", "title", "_size", "duration",
                "width", "height"
        };

        String MEDIA_SELECT = videoOnly ?
                MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                        + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO :
                MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                        + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + " OR "
                        + MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                        + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;

        String MEDIA_SORT = MediaStore.Files.FileColumns.DATE_ADDED + " ASC";

        Uri MEDIA_URI = MediaStore.Files.getContentUri("external");

        return new CursorLoader(ctx, MEDIA_URI, PROJECTION, MEDIA_SELECT, null, MEDIA_SORT);
    }
}
