/*
 * Runs the local-video path of the short-video module. setUp grants camera and audio, sets a user
 * provider whose id is "7" and starts the module. The first test picks a file on the file tab,
 * which copies it and opens the trim screen. describeVideo gives that copy fake media data through
 * Robolectric's shadows, and confirming the trim opens the edit screen with a new file. The second
 * test opens the trim screen directly and checks that the preview position holds while paused and
 * starts over on resume. The polling loops sleep in real time between looper idles, so work not
 * run on the main looper has time to finish.
 */
package com.bramevo.android.module.shortvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.ui.TerminalActivity;
import com.bramevo.android.framework.provider.IUserInfoProvider;
import com.bramevo.android.framework.provider.ProviderHolder;
import com.bramevo.android.module.base.shortvideo.ShortVideoProxy;
import com.bramevo.android.module.shortvideo.fragment.EditFragment;
import com.bramevo.android.module.shortvideo.fragment.TrimFragment;
import com.bramevo.android.module.shortvideo.model.CommonModel;
import com.bramevo.android.module.shortvideo.presenter.TrimPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A local video: picked on the shooting screen's file tab, trimmed to the allowed length, and
 * handed on to the edit screen as a local-file source.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoTrimTest {
    private final List<ActivityController<TerminalActivity>> controllers = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppInfo.init(app, "test", false);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // The module reads the user id through ProviderHolder; only getUserId is overridden, and
        // everything else comes from EmptyImpl.
        ProviderHolder.getInstance().setUserInfoProvider(new IUserInfoProvider.EmptyImpl() {
            @Override
            public String getUserId() {
                return "7";
            }
        });
        ShortVideoModule.init();
    }

    /**
     * Same as in the recording test: setup runs the lifecycle to resumed, and the idle lets the
     * fragment build its views.
     */
    private Activity open(Intent intent) {
        ActivityController<TerminalActivity> controller = Robolectric.buildActivity(TerminalActivity.class, intent).setup();
        controllers.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The screens leave the module's observers only when they are paused. */
    @After
    public void tearDown() {
        // Newest first, so each screen goes down before the one that opened it.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            controllers.get(i).pause().stop().destroy();
        }
    }

    /**
     * The files hold only zero bytes, so the shadows must be told what the video is. The data is
     * keyed by path: duration, 720x1280, 3000 frames and one video/avc track of 64 bytes. It has
     * to be registered before the screen that reads the file opens.
     */
    private static void describeVideo(String path, long durationMs) {
        DataSource source = DataSource.toDataSource(path);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT, "3000");
        ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat("video/avc", 720, 1280), new byte[64]);
    }

    /**
     * Waits up to 100 rounds of 20 ms (about 2 s) and returns quietly on timeout; the assertions
     * that follow then fail.
     */
    private static void waitFor(Activity activity, int viewId) throws InterruptedException {
        for (int i = 0; i < 100 && activity.findViewById(viewId).getVisibility() != android.view.View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void pickedVideoIsTrimmedToTheMaximumAndEdited() throws Exception {
        // 256 zero bytes stand in for the file's content; its media data comes from describeVideo.
        File picked = new File(app.getCacheDir(), "picked.mp4");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(new byte[256]);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShortVideoProxy.getInstance().startVideoRecord(host, 101);
        Intent shineIntent = shadowOf(host).getNextStartedActivityForResult().intent;
        Activity shine = open(shineIntent);

        shine.findViewById(R.id.stv_tab_file).performClick();
        Intent pickIntent = shadowOf(shine).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pickIntent.getAction());
        // Answers the content picker with the file's Uri, as a chooser would.
        shadowOf(shine).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent trimIntent = null;
        // The copy is made before the trim screen is opened, so the loop polls for the started
        // intent.
        for (int i = 0; i < 100 && trimIntent == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult started = shadowOf(shine).getNextStartedActivityForResult();
            trimIntent = started == null ? null : started.intent;
        }
        assertEquals(TrimFragment.class.getName(), trimIntent.getStringExtra(TerminalActivity.ARG_FRAGMENT_CLASS_NAME));
        String copy = ((CommonModel) trimIntent.getSerializableExtra("commont_model")).getVideoPath();
        // Equal lengths show that the bytes were copied; the copy's path travels in the
        // CommonModel under "commont_model".
        assertEquals(picked.length(), new File(copy).length());
        // Registered only now, because the copy's path is first known here, and before the trim
        // screen reads it.
        describeVideo(copy, 90 * 1000L);

        Activity trim = open(trimIntent);
        waitFor(trim, R.id.stv_trim_bottom_view);
        // a 90 s video for an ordinary user: the default range is the first 60 s
        assertEquals(app.getString(R.string.stv_trim_video_time_title, 60),
                ((TextView) trim.findViewById(R.id.stv_bottom_title)).getText().toString());

        // Confirming the trim opens the edit screen for result, after work that the loop below
        // waits for.
        trim.findViewById(R.id.stv_bottom_confirm).performClick();
        Intent editIntent = null;
        for (int i = 0; i < 100 && editIntent == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult started = shadowOf(trim).getNextStartedActivityForResult();
            editIntent = started == null ? null : started.intent;
        }
        assertEquals(EditFragment.class.getName(), editIntent.getStringExtra(TerminalActivity.ARG_FRAGMENT_CLASS_NAME));
        CommonModel edited = (CommonModel) editIntent.getSerializableExtra("commont_model");
        // The edit screen gets source type 3 and a path different from the copy, so the trim wrote
        // its own output file.
        assertEquals(3, edited.getSourceType());
        assertNotEquals(copy, edited.getVideoPath());
        assertTrue(new File(edited.getVideoPath()).exists());
    }

    @Test
    public void pausedTrimPreviewStaysPausedUntilResumed() throws Exception {
        File video = new File(app.getCacheDir(), "short.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[256]);
        }
        // A 10 050 ms video, short enough that the default range is the whole clip.
        describeVideo(video.getPath(), 10050L);
        CommonModel model = new CommonModel();
        model.setVideoPath(video.getPath());
        Activity trim = open(new Intent(app, TerminalActivity.class)
                .putExtra(TerminalActivity.ARG_FRAGMENT_CLASS_NAME, TrimFragment.class.getName())
                .putExtra("commont_model", model));
        // The controller just added by open is the trim screen's.
        ActivityController<TerminalActivity> controller = controllers.get(controllers.size() - 1);
        waitFor(trim, R.id.stv_trim_bottom_view);
        // The presenter is reached through the fragment that TerminalActivity added under the tag
        // "TrimFragment".
        TrimPresenter presenter = ((TrimFragment) controller.get().getSupportFragmentManager().findFragmentByTag("TrimFragment")).getPresenter();

        // paused 80 ms before the end of the whole 10.05 s range
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9970 - presenter.getCurrentPosition()));
        // The idle advances to about 9970 ms; for example, from a position of 400 it idles 9570
        // ms, leaving 80 ms to the 10 050 ms end.
        controller.pause();
        int paused = presenter.getCurrentPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second of looper time changes nothing while paused.
        assertEquals(paused, presenter.getCurrentPosition());

        // back on screen, the range plays again from its start
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Exactly 1000 means playback restarted from 0 on resume instead of going on from about
        // 9970.
        assertEquals(1000, presenter.getCurrentPosition());
    }
}
