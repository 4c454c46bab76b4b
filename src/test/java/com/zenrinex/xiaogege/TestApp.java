package com.zenrinex.xiaogege;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.framework.permission.PermissionHelper;
import com.bramevo.android.framework.urlmanager.HostConfig;
import com.sun.net.httpserver.HttpServer;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.model.UserInfoModel;
import com.zenrinex.xiaogege.utils.SharePreferenceUtils;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.AccountApi;
import server.ImRelay;
import server.StubServer;

/**
 * Where the app-level tests start: the stand-in server on a free port behind the proxy setting,
 * the app on its debug server, logged out, with its runtime permissions granted. As a rule, it
 * starts them before each test and stops the server after it.
 */
public final class TestApp extends ExternalResource {
    private HttpServer server;
    /** Closed after each test: a screen left open would still take the app's static events. */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @Override
    protected void before() throws IOException {
        server = start();
    }

    @Override
    protected void after() {
        for (ActivityController<? extends Activity> controller : opened) {
            controller.pause().stop().destroy();
        }
        server.stop(0);
    }

    /** The device's cameras: a back one and a front one. */
    public static void addCameras() {
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
    }

    /** Starts an activity that the test closes with its end. */
    public <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The stand-in server's port, for a client that talks to it directly. */
    public int port() {
        return server.getAddress().getPort();
    }

    /** Stop the returned server in the test's @After. */
    public static HttpServer start() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        HttpServer server = StubServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        // Each test has a new application; the app's statics still hold the last one's.
        AppInfo.init(app, "1", false);
        SharePreferenceUtils.preferences = null;
        HostConfig.setServerType(1);
        AgilityApplication.initFramework(app);
        UserInfo.getInstance().clearUserInfo(true);
        AgilityApplication.uri = null;
        shadowOf(app).grantPermissions(PermissionHelper.getAppPermissions());
        return server;
    }

    /**
     * A user of the stand-in server, logged in and with registration finished, stored as the app
     * stores one; the privacy notice was confirmed on an earlier launch.
     */
    public static AccountApi.User storeUser(String mobile) {
        AccountApi.User user = AccountApi.createUser(mobile);
        user.name = "tester";
        user.gender = 1;
        user.finished = true;
        UserInfo.getInstance().setUid(String.valueOf(user.uid));
        UserInfo.getInstance().setPassword(AccountApi.login(user));
        // The IM account that the verify answer carries.
        ImRelay.user(String.valueOf(user.uid), user.yxToken, AccountApi.profile(user, user.uid));
        UserInfo.getInstance().setAccessToken(String.valueOf(user.uid));
        UserInfo.getInstance().setRefreshToken(user.yxToken);
        UserInfoModel model = new UserInfoModel();
        model.uid = String.valueOf(user.uid);
        model.name = user.name;
        model.gender = 1;
        UserInfo.getInstance().setUserInfoModel(model);
        SharePreferenceUtils.setRegIsFinished(true);
        SharePreferenceUtils.clearLoginAuthorityShow();
        return user;
    }

    /**
     * Runs the main looper until condition holds (an HTTP answer comes on another thread), failing
     * after ten seconds.
     */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out");
                }
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Whether a shown TextView under view reads text. */
    public static boolean hasText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
