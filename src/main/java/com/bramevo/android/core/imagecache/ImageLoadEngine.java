/*
 * Runs image work on three shared threads. A pause flag guarded by pauseLock holds each task at
 * its start until resume clears the flag and wakes every waiting thread.
 */
package com.bramevo.android.core.imagecache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The threads that load images. While paused (a list is being flung) new work waits until resume.
 */
public class ImageLoadEngine {

    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private static final Object pauseLock = new Object();
    private static boolean paused;

    public static void submit(final Runnable task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The flag is checked only when a thread picks the task up, so a task already
                // running when pause is called runs to its end.
                synchronized (pauseLock) {
                    while (paused) {
                        try {
                            pauseLock.wait();
                        } catch (InterruptedException e) {
                            // An interrupted wait drops the task without running it.
                            return;
                        }
                    }
                }
                task.run();
            }
        });
    }

    public static void pause() {
        synchronized (pauseLock) {
            paused = true;
        }
    }

    public static void resume() {
        synchronized (pauseLock) {
            paused = false;
            pauseLock.notifyAll();
        }
    }
}
