package com.zenrinex.xiaogege;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bramevo.android.core.ui.TerminalActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** How the app-level tests move between pages: the page a tap started, its activity, a dialog's OK. */
public final class Pages {
    private Pages() {
    }

    /** The last activity started from the app that hosts this page; the queue is emptied. */
    public static Intent started(Class<?> fragment) {
        Intent found = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (fragment.getName().equals(i.getStringExtra(TerminalActivity.ARG_FRAGMENT_CLASS_NAME))) {
                found = i;
            }
        }
        assertNotNull(fragment.getSimpleName() + " opened", found);
        return found;
    }

    /** The page this activity started for a result, whose answer the test gives with receiveResult. */
    public static Intent startedForResult(Activity from, Class<?> fragment) {
        Intent found = null;
        for (org.robolectric.shadows.ShadowActivity.IntentForResult i; (i = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
            if (fragment.getName().equals(i.intent.getStringExtra(TerminalActivity.ARG_FRAGMENT_CLASS_NAME))) {
                found = i.intent;
            }
        }
        assertNotNull(fragment.getSimpleName() + " opened for a result", found);
        return found;
    }

    public static FragmentActivity page(Intent intent) {
        FragmentActivity page = Robolectric.buildActivity(TerminalActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return page;
    }

    public static Fragment fragment(FragmentActivity page) {
        return page.getSupportFragmentManager().getFragments().get(0);
    }

    public static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Taps OK on the confirm dialog on screen. */
    public static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("confirm dialog", dialog);
        View ok = dialog.findViewById(R.id.tv_positive_ordinary);
        ok.performClick();
        ShadowLooper.idleMainLooper();
    }
}
