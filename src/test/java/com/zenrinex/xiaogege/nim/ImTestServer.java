package com.zenrinex.xiaogege.nim;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.zenrinex.xiaogege.TestApp;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.model.UserInfoModel;
import com.zenrinex.xiaogege.utils.LoginUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.ImRelay;

/** The stand-in server on a free port, reached through the proxy setting as the app reaches its hosts. */
class ImTestServer {
    private final HttpServer server;

    ImTestServer() throws Exception {
        server = TestApp.start();
    }

    void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Runs the main looper until the condition holds (the IM link works on its own threads). */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** An account as AccountApi issues it at verify. */
    static void account(String uid, String name) {
        Map<String, Object> profile = new HashMap<>();
        profile.put("uid", uid);
        profile.put("name", name);
        profile.put("level", 5);
        profile.put("is_anchor", 0);
        ImRelay.user(uid, "yx" + uid, profile);
    }

    /** As VerifyCodeFragment keeps a login, then as the token renewal in MainActivity starts the IM. */
    static void loginAs(String uid, String name) throws InterruptedException {
        account(uid, name);
        UserInfo.getInstance().setUid(uid);
        UserInfo.getInstance().setPassword("token" + uid);
        UserInfo.getInstance().setAccessToken(uid);
        UserInfo.getInstance().setRefreshToken("yx" + uid);
        UserInfo.getInstance().setUserInfoModel(new UserInfoModel(uid, name, ""));
        NimOnlineStateEventManager.init();
        LoginUtils.loginNim();
        await(NimOnlineStateEventManager::isLoggedIn);
    }

    /** Another client at the relay's wire: one call, its first answer. */
    static JsonObject relay(String path, JsonObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://im-test.live-app.example" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            JsonObject answer = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            return answer.getAsJsonArray("data").size() == 0 ? answer : answer.getAsJsonArray("data").get(0).getAsJsonObject();
        }
    }
}
