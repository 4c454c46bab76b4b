package com.zenrinex.xiaogege.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.framework.init.InitTaskManager;
import com.bramevo.android.framework.urlmanager.HostConfig;
import com.zenrinex.xiaogege.TestApp;
import com.zenrinex.xiaogege.constant.HttpUrls;
import com.zenrinex.xiaogege.log.TrackUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.AccountApi;

/**
 * The start-up tasks as the app's first screen runs them: every task runs without failing, the
 * channel falls back to its default, tracked events go to the statistics server of the DATA host,
 * and a crash is written to the crash file with the user and room it happened in.
 */
@RunWith(RobolectricTestRunner.class)
public class InitTaskUtilTest {
    @Rule
    public final TestApp testApp = new TestApp();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startupTasksRunThenTrackingAndCrashFileWork() throws Exception {
        AccountApi.User user = TestApp.storeUser("13800000351");
        // The device is on Wi-Fi (Robolectric's default network has no type name, which no device reports).
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowLog.clear();
        // InitTaskManager runs the list once per process; the app's own instance may have run it for an earlier test.
        new InitTaskManager().runTasks(app, InitTaskUtil.createTaskListBuilder());

        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg + " " + android.util.Log.getStackTraceString(item.throwable), item.msg.startsWith("init task"));
        }
        assertEquals("x00000", AppInfo.channel);

        TrackUtils.trackPersonalPayClick();
        boolean sent = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Statistics")) {
            sent |= item.msg.startsWith("client -> " + HostConfig.getHost(HttpUrls.HOST.DATA) + ":443")
                    && item.msg.contains("com.bramevo.das.client.personal.PersonalProto");
        }
        assertTrue(sent);

        File crashFile = new File(app.getFilesDir(), "crash_app.txt");
        crashFile.delete();
        // Bugly, which the start tasks install, ends the process after a crash as on a device: here
        // the app's own crash handler runs alone.
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(null);
        AppInfo.setCrashInfo(CrashReportUtils.createCrashInfo());
        try {
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("boom in the background");
            });
            crashing.start();
            crashing.join();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(installed);
        }
        String crash = new String(Files.readAllBytes(crashFile.toPath()), StandardCharsets.UTF_8);
        assertTrue(crash, crash.contains("uid:" + user.uid + ","));
        assertTrue(crash, crash.contains("IllegalStateException: boom in the background"));
    }
}
