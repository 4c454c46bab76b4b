package com.bramevo.android.framework.urlroute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.ui.TerminalActivity;
import com.zenrinex.xiaogege.AgilityApplication;
import com.zenrinex.xiaogege.ui.setting.FeedbackFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A deep link opens the page its route names through the app's provider; other links open nothing. */
@RunWith(RobolectricTestRunner.class)
public class BluedURIRouterTest {
    @Test
    public void routeOpensItsPageAndUnknownLinksDoNot() {
        Application app = RuntimeEnvironment.getApplication();
        AppInfo.init(app, "1", false);
        AgilityApplication.initRouter();
        BluedURIRouter router = BluedURIRouter.getInstance();

        // The query parameter does not stop the link from matching the feedback route.
        assertTrue(router.navigate(app, Uri.parse("xiaogege://feedback/?from=push")));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TerminalActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(FeedbackFragment.class.getName(), started.getStringExtra(TerminalActivity.ARG_FRAGMENT_CLASS_NAME));

        assertFalse(router.navigate(app, Uri.parse("xiaogege://nowhere")));
        // Same path segment but a different scheme, so no route matches.
        assertFalse(router.navigate(app, Uri.parse("https://example.com/feedback")));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
