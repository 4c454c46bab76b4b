/*
 * Checks page routing through TerminalActivity and TransparentActivity under Robolectric, which
 * records started intents instead of launching them. openOrigin starts a TerminalActivity hosting
 * Origin and finds Origin in the fragment container. Each test then makes its call from Origin,
 * takes the recorded intent, builds the target activity from it and checks the fragment that
 * activity hosts. The result test hands the popup's result code and intent back to the origin
 * activity with receiveResult, so what Origin records is what the activity passed on to it.
 */
package com.bramevo.android.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bramevo.android.core.AppInfo;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.ui.dialog.SelectDateFragment;
import com.zenrinex.xiaogege.ui.setting.AboutFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Pages open in TerminalActivity with the calls UiRouterUtils makes (openAbout, openSelectDate),
 * and a page's setResult and finish reach the page that asked, under its request code.
 */
@RunWith(RobolectricTestRunner.class)
public class TerminalActivityTest {

    /** A page that records the results it gets. */
    public static class Origin extends AboutFragment {
        int requestCode;
        /**
         * -99 matches neither RESULT_OK (-1) nor RESULT_CANCELED (0), so the result-code check
         * passes only if a result was delivered.
         */
        int resultCode = -99;
        Intent data;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }
    }

    private TerminalActivity originActivity;
    private Origin origin;

    @Before
    public void openOrigin() {
        Application app = RuntimeEnvironment.getApplication();
        AppInfo.init(app, "1", false);
        originActivity = Robolectric.buildActivity(TerminalActivity.class,
                new TerminalActivity.WrapIntent(app, Origin.class, null, TerminalActivity.class)).setup().get();
        // The activity puts the fragment class named in the WrapIntent into its fragment
        // container, which is why it is looked up there and cast to Origin.
        origin = (Origin) originActivity.getSupportFragmentManager().findFragmentById(originActivity.getFragmentContainerId());
    }

    @Test
    public void aboutPageOpensWithItsViews() {
        TerminalActivity.showFragment(origin, AboutFragment.class);

        // The call starts the page from Origin's activity; Robolectric only records the intent,
        // and the next line checks that it targets TerminalActivity.
        Intent started = shadowOf(originActivity).getNextStartedActivity();
        assertEquals(TerminalActivity.class.getName(), started.getComponent().getClassName());
        TerminalActivity page = Robolectric.buildActivity(TerminalActivity.class, started).setup().get();
        AboutFragment about = (AboutFragment) page.getSupportFragmentManager().findFragmentById(page.getFragmentContainerId());
        assertEquals(AboutFragment.class, about.getClass());
        assertEquals("V1.2.0", ((TextView) about.getView().findViewById(R.id.about_version_code)).getText().toString());
        assertNotNull(about.getView().findViewById(R.id.about_go_to_judge));
    }

    @Test
    public void pickedDateComesBackToTheAskingPage() {
        Bundle args = new Bundle();
        args.putInt("year", 1990);
        args.putInt("month", 5);
        args.putInt("day", 20);
        TransparentActivity.prepareArguments(args);
        // Request code 7 must reach origin.onActivityResult unchanged, as checked below.
        TransparentActivity.showFragmentForResult(origin, SelectDateFragment.class, args, 7);
        Intent started = shadowOf(originActivity).getNextStartedActivityForResult().intent;
        assertEquals(TransparentActivity.class.getName(), started.getComponent().getClassName());

        TransparentActivity popup = Robolectric.buildActivity(TransparentActivity.class, started).setup().get();
        SelectDateFragment page = (SelectDateFragment) popup.getSupportFragmentManager().findFragmentById(popup.getFragmentContainerId());
        // Clicking the top bar's right view must finish the popup with RESULT_OK and the date in
        // its result intent, as the asserts here and below check; the month isn't checked.
        page.getView().findViewById(R.id.top_bar_right).performClick();
        assertTrue(popup.isFinishing());

        // receiveResult pairs the started intent with its pending request and delivers the result
        // to the origin activity, which must route it to Origin.
        shadowOf(originActivity).receiveResult(started, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        assertEquals(7, origin.requestCode);
        assertEquals(Activity.RESULT_OK, origin.resultCode);
        assertEquals(1990, origin.data.getIntExtra("year", 0));
        assertEquals(20, origin.data.getIntExtra("day", 0));
    }
}
