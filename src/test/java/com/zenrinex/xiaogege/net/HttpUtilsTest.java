/*
 * Drives the phone-login flow end to end through HttpUtils against a local HTTP server that is
 * started once for the whole class. Before every test, initApp rebuilds the HTTP setup, installs
 * the providers, initialises the device identity and wipes the stored user. sendCode requests an
 * SMS code and captures the code the server prints to standard output, returning it together with
 * the login token. The tests then verify that pair, read a profile with the credentials they get
 * back, or check the failure codes. Each call hands an Answer to HttpUtils and blocks on its await
 * before the assertions read entity, failCode or failMessage.
 */
package com.zenrinex.xiaogege.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bramevo.android.framework.http.BluedUIHttpResponseTest;
import com.bramevo.android.framework.http.BluedUIHttpResponseTest.Answer;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.bramevo.android.framework.provider.ProviderHolder;
import com.sun.net.httpserver.HttpServer;
import com.zenrinex.xiaogege.framework.utils.BluedDeviceIdentity;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.model.LiveAnchorModel;
import com.zenrinex.xiaogege.model.LoginTokenModel;
import com.zenrinex.xiaogege.model.VerifyCaptchaModel;
import com.zenrinex.xiaogege.provider.StringResourceProvider;
import com.zenrinex.xiaogege.provider.UserInfoProvider;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Phone login against the stand-in server, through the app's HttpUtils, HttpManager and the debug hosts behind the JVM proxy setting. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpUtilsTest {
    /**
     * One server instance is shared by every test, so accounts created by one test stay for the
     * others; the tests use distinct phone numbers.
     */
    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BluedUIHttpResponseTest.startStandIn();
    }

    @AfterClass
    public static void stopServer() {
        BluedUIHttpResponseTest.stopStandIn(server);
    }

    @Before
    public void initApp() {
        // initHttp returns the Application object, which the device-identity init below needs.
        Application app = BluedUIHttpResponseTest.initHttp();
        ProviderHolder.getInstance().setUserInfoProvider(new UserInfoProvider());
        ProviderHolder.getInstance().setStringResourceProvider(new StringResourceProvider());
        BluedDeviceIdentity.getInstance().init(app);
        // Clearing the stored user makes every test start logged out; callsWithoutLoginAreRefused
        // depends on this for its 401.
        UserInfo.getInstance().clearUserInfo(true);
    }

    /** Sends the SMS code and reads it off the server's output, as the user reads the SMS. */
    private static String[] sendCode(String mobile) throws Exception {
        // System.out is swapped for a buffer only while the request runs, because the server
        // prints the SMS code there; the finally block restores the real stream even when the
        // request or await throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush is set so each println from the server lands in the buffer at once.
        System.setOut(new PrintStream(printed, true));
        // The trailing braces create an anonymous subclass, so the full type argument stays
        // readable at run time through its generic superclass.
        Answer<BluedEntityA<LoginTokenModel>> sent = new Answer<BluedEntityA<LoginTokenModel>>() {};
        try {
            HttpUtils.requestMobileCode(sent, mobile, null);
            sent.await();
        } finally {
            System.setOut(out);
        }
        // A null failMessage means the request succeeded; checking it first makes a failure report
        // its message instead of a failed regex match.
        assertEquals(null, sent.failMessage);
        // Quoting keeps the "+" and "-" of the number literal; for "+86-13800000001" a printed
        // line such as "SMS code for +86-13800000001: 4821" matches, and group 1 is "4821".
        Matcher m = Pattern.compile("SMS code for " + Pattern.quote(mobile) + ": (\\d{4})").matcher(printed.toString());
        assertTrue(m.find());
        // Element 0 is the token from the response and element 1 the code read from output, which
        // is the order verifyMobileCode takes them in.
        return new String[]{sent.entity.getSingleData().token, m.group(1)};
    }

    @Test
    public void newNumberRegistersThenLogsInAgain() throws Exception {
        String[] tokenAndCode = sendCode("+86-13800000001");
        Answer<BluedEntityA<VerifyCaptchaModel>> verified = new Answer<BluedEntityA<VerifyCaptchaModel>>() {};
        HttpUtils.verifyMobileCode(verified, tokenAndCode[0], tokenAndCode[1], null);
        VerifyCaptchaModel user = verified.await().entity.getSingleData();
        // The first verification of a new number registers it: type "reg", with a fresh uid and
        // access token.
        assertEquals("reg", user.type);
        assertNotNull(user.uid);
        assertNotNull(user.access_token);

        // What VerifyCodeFragment keeps; later calls carry it as their Authorization.
        UserInfo.getInstance().setUid(user.uid);
        UserInfo.getInstance().setPassword(user.access_token);
        assertTrue(UserInfo.getInstance().isLoggedIn());
        Answer<BluedEntityA<LiveAnchorModel>> profile = new Answer<BluedEntityA<LiveAnchorModel>>() {};
        // This call succeeds only because of the credentials just stored;
        // callsWithoutLoginAreRefused shows the same call failing with 401 without them.
        HttpUtils.getUserProfile(profile, user.uid, null);
        assertEquals(user.uid, profile.await().entity.getSingleData().uid);

        // A second code for the same number gives a new token; verifying it reports "login" with
        // the uid from above, so the existing account is reused.
        tokenAndCode = sendCode("+86-13800000001");
        Answer<BluedEntityA<VerifyCaptchaModel>> again = new Answer<BluedEntityA<VerifyCaptchaModel>>() {};
        HttpUtils.verifyMobileCode(again, tokenAndCode[0], tokenAndCode[1], null);
        assertEquals("login", again.await().entity.getSingleData().type);
        assertEquals(user.uid, again.entity.getSingleData().uid);
    }

    @Test
    public void wrongCodeAndEmptyNumberFail() throws Exception {
        String[] tokenAndCode = sendCode("+86-13800000002");
        Answer<BluedEntityA<VerifyCaptchaModel>> verified = new Answer<BluedEntityA<VerifyCaptchaModel>>() {};
        // Picks a four-digit code sure to differ from the real one: 1111 if the sent code is 0000,
        // otherwise 0000.
        String wrong = tokenAndCode[1].equals("0000") ? "1111" : "0000";
        HttpUtils.verifyMobileCode(verified, tokenAndCode[0], wrong, null);
        verified.await();
        assertEquals(null, verified.entity);
        // A wrong code fails with code 4003 and leaves entity null.
        assertEquals(4003, verified.failCode);

        Answer<BluedEntityA<LoginTokenModel>> empty = new Answer<BluedEntityA<LoginTokenModel>>() {};
        // "+86-" has a country prefix but no digits, and it is expected to be rejected with 4001
        // and no entity.
        HttpUtils.requestMobileCode(empty, "+86-", null);
        empty.await();
        assertEquals(null, empty.entity);
        assertEquals(4001, empty.failCode);
    }

    @Test
    public void callsWithoutLoginAreRefused() throws Exception {
        Answer<BluedEntityA<LiveAnchorModel>> profile = new Answer<BluedEntityA<LiveAnchorModel>>() {};
        // initApp cleared the stored user, so this call has no credentials and is refused with
        // HTTP 401.
        HttpUtils.getUserProfile(profile, "10001", null);
        assertEquals(401, profile.await().failCode);
    }
}
