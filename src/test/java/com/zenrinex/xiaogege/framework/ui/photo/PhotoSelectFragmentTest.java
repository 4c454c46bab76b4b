/*
 * Drives the photo picker against a fake media store that the test registers under the "media"
 * authority. The picker is opened inside TerminalActivity, and the test waits for its query by
 * sleeping and idling the main looper. Taps on grid items then pick photos: in single mode the
 * first tap closes the page with one PhotoInfoModel. In multiple mode the taps toggle a selection
 * that the next button returns as a list. Without the storage permission the picker finishes at
 * once.
 */
package com.zenrinex.xiaogege.framework.ui.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.GridView;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.ui.TerminalActivity;
import com.zenrinex.xiaogege.framework.R;
import com.zenrinex.xiaogege.framework.model.PhotoInfoModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** Picking photos from the device's media store: one at once, or several then "next". */
@RunWith(RobolectricTestRunner.class)
public class PhotoSelectFragmentTest {

    /** The media store: three pictures, a gif and a video; the picker lists the three pictures. */
    public static class FakeMediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor takes the caller's projection, so the picker's projection must have
            // exactly ten columns in the order of the rows below; otherwise MatrixCursor.addRow
            // throws.
            MatrixCursor cursor = new MatrixCursor(projection != null ? projection : new String[]{"_data", "video_id"});
            // Only URIs whose path holds "/file" get rows; any other query gets an empty cursor
            // with the same columns.
            if (!uri.getPath().contains("/file")) {
                return cursor;
            }
            // Of these five rows only the three image/jpeg ones are expected in the grid, in this
            // order: a, d and e. So grid position 1 is d.jpg and position 2 is e.jpg.
            Object[][] rows = {
                    {1L, "/sdcard/DCIM/Camera/a.jpg", 1L, 1, "image/jpeg", "a", 100L, 0L, 10, 10},
                    {2L, "/sdcard/Download/b.gif", 2L, 1, "image/gif", "b", 100L, 0L, 10, 10},
                    {3L, "/sdcard/DCIM/Camera/c.mp4", 3L, 3, "video/mp4", "c", 100L, 5000L, 10, 10},
                    {4L, "/sdcard/Download/d.jpg", 4L, 1, "image/jpeg", "d", 100L, 0L, 10, 10},
                    {5L, "/sdcard/DCIM/Camera/e.jpg", 5L, 1, "image/jpeg", "e", 100L, 0L, 10, 10},
            };
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppInfo.init(app, "test", false);
        // MediaStore's URIs use the "media" authority, so the picker's queries reach this fake
        // provider.
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        // Granted for every test; the permission test denies it again after this.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private Activity openPicker(boolean single) throws InterruptedException {
        Bundle args = new Bundle();
        // As UiRouterUtils.openPhotoSelect passes them; 0 is the chat's source.
        args.putInt("photo_select_from", 0);
        args.putBoolean("photo_select_single", single);
        Intent intent = new TerminalActivity.WrapIntent(app, PhotoSelectFragment.class, args, TerminalActivity.class);
        Activity activity = Robolectric.buildActivity(TerminalActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private void idle() throws InterruptedException {
        // The media query may finish off the main thread. Forty rounds of a 20 ms sleep followed
        // by a main-looper idle give it about 800 ms to post its result.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void tap(GridView grid, int position) {
        // Builds a fresh item view, with no view to reuse, and clicks it. The tap reaches only a
        // click listener the adapter sets on the item view itself, not the GridView's item-click
        // listener.
        grid.getAdapter().getView(position, null, grid).performClick();
    }

    @Test
    public void singleSelectReturnsTheTappedPhoto() throws Exception {
        Activity activity = openPicker(true);
        GridView grid = activity.findViewById(R.id.photo_select_gird_view);
        // Five rows in the store, three listed: the gif and the video are left out.
        assertEquals(3, grid.getAdapter().getCount());

        // Position 1 is d.jpg; in single mode this tap alone closes the page.
        tap(grid, 1);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        PhotoInfoModel photo = shadowOf(activity).getResultIntent().getParcelableExtra("photo_info");
        assertEquals("/sdcard/Download/d.jpg", photo.mImagePath);
    }

    @Test
    public void multipleSelectReturnsTheChosenPhotosOnNext() throws Exception {
        Activity activity = openPicker(false);
        GridView grid = activity.findViewById(R.id.photo_select_gird_view);

        // Taps pick a, then e, then d; the second tap on d takes it back out. What remains is a
        // then e, in the order they were picked.
        tap(grid, 0);
        tap(grid, 2);
        tap(grid, 1);
        tap(grid, 1);
        activity.findViewById(R.id.photo_select_next_btn).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<PhotoInfoModel> photos = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("photo_info_List");
        // The deselected d.jpg must not be returned.
        assertEquals(2, photos.size());
        assertEquals("/sdcard/DCIM/Camera/a.jpg", photos.get(0).mImagePath);
        assertEquals("/sdcard/DCIM/Camera/e.jpg", photos.get(1).mImagePath);
    }

    @Test
    public void withoutStoragePermissionThePickerJustCloses() throws Exception {
        // Overrides the grant made in setUp, before the picker opens.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity activity = openPicker(false);

        // The page closes without a grid to check.
        assertTrue(activity.isFinishing());
    }
}
