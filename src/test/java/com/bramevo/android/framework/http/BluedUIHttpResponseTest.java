/*
 * Runs the app's response handlers against a local HTTP server under Robolectric and checks what
 * reaches them. The server starts once per class on a free port, and the JVM's proxy properties
 * send the requests to it. Each test first repeats the app's HTTP setup, then sends one request
 * through HttpManager with an Answer that records the callbacks. await runs the main looper until
 * onUIFinish fires, so the assertions read fields only after the callbacks have run. Two tests
 * point the proxy at a dead port or at a socket that cuts the body short; both restore the
 * server's port in finally so later tests still reach it.
 */
package com.bramevo.android.framework.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.net.HttpManager;
import com.bramevo.android.framework.http.parser.BluedEntity;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.bramevo.android.framework.urlmanager.HostConfig;
import com.bramevo.android.framework.urlmanager.UrlConfig;
import com.sun.net.httpserver.HttpServer;
import com.zenrinex.xiaogege.constant.HttpUrls;
import com.zenrinex.xiaogege.framework.utils.AesCrypto;
import com.zenrinex.xiaogege.model.LoginTokenModel;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Collections;

import server.StubServer;

/** The answer envelope as handlers see it: typed data, paging, server errors and answers that aren't the envelope. */
@RunWith(RobolectricTestRunner.class)
public class BluedUIHttpResponseTest {
    private static HttpServer server;

    /** Give it the entity type as an anonymous subclass, new Answer<BluedEntityA<X>>() {}, as the app's handlers do. */
    public static class Answer<E extends BluedEntity> extends BluedUIHttpResponse<E> {
        /**
         * Stays null unless onUIUpdate runs, which is how tests assert that no data arrived.
         */
        public E entity;
        /**
         * -1 means onUIFailure was not called, which keeps it apart from the 0 the
         * connection-failure tests expect.
         */
        public int failCode = -1;
        public String failMessage;
        public boolean finished;

        @Override
        public void onUIUpdate(E e) {
            entity = e;
        }

        @Override
        public boolean onUIFailure(int code, String message) {
            failCode = code;
            failMessage = message;
            return true;
        }

        @Override
        public void onUIFinish() {
            // This flag is the only thing await checks, so a response that never reaches
            // onUIFinish makes await fail after 10 s.
            finished = true;
        }

        /**
         * Polls for up to 10 000 ms and idles the main looper each round so callbacks posted to
         * the UI thread get to run. It returns this so a call can chain, as in
         * sent.await().entity.
         */
        public Answer<E> await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (!finished) {
                // fail throws an AssertionError, which ends the loop and the test.
                if (System.currentTimeMillis() > end) fail("no answer");
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            return this;
        }
    }

    /** Starts the stand-in server on a free port and points the JVM's HTTP proxy at it. */
    public static HttpServer startStandIn() throws Exception {
        int port;
        // Port 0 lets the system pick a free port, and the socket closes at the end of the try so
        // StubServer can bind that same port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        HttpServer started = StubServer.start(port);
        // Every test request goes through these proxy properties; the tests that change
        // http.proxyPort reroute it the same way.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return started;
    }

    public static void stopStandIn(HttpServer started) {
        started.stop(0);
        // Cleared so later code in the same JVM does not send requests to a stopped proxy.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** What the application does at start for the HTTP layer, on the test hosts. */
    public static Application initHttp() {
        Application app = RuntimeEnvironment.getApplication();
        // Order matters: app info first, then the HTTP client, then server type 1 before
        // HttpUrls.init, so the URLs are built on the test hosts (UrlConfigTest shows type 1 gives
        // the -test hosts).
        AppInfo.init(app, "test", false);
        new HttpManager.Builder(app).setDebug(false).setDns(HappyDnsUtils.getDns()).build();
        HostConfig.setServerType(1);
        HttpUrls.init();
        return app;
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = startStandIn();
        // Answers with data ["a","b"] and an extra of hasmore=true, total=7, which
        // extraCarriesPaging checks.
        StubServer.route("GET", "/envelope/page", req -> new StubServer.Page(Arrays.asList("a", "b"), StubServer.extra("hasmore", true, "total", 7)));
        // The handler throws, and serverErrorsReachOnUIFailure expects that to reach the client as
        // status 500.
        StubServer.route("GET", "/envelope/raw", req -> {
            throw new IllegalStateException("broken");
        });
    }

    @AfterClass
    public static void stopServer() {
        stopStandIn(server);
    }

    @Before
    public void initApp() {
        // Robolectric creates a new application for each test, so the HTTP setup runs again each
        // time.
        initHttp();
    }

    @Test
    public void dataArrivesAsTheHandlersModel() throws Exception {
        // The body is a JSON map encrypted with AesCrypto and wrapped as {"enc": ...}.
        String enc = AesCrypto.encrypt(BluedHttpTools.toJson(Collections.singletonMap("mobile", "+86-13900000001")));
        // The trailing {} makes an anonymous subclass, so the entity type argument survives
        // erasure in its generic superclass.
        Answer<BluedEntityA<LoginTokenModel>> sent = new Answer<BluedEntityA<LoginTokenModel>>() {};
        HttpManager.post(UrlConfig.getUrl(HttpUrls.MAIN.passport_mobile_send), sent, null)
                .setBody(BluedHttpTools.toJson(Collections.singletonMap("enc", enc))).execute();
        LoginTokenModel token = sent.await().entity.getSingleData();
        assertEquals(32, token.token.length());
        // A response without paging in its extra reports no more pages.
        assertFalse(sent.entity.hasMore());
    }

    @Test
    public void extraCarriesPaging() throws Exception {
        Answer<BluedEntityA<String>> page = new Answer<BluedEntityA<String>>() {};
        // The LIVE host is used here; the proxy sends the request to the local server all the
        // same.
        HttpManager.get(HostConfig.getHost(HttpUrls.HOST.LIVE) + "/envelope/page", page, null).execute();
        page.await();
        assertEquals(Arrays.asList("a", "b"), page.entity.data);
        assertTrue(page.entity.hasMore());
        assertEquals(7, page.entity.extra.total);
    }

    @Test
    public void serverErrorsReachOnUIFailure() throws Exception {
        Answer<BluedEntityA<Object>> missing = new Answer<BluedEntityA<Object>>() {};
        HttpManager.get(HostConfig.getHost(HttpUrls.HOST.MAIN) + "/no/such/path", missing, null).execute();
        missing.await();
        // An unrouted path reaches onUIFailure with 404 and never calls onUIUpdate.
        assertNull(missing.entity);
        assertEquals(404, missing.failCode);

        Answer<BluedEntityA<Object>> broken = new Answer<BluedEntityA<Object>>() {};
        HttpManager.get(HostConfig.getHost(HttpUrls.HOST.MAIN) + "/envelope/raw", broken, null).execute();
        assertEquals(500, broken.await().failCode);
    }

    @Test
    public void unreachableHostFailsWithoutData() throws Exception {
        // Port 1 normally has no listener, so the connection is refused; the handler must get
        // failCode 0 and no entity.
        System.setProperty("http.proxyPort", "1");
        try {
            Answer<BluedEntityA<Object>> lost = new Answer<BluedEntityA<Object>>() {};
            HttpManager.get(UrlConfig.getUrl(HttpUrls.MAIN.passport_renew), lost, null).execute();
            lost.await();
            assertNull(lost.entity);
            assertEquals(0, lost.failCode);
        } finally {
            // Restores the server's port so the following tests reach it again.
            System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        }
    }

    @Test
    public void connectionLostInTheBodyStillFinishes() throws Exception {
        // A one-shot server: it accepts one connection, reads the request, and announces
        // Content-Length 100 but sends only the 8 bytes {"code": before the socket closes.
        try (ServerSocket cut = new ServerSocket(0)) {
            new Thread(() -> {
                try (Socket s = cut.accept()) {
                    // Reading the request first makes sure the client has sent it before the short
                    // answer goes out.
                    s.getInputStream().read(new byte[8192]);
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"code\":".getBytes());
                } catch (Exception ignored) {
                }
            }).start();
            // Sends this test's request to the cutting socket instead of the stub server.
            System.setProperty("http.proxyPort", String.valueOf(cut.getLocalPort()));
            Answer<BluedEntityA<Object>> lost = new Answer<BluedEntityA<Object>>() {};
            HttpManager.get(UrlConfig.getUrl(HttpUrls.MAIN.passport_renew), lost, null).execute();
            lost.await();
            assertNull(lost.entity);
            // The truncated body ends like a lost connection, with failCode 0 and no entity, and
            // await returning shows onUIFinish still ran.
            assertEquals(0, lost.failCode);
        } finally {
            // Puts the proxy back on the stub server's port.
            System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        }
    }
}
