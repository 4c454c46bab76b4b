package com.zenrinex.xiaogege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.framework.provider.ProviderHolder;
import com.bramevo.android.framework.ui.CorePageCallback;
import com.bramevo.android.framework.urlroute.BluedURIRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The application's onCreate sets up app info, the page callback, providers and the router from its assets. */
@RunWith(RobolectricTestRunner.class)
public class AgilityApplicationTest {
    @Test
    public void onCreateSetsUpTheFramework() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AgilityApplication);
        assertTrue(AppInfo.getAppContext() instanceof AgilityApplication);
        assertTrue(AppInfo.getPageLifecycleListener() instanceof CorePageCallback);
        assertTrue(ProviderHolder.getInstance().getUserInfoProvider() instanceof com.zenrinex.xiaogege.provider.UserInfoProvider);
        // Host and path of the link join into the route name "live/hot".
        assertEquals("live/hot", BluedURIRouter.getInstance().getRoute(Uri.parse("xiaogege://live/hot")));
    }
}
