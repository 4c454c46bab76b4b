package com.bramevo.android.core.net;

/**
 * Receives the raw text of a response. HttpManager calls these on its worker thread; subclasses
 * such as BluedUIHttpResponse parse the text and move the callbacks to the UI thread.
 */
public class StringHttpResponseHandler {

    public boolean isActive() {
        return true;
    }

    /**
     * Before the request goes out.
     */
    protected void sendStartMessage() {
    }

    /**
     * The body of a 2xx answer.
     */
    public void onSuccess(String content) {
    }

    /**
     * No answer (error set, status 0), or an answer outside 2xx (its status and body).
     */
    public void onFailure(Throwable error, int statusCode, Object content) {
    }

    /**
     * After success or failure.
     */
    protected void sendFinishMessage() {
    }
}
