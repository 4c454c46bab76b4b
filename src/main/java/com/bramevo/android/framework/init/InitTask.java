package com.bramevo.android.framework.init;

/**
 * One named step of the app's start-up work.
 */
public abstract class InitTask {

    private final String name;

    public InitTask(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract void execute();
}
