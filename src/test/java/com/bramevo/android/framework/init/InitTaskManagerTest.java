/*
 * Registers three tasks through OnTaskListBuilder; each records its name in ran, and "sdk" throws.
 * TerminalActivity is the only startup activity given to the manager. Starting a BaseActivity must
 * leave ran empty. Two TerminalActivity starts must run the list exactly once, in order, with
 * "pageTime" still running after "sdk" failed.
 */
package com.bramevo.android.framework.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.bramevo.android.core.ui.BaseActivity;
import com.bramevo.android.core.ui.TerminalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Start-up tasks run in list order, once, when a startup activity is entered; a failing task does not stop the rest. */
@RunWith(RobolectricTestRunner.class)
public class InitTaskManagerTest {
    /**
     * JUnit makes a new instance for each test method, so the list starts empty.
     */
    private final List<String> ran = new ArrayList<>();

    /**
     * The name is added before the throw, so a failing task still shows up in ran.
     */
    private InitTask task(final String name, final boolean fails) {
        return new InitTask(name) {
            @Override
            public void execute() {
                ran.add(name);
                if (fails) {
                    throw new IllegalStateException(name);
                }
            }
        };
    }

    @Test
    public void runsInOrderOnceOnStartupActivityOnly() {
        Application app = RuntimeEnvironment.getApplication();
        new InitTaskManager().init(app, new String[]{TerminalActivity.class.getName()}, new InitTaskManager.OnTaskListBuilder() {
            @Override
            public void buildTaskList(Application application, ArrayList<InitTask> list) {
                list.add(task("channel", false));
                list.add(task("sdk", true));
                list.add(task("pageTime", false));
            }
        });

        Robolectric.buildActivity(BaseActivity.class).setup();
        assertTrue(ran.isEmpty());

        Robolectric.buildActivity(TerminalActivity.class).setup();
        Robolectric.buildActivity(TerminalActivity.class).setup();
        // Each name appears once, so the second TerminalActivity start did not run the list again.
        assertEquals(List.of("channel", "sdk", "pageTime"), ran);
    }
}
