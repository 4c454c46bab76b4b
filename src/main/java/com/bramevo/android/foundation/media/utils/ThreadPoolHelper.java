/*
 * Provides a lazily created singleton holding two thread pools with the same sizing, one fed by
 * execute and one by executeSecondary, so the two streams of work queue separately. Pool threads
 * are AlbumThread instances named from a shared static counter. AlbumThread also serves as a
 * cancellable task type: cancelThread clears its running flag, and its run, or an overriding run,
 * checks that flag before doing any work.
 */
package com.bramevo.android.foundation.media.utils;

import androidx.annotation.NonNull;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolHelper {

    private ThreadPoolExecutor primaryExecutor;
    private ThreadPoolExecutor secondaryExecutor;

    private static volatile ThreadPoolHelper instance;

    /**
     * Shared by both factories and by the no-argument AlbumThread constructor. Each new name takes
     * the current value and increments it, and AlbumThread.run decrements it after its body
     * finishes.
     */
    public static int threadNumber = 1;

    /**
     * 为每个线程设置name
     */
    class AlbumThreadFactory implements ThreadFactory {

        /**
         * Resets the shared counter, so creating the second pool's factory restarts the numbering
         * at 1.
         */
        public AlbumThreadFactory() {
            threadNumber = 1;
        }

        @Override
        public Thread newThread(@NonNull Runnable runnable) {
            AlbumThread thread = new AlbumThread(runnable, "vr_thread_" + threadNumber);
            threadNumber++;
            return thread;
        }
    }

    /**
     * 为每个图片加载线程加状态，可以调用thread的cancel方法取消线程
     */
    public static class AlbumThread extends Thread {

        protected boolean running = true;
        protected boolean finished = false;

        public AlbumThread() {
            super("vr_thread_" + threadNumber);
            threadNumber++;
            running = true;
            finished = false;
        }

        public AlbumThread(Runnable r, String name) {
            super(r, name);
            running = true;
            finished = false;
        }

        public void cancel() {
            running = false;
            finished = true;
        }

        public boolean isFinished() {
            return finished;
        }

        @Override
        public void run() {
            // A task cancelled before it is run skips its body entirely and keeps finished as
            // cancel set it.
            if (running) {
                finished = false;
                super.run();
                finished = true;
                threadNumber--;
            }
        }

    }

    private ThreadPoolHelper() {
        //最少有4个线程，最多不超过8个线程，线程空闲超过10秒回收
        primaryExecutor = new ThreadPoolExecutor(4, 8, 10, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), new AlbumThreadFactory(),
                new ThreadPoolExecutor.DiscardPolicy());

        // Same sizing as the primary pool, but with its own queue and factory, so work sent
        // through executeSecondary does not wait behind primary work.
        secondaryExecutor = new ThreadPoolExecutor(4, 8, 10, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), new AlbumThreadFactory(),
                new ThreadPoolExecutor.DiscardPolicy());
    }

    /**
     * Only an unfinished thread is touched. cancel clears running so the task's run checks see it,
     * then an interrupt is sent to that thread object.
     */
    public void cancelThread(AlbumThread thread) {
        if (thread != null && !thread.isFinished()) {
            thread.cancel();
            thread.interrupt();
        }
    }

    /**
     * Double-checked locking on the volatile field creates one instance on first use.
     */
    public static ThreadPoolHelper getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolHelper.class) {
                if (instance == null) {
                    instance = new ThreadPoolHelper();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        primaryExecutor.execute(runnable);
    }

    public void executeSecondary(Runnable runnable) {
        secondaryExecutor.execute(runnable);
    }
}
