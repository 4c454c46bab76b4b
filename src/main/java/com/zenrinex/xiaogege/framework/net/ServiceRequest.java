/*
 * Turns request failures into a NetResponse error callback plus a toast. errorConsumer wraps
 * handleError as an RxJava Consumer, and the body, list and object consumers also route their
 * server-side failures through it.
 */
package com.zenrinex.xiaogege.framework.net;

import android.text.TextUtils;

import com.zenrinex.xiaogege.framework.utils.ToastUtils;

import io.reactivex.functions.Consumer;

public class ServiceRequest {

    public static Consumer<Throwable> errorConsumer(final NetResponse response) {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                handleError(e, response);
            }
        };
    }

    /**
     * Calls onError first, with the server code for an ApiException and -1 for any other
     * throwable, then decides on the toast; a null netResponse skips only the callback. Example:
     * ApiException(1110004, "x") gives onError(1110004) and no toast, while ApiException(500, "")
     * gives onError(500) and the fallback text.
     */
    public static void handleError(Throwable e, NetResponse netResponse) {
        if (netResponse != null) {
            if (e instanceof ApiException) {
                netResponse.onError(((ApiException) e).getErrorCode());
            } else {
                netResponse.onError(-1);
            }
        }

        if (e instanceof ApiException) {
            ApiException apiError = (ApiException) e;
            if (apiError != null) {
                int errorCode = apiError.getErrorCode();

                // 非Token验证失败的其他情况
                if (errorCode != 1110002 && errorCode != 1110004) {
                    ToastUtils.showToast(TextUtils.isEmpty(apiError.getErrorMsg()) ? "网络请求错误，请重试" : apiError.getErrorMsg());
                }
            }
        } else {
            // Non-API failures such as I/O errors get no toast, only a printed stack trace.
            e.printStackTrace();
        }
    }
}
