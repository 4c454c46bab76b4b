/*
 * Checks URL building per HostConfig server type. Type 1 gives http hosts with -test in the name
 * and isOnline false. After switching to type 0 and running HttpUrls.init again, the URLs use
 * https production hosts and isOnline is true.
 */
package com.bramevo.android.framework.urlmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bramevo.android.core.AppInfo;
import com.zenrinex.xiaogege.constant.HttpUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's URLs: arguments between the registered pieces, hosts of the chosen server type, kept across init. */
@RunWith(RobolectricTestRunner.class)
public class UrlConfigTest {
    @Test
    public void argumentsGoBetweenPiecesOnTheChosenHosts() {
        AppInfo.init(RuntimeEnvironment.getApplication(), "test", false);
        HostConfig.setServerType(1);
        // Runs after setServerType so the registered URLs are built on that type's hosts.
        HttpUrls.init();
        // The argument "12" goes between /user/ and /profile; in the H5 case below, "ab" becomes
        // the lid query value.
        assertEquals("http://user-test.live-app.example/user/12/profile", UrlConfig.formatUrl(HttpUrls.MAIN.user_profile, "12"));
        assertEquals("http://webapp-test.live-app.example/recordshare?lid=ab", UrlConfig.formatUrl(HttpUrls.H5.recordshare, "ab"));
        assertEquals("http://live-test.live-app.example/live/show/banner", UrlConfig.getUrl(HttpUrls.LIVE.show_banner));
        assertFalse(HostConfig.isOnline());

        HostConfig.setServerType(0);
        // HttpUrls.init runs again after the type switch, as in the first half, before any URL is
        // read.
        HttpUrls.init();
        assertEquals("https://user.live-app.example/passport/renew", UrlConfig.getUrl(HttpUrls.MAIN.passport_renew));
        assertTrue(HostConfig.isOnline());
    }
}
