package com.zenrinex.xiaogege.eventbus;

import com.bramevo.android.framework.annotations.NotProguard;

/**
 * Outcome of a request whose result is posted as an event.
 */
@NotProguard
public enum OperationResult {
    SUCCESS, FAIL
}
