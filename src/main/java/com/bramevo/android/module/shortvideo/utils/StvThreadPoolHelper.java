/*
 * Provides a lazily created singleton holding two identical thread pools, so work sent to execute
 * and to executeOnSecondary is queued separately. Threads come from a factory that names them
 * stv_thread_N using a static counter. StvThread adds a cancel flag, which stopThread sets before
 * interrupting the thread.
 */
package com.bramevo.android.module.shortvideo.utils;

import androidx.annotation.NonNull;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class StvThreadPoolHelper {

    /**
     * The queue is unbounded, so once four threads are busy new tasks wait in the queue and no
     * extra thread starts. The maximum of 8 and the 10-second keep-alive apply only above that
     * core size. Rejected tasks are dropped without an error.
     */
    private ThreadPoolExecutor primaryPool = new ThreadPoolExecutor(4, 8, 10, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new StvThreadFactory(), new ThreadPoolExecutor.DiscardPolicy());

    private ThreadPoolExecutor secondaryPool = new ThreadPoolExecutor(4, 8, 10, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new StvThreadFactory(), new ThreadPoolExecutor.DiscardPolicy());


    /**
     * Shared by both factories and by every StvThread. Each factory constructor resets it to 1, so
     * names can repeat, and run() decrements it when a thread's work returns.
     */
    public static int threadIndex = 1;

    private static volatile StvThreadPoolHelper instance = null;

    class StvThreadFactory implements ThreadFactory {

        public StvThreadFactory() {
            threadIndex = 1;
        }

        @Override
        public Thread newThread(@NonNull Runnable runnable) {
            StvThread thread = new StvThread(runnable, "stv_thread_" + threadIndex);
            threadIndex++;
            return thread;
        }
    }
    
    /**
     * Does nothing for a null or finished thread. Otherwise it marks the thread cancelled, so
     * run() skips the work if the thread has not started yet, and then interrupts it.
     */
    public void stopThread(StvThread thread) {
        if (thread != null && !thread.isFinished()) {
            thread.cancel();
            thread.interrupt();
        }
    }

    public static class StvThread extends Thread {

        protected boolean running = true;

        protected boolean finished = false;
        public StvThread() {
            super("stv_thread_" + threadIndex);
            threadIndex ++;

            running = true;
            finished = false;
        }

        public StvThread(Runnable threadRunnable) {
            super(threadRunnable);
            running = true;
            finished = false;
        }

        public StvThread(Runnable threadRunnable, String threadName) {
            super(threadRunnable, threadName);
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
            // The work runs only if cancel has not been called. If the runnable throws, finished
            // stays false and the counter is not decremented.
            if (running) {
                finished = false;
                super.run();
                finished = true;
                threadIndex --;
            }
        }
        
    }

    private StvThreadPoolHelper() {}

    /**
     * Double-checked locking: the volatile field makes the instance built inside the lock visible
     * to threads that skip the lock.
     */
    public static StvThreadPoolHelper getInstance() {
        if (instance == null) {
            synchronized(StvThreadPoolHelper.class) {
                if (instance == null) {
                    instance = new StvThreadPoolHelper();
                }
            }
        }

        return instance;
    }

    public void execute(Runnable runnable) {
        primaryPool.execute(runnable);
    }

    public void executeOnSecondary(Runnable runnable) {
        secondaryPool.execute(runnable);
    }

}
