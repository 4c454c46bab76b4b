/*
 * Checks the avatar clip screen end to end. A real 600×800 JPEG is written to the cache dir, and
 * the clip page is opened inside TerminalActivity with that file's path in its arguments. Tapping
 * the top bar's right button must then finish the activity with RESULT_OK. The result must hand
 * back the source path unchanged, plus a new, non-empty file whose width equals
 * AppInfo.screenWidthForPortrait. AppInfo is initialised in setUp, before any page is built.
 */
package com.zenrinex.xiaogege.framework.ui.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.ui.TerminalActivity;
import com.zenrinex.xiaogege.framework.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/** Clipping an avatar: the clip screen cuts a square the width of the screen and returns its JPEG. */
@RunWith(RobolectricTestRunner.class)
public class PhotoClipFragmentTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric gives each test a new application, so AppInfo is initialised against it
        // again.
        AppInfo.init(app, "test", false);
    }

    private Activity openClip(String path) {
        Bundle args = new Bundle();
        args.putString("photo_path", path);
        args.putInt("photo_select_from", 1);
        Intent intent = new TerminalActivity.WrapIntent(app, PhotoClipFragment.class, args, TerminalActivity.class);
        Activity activity = Robolectric.buildActivity(TerminalActivity.class, intent).setup().get();
        // Runs the work the page posted to the main looper while starting, so the tap below meets
        // a page that has finished setting up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void okWritesTheSquareClipAndReturnsBothPaths() throws Exception {
        File source = new File(app.getCacheDir(), "portrait.jpg");
        // The source is portrait and not square, so the clip's size can't simply be the source's:
        // its width must come from the screen.
        Bitmap bitmap = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(source)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Activity activity = openClip(source.getPath());

        // The right button of the top bar is the OK that writes the clip and closes the page.
        activity.findViewById(R.id.top_bar_right).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(source.getPath(), result.getStringExtra("origin_photo_path"));
        File clipped = new File(result.getStringExtra("photo_path"));
        assertTrue(clipped.length() > 0);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Reads only the JPEG's size, without decoding its pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(clipped.getPath(), opts);
        // The clip is as wide as the portrait screen, whatever the source's 600-pixel width.
        assertEquals(AppInfo.screenWidthForPortrait, opts.outWidth);
    }
}
