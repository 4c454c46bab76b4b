package com.bramevo.android.core.net;

/**
 * The page or object a request belongs to. Its answer is delivered only while the host is active.
 */
public interface IRequestHost {
    boolean isActive();
}
