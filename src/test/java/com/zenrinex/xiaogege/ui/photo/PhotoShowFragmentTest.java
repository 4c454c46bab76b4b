/*
 * Checks the large photo viewer through TerminalActivity. It builds the activity with two real
 * JPEG files and start index 1, then idles the main looper for a while so that image loading can
 * finish. It checks that the pager has both photos, sits on the second, and that this page's
 * ImageView holds a drawable. A tap on the image finishes the activity.
 */
package com.zenrinex.xiaogege.ui.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.ui.TerminalActivity;
import com.zenrinex.xiaogege.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/** Viewing large photos: the gallery opens on the chosen photo, shows it, and a tap closes it. */
@RunWith(RobolectricTestRunner.class)
public class PhotoShowFragmentTest {

    /**
     * Writes a 200x300 single-colour JPEG into the cache dir and returns its path, so the viewer
     * decodes a real file.
     */
    private String photo(Application app, String name, int color) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    @Test
    public void opensOnTheChosenPhotoShowsItAndClosesOnTap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // AppInfo is set up before the activity is built.
        AppInfo.init(app, "test", false);
        Bundle args = new Bundle();
        // As UiRouterUtils.openPhotoShow passes them.
        args.putInt("photo_index", 1);
        args.putStringArray("photo_datas", new String[]{photo(app, "a.jpg", Color.RED), photo(app, "b.jpg", Color.BLUE)});
        Intent intent = new TerminalActivity.WrapIntent(app, PhotoShowFragment.class, args, TerminalActivity.class);
        FragmentActivity activity = Robolectric.buildActivity(TerminalActivity.class, intent).setup().get();
        // Fifty 20 ms sleeps, about one second, each followed by a looper idle, so that image
        // loads finishing off the main thread get delivered.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        ViewPager pager = activity.findViewById(R.id.base_view_pager_view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The activity's first fragment is the gallery; its child fragment at index 1 is the page
        // for the current photo.
        Fragment gallery = activity.getSupportFragmentManager().getFragments().get(0);
        Fragment page = gallery.getChildFragmentManager().getFragments().get(1);
        ImageView image = (ImageView) page.getView();
        // A drawable means the file at index 1 was loaded and shown.
        assertNotNull(image.getDrawable());

        image.performClick();
        // A tap anywhere on the image closes the whole viewer.
        assertTrue(activity.isFinishing());
    }
}
