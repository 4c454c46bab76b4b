/*
 * Holds only a private constructor and a lazily created instance in its holder class.
 */
package com.bramevo.android.statistics.biz;

public final class Tea {

    private Tea() {
    }

    static class InstanceHolder {
        private static final Tea instance = new Tea();

        private InstanceHolder() {
        }
    }
}
