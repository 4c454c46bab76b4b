/*
 * Drives the short-video recording flow through TerminalActivity hosts that Robolectric builds.
 * setUp grants camera and audio, starts the module and swaps in a publish implementation that
 * records the uploaded path and succeeds at once. openShine asks ShortVideoProxy for a recording
 * from a plain activity and opens the screen it started. open keeps each controller so tearDown
 * can take the screens down. Results do not travel between these activities by themselves: each
 * test reads the child's result from its shadow and hands it to the parent with receiveResult.
 */
package com.bramevo.android.module.shortvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.ui.TerminalActivity;
import com.bramevo.android.framework.permission.PermissionHelper;
import com.bramevo.android.module.base.http.IPublish;
import com.bramevo.android.module.base.http.PublishProxy;
import com.bramevo.android.module.base.shortvideo.ShortVideoProxy;
import com.bramevo.android.module.shortvideo.fragment.EditFragment;
import com.bramevo.android.module.shortvideo.fragment.PhotoPreviewFragment;
import com.bramevo.android.module.shortvideo.fragment.ShineFragment;
import com.zenrinex.xiaogege.utils.PublishModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.time.Duration;

/**
 * The verification video: the app asks the module for a recording; the user records a clip,
 * finishes, and uploads it from the edit screen; both screens close with the result. The camera
 * tab's photo, once confirmed, closes the shooting screen the same way; with clips recorded, back
 * asks first.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoRecordTest {
    /**
     * Controllers kept in the order the screens were opened.
     */
    private final List<ActivityController<TerminalActivity>> controllers = new ArrayList<>();
    private Application app;
    /**
     * Set only by the replacement upload; null means no upload yet, which is the polling condition
     * below.
     */
    private String uploadedPath;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppInfo.init(app, "test", false);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ShortVideoModule.init();
        PublishProxy.getInstance().setPublish(new IPublish() {
            @Override
            public void uploadAuthVideo(Context context, String videoPath, PublishProxy.IUploadAuthVideoListener listener) {
                uploadedPath = videoPath;
                // Succeeds at once, so any wait after the finish click is for the module's own
                // work, not for the upload.
                listener.onSuccess();
            }
        });
    }

    private Activity open(Intent intent) {
        // setup runs create, start and resume; the idle then runs posted work so the fragment's
        // views exist before the test looks them up.
        ActivityController<TerminalActivity> controller = Robolectric.buildActivity(TerminalActivity.class, intent).setup();
        controllers.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The screens leave the module's observers only when they are paused; the app's upload comes back. */
    @After
    public void tearDown() {
        // Newest first, so each screen goes down before the screen that opened it.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            controllers.get(i).pause().stop().destroy();
        }
        PublishModule.register();
    }

    private Activity openShine() {
        // A plain Activity acts as the caller so its shadow exposes the intent started for result
        // with request code 101.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShortVideoProxy.getInstance().startVideoRecord(host, 101);
        Intent shineIntent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(ShineFragment.class.getName(), shineIntent.getStringExtra(TerminalActivity.ARG_FRAGMENT_CLASS_NAME));
        return open(shineIntent);
    }

    @Test
    public void recordedClipIsEditedUploadedAndReturned() throws Exception {
        Activity shine = openShine();

        // Start, let 2 s of looper time pass, stop: one clip about 2 s long; concat then finishes
        // the recording.
        shine.findViewById(R.id.stv_record_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shine.findViewById(R.id.stv_record_btn).performClick();
        shine.findViewById(R.id.stv_concat_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Finishing the recording opens the edit screen for result.
        Intent editIntent = shadowOf(shine).getNextStartedActivityForResult().intent;
        assertEquals(EditFragment.class.getName(), editIntent.getStringExtra(TerminalActivity.ARG_FRAGMENT_CLASS_NAME));
        Activity edit = open(editIntent);
        edit.findViewById(R.id.stv_edit_finish).performClick();
        // Sleeps in real time as well as idling the looper, for up to 100 rounds of 20 ms (about 2
        // s); if the path is still null, the assertNotNull below fails.
        for (int i = 0; i < 100 && uploadedPath == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(uploadedPath);
        // The path given to upload must be a real file on disk.
        assertTrue(new File(uploadedPath).exists());
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        Intent editResult = shadowOf(edit).getResultIntent();
        // The close_page extra in the edit screen's result is what the shooting screen acts on to
        // close itself.
        assertTrue(editResult.getBooleanExtra("close_page", false));

        // Hands the edit screen's result to the shooting screen with the intent it started; the
        // shooting screen must then finish with RESULT_OK.
        shadowOf(shine).receiveResult(editIntent, Activity.RESULT_OK, editResult);
        assertTrue(shine.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(shine).getResultCode());
    }

    @Test
    public void cameraTabPhotoIsConfirmedAndReturned() {
        // This test additionally grants every permission the app declares, beyond camera and
        // audio.
        shadowOf(app).grantPermissions(PermissionHelper.getAppPermissions());
        Activity shine = openShine();

        // On the camera tab, the record button takes a photo and opens the preview for result.
        shine.findViewById(R.id.stv_tab_camera).performClick();
        shine.findViewById(R.id.stv_record_btn).performClick();
        Intent previewIntent = shadowOf(shine).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPreviewFragment.class.getName(), previewIntent.getStringExtra(TerminalActivity.ARG_FRAGMENT_CLASS_NAME));
        // frame_path must point at a non-empty image file.
        assertTrue(new File(previewIntent.getStringExtra("frame_path")).length() > 0);
        Activity preview = open(previewIntent);
        preview.findViewById(R.id.top_done_view).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        // No result data is passed; RESULT_OK alone must close the shooting screen.
        shadowOf(shine).receiveResult(previewIntent, Activity.RESULT_OK, null);
        assertTrue(shine.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(shine).getResultCode());
    }

    @Test
    public void backWithARecordedClipAsksBeforeClosing() {
        Activity shine = openShine();
        // Records one clip of about 1 s so that back has something to discard.
        shine.findViewById(R.id.stv_record_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shine.findViewById(R.id.stv_record_btn).performClick();

        // With a clip recorded, back shows a dialog and the screen stays open.
        shine.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shine.isFinishing());
        // Confirming with tv_ok is what finally closes the screen.
        dialog.findViewById(R.id.tv_ok).performClick();
        assertTrue(shine.isFinishing());
    }
}
