/*
 * Unchecked exception carrying an optional message and cause; each of its four constructors hands
 * its arguments unchanged to RuntimeException.
 */
package com.zenrinex.xiaogege.framework.view.refresh.exception;

public class ERVHRuntimeException extends RuntimeException {

    public ERVHRuntimeException() {
        super();
    }

    public ERVHRuntimeException(Throwable throwable) {
        super(throwable);
    }

    public ERVHRuntimeException(String s, Throwable throwable) {
        super(s, throwable);
    }

    public ERVHRuntimeException(String s) {
        super(s);
    }
}
