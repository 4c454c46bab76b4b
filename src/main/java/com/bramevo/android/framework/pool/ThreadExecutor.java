package com.bramevo.android.framework.pool;

/**
 * Work for a background thread: run it with new Thread(executor).start() or any executor
 * service; execute holds the work.
 */
public abstract class ThreadExecutor implements Runnable {

    private final String name;

    /**
     * @param name what the work is called in logs and thread names; null for none
     */
    public ThreadExecutor(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract void execute();

    @Override
    public final void run() {
        execute();
    }
}
