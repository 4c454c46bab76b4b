/*
 * Keeps one shared login callback and routes a numeric login result code to its success, cancel or
 * error method.
 */
package com.zenrinex.xiaogege.wxapi;

public class WXProvider {
    private static WXProvider instance;

    /**
     * Creates the single instance on first call and returns that same object afterwards.
     */
    public static WXProvider getInstance() {
        if (instance == null) {
            instance = new WXProvider();
        }
        return instance;
    }
    private WXProvider.ILoginCallback callback;
    /**
     * After this, dispatched results are ignored because every branch checks for a null callback.
     */
    public void clearCallback() {
        callback = null;
    }

    /**
     * Code 0 passes the bean to onLoginSuccess, 1 calls onLoginCancel, and any other value, such
     * as -1, calls onLoginError.
     */
    public void dispatchLoginResult(int code, WXLoginBean loginBean) {
        switch (code) {
            case 0:
                if (callback != null) callback.onLoginSuccess(loginBean);
                break;
            case 1:
                if (callback != null) callback.onLoginCancel();
                break;
            default:
                if (callback != null) callback.onLoginError();
                break;
        }

    }
    public interface ILoginCallback {
        void onLoginSuccess(WXLoginBean loginBean);
        void onLoginCancel();
        void onLoginError();
    }
}
