/*
 * Unchecked exception that carries a numeric server error code with its message. The message also
 * goes to RuntimeException, so getMessage returns the same text as getErrorMsg.
 */
package com.zenrinex.xiaogege.framework.net;

public class ApiException extends RuntimeException {
    private int errorCode;
    private String errorMsg;

    public ApiException(int errorCode, String errorMsg) {
        super(errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
