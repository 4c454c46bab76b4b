/*
 * Holds only a private constructor and a lazily created instance in its holder class.
 */
package com.bramevo.android.statistics.biz;

public class Event {
    private Event() {
    }

    static class InstanceHolder {
        private static final Event instance = new Event();

        private InstanceHolder() {
        }
    }
}
