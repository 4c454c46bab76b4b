/*
 * Registers PublishModule with PublishProxy before each test, then uploads a small file as the
 * verification video and checks what reaches UploadApi. On success, the file's bytes are stored
 * under a key in the user's folder, and a certification URL points at that key. When cancelled,
 * the file is uploaded but there is no certification and no callback. With an empty path, the
 * result is a failure with code 0 and the upload-failure string. The Listener records each
 * callback as text and sets a volatile flag, so the test thread can await an end that is reached
 * on another thread.
 */
package com.zenrinex.xiaogege.utils;

import static org.junit.Assert.assertArrayEquals;
import static com.zenrinex.xiaogege.TestApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bramevo.android.module.base.http.PublishProxy;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.TestApp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.AccountApi;
import server.UploadApi;

/**
 * The anchor's verification video, handed to PublishProxy as the short-video editor does once the
 * start-up has registered PublishModule: uploaded, then sent for certification; a cancel during
 * the upload sends nothing, and a failed upload reports the upload failure.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishModuleTest {
    private Application app;

    @Rule
    public final TestApp testApp = new TestApp();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Registers the module the same way start-up does, so PublishProxy has it to hand uploads
        // to.
        PublishModule.register();
    }

    @Test
    public void videoIsUploadedThenSentForCertification() throws Exception {
        AccountApi.User user = TestApp.storeUser("13800000341");
        File video = videoFile();
        Listener listener = new Listener(false);

        PublishProxy.getInstance().uploadAuthVideo(app, video.getPath(), listener);
        await(() -> listener.ended);

        assertEquals("[success]", listener.results.toString());
        // Certifications are stored per uid as a URL, and the part after "/file/" is the storage
        // key; for example, a URL ending in "/file/users/7/a.mp4" gives the key "users/7/a.mp4".
        String url = UploadApi.CERTIFICATIONS.get(user.uid);
        String key = url.substring(url.indexOf("/file/") + "/file/".length());
        assertTrue(key.startsWith("users/" + user.uid + "/"));
        // The stored file must match the local file byte for byte.
        assertArrayEquals(Files.readAllBytes(video.toPath()), UploadApi.FILES.get(key));
    }

    @Test
    public void cancelledOrFailedUploadSendsNoCertification() throws Exception {
        AccountApi.User user = TestApp.storeUser("13800000342");

        // Cancelled while uploading: no certification, and neither success nor failure.
        Listener cancelled = new Listener(true);
        PublishProxy.getInstance().uploadAuthVideo(app, videoFile().getPath(), cancelled);
        // A listener that reports itself cancelled still lets the file reach storage; the wait
        // ends once a key in this user's folder appears.
        await(() -> UploadApi.FILES.keySet().stream().anyMatch(key -> key.startsWith("users/" + user.uid + "/")));
        // Half a second of idling then gives any late callback or certification time to arrive
        // before the checks that none did.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue(cancelled.results.isEmpty());
        assertNull(UploadApi.CERTIFICATIONS.get(user.uid));

        // No file (the recorder gave none): the upload failure, with code 0.
        Listener noFile = new Listener(false);
        // An empty path must end in onFailure with code 0 and the app's upload-failure string.
        PublishProxy.getInstance().uploadAuthVideo(app, "", noFile);
        await(() -> noFile.ended);
        assertEquals("[failure 0 " + app.getString(R.string.upload_video_fail) + "]", noFile.results.toString());
    }

    private File videoFile() throws Exception {
        File video = File.createTempFile("verify", ".mp4");
        // Small fixed content, written to a temp file so its bytes can be compared with what was
        // stored.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        return video;
    }

    /**
     * isCanceled returns the fixed flag every time it is asked; results keeps the callbacks in
     * order as text, for example "success" or "failure 0 " followed by the message.
     */
    private static final class Listener implements PublishProxy.IUploadAuthVideoListener {
        final boolean canceled;
        final List<String> results = new ArrayList<>();
        /**
         * Volatile because the callbacks may run on a different thread from the one that polls
         * this flag in await.
         */
        volatile boolean ended;

        Listener(boolean canceled) {
            this.canceled = canceled;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public void onProgress(String key, double percent) {
        }

        @Override
        public void onFailure(int code, String message) {
            results.add("failure " + code + " " + message);
            ended = true;
        }

        @Override
        public void onSuccess() {
            results.add("success");
            ended = true;
        }
    }

    /**
     * Advances the main looper by 50 ms, then pauses 10 ms of real time so worker threads can post
     * their results.
     */
    private static void idle() {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
