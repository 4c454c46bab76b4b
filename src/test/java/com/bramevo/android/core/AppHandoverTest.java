package com.bramevo.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.bramevo.android.core.ui.AppLifecycleCallbacks;
import com.bramevo.android.core.ui.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start and stop (the process lifecycle that AppInfo.init observes) reach the handover
 * listener as foreground, with the top page, and background. A lifecycle of the test's own stands
 * for the process one, which outlives a single test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHandoverTest {
    @Test
    public void foregroundWithTopActivityThenBackground() {
        final List<Object> calls = new ArrayList<>();
        AppInfo.init(RuntimeEnvironment.getApplication(), "1", false);
        AppInfo.setAppHandoverListener(new AppHandoverListener() {
            @Override
            public void onAppBackground() {
                calls.add("background");
            }

            @Override
            public void onAppForeground(Activity activity) {
                calls.add(activity);
            }
        });
        final LifecycleRegistry[] process = new LifecycleRegistry[1];
        process[0] = new LifecycleRegistry(new LifecycleOwner() {
            @NonNull
            @Override
            public Lifecycle getLifecycle() {
                return process[0];
            }
        });
        process[0].addObserver(new AppLifecycleCallbacks());
        BaseActivity top = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Only the calls of this lifecycle count: the process one may have heard the page start.
        calls.clear();

        process[0].handleLifecycleEvent(Lifecycle.Event.ON_START);
        process[0].handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        process[0].handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        process[0].handleLifecycleEvent(Lifecycle.Event.ON_STOP);

        assertEquals(2, calls.size());
        assertSame(top, calls.get(0));
        assertEquals("background", calls.get(1));
    }
}
