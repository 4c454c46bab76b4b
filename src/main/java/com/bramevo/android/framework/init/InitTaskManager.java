package com.bramevo.android.framework.init;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.bramevo.android.framework.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the app's start-up tasks once, in list order, on the main thread, when the user enters the
 * app through one of its startup activities (the launcher icon, the first screen, a push click),
 * before that activity builds its page. A process that starts for anything else, such as a
 * broadcast, does not run them.
 */
public class InitTaskManager {

    /**
     * Builds the task list; tasks run in the order they are added.
     */
    public interface OnTaskListBuilder {
        void buildTaskList(Application application, ArrayList<InitTask> list);
    }

    private static InitTaskManager instance;

    private boolean done;

    public static synchronized InitTaskManager getInstance() {
        if (instance == null) {
            instance = new InitTaskManager();
        }
        return instance;
    }

    /**
     * @param startupActivities class names (or activity-alias names) of the activities that run
     *                          the tasks when one of them is created first
     */
    public void init(final Application application, String[] startupActivities, final OnTaskListBuilder builder) {
        final List<String> entries = Arrays.asList(startupActivities);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (entries.contains(activity.getComponentName().getClassName())) {
                    application.unregisterActivityLifecycleCallbacks(this);
                    runTasks(application, builder);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Runs every task of the builder's list in order, once per process. A task that throws is
     * logged and the next one runs.
     */
    public synchronized void runTasks(Application application, OnTaskListBuilder builder) {
        if (done) {
            return;
        }
        done = true;
        ArrayList<InitTask> tasks = new ArrayList<>();
        builder.buildTaskList(application, tasks);
        for (InitTask task : tasks) {
            try {
                task.execute();
            } catch (Exception e) {
                LogUtils.error("init task " + task.getName() + " failed", e);
            }
        }
    }
}
