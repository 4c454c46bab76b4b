/*
 * Passes a non-null raw response body to the NetResponse. A null body becomes ApiException(-99)
 * and goes through the shared error handler, which calls onError(-99) and toasts its message.
 */
package com.zenrinex.xiaogege.framework.net;

import io.reactivex.functions.Consumer;

import okhttp3.ResponseBody;

final class ServiceRequestBodyConsumer implements Consumer<ResponseBody> {

    /**
     * Package-private and assigned from outside, as the class declares no constructor.
     */
    NetResponse response;

    @Override
    public void accept(ResponseBody responseBody) throws Exception {
        if (responseBody != null) {
            response.onBodyResult(responseBody);
        } else {
            ApiException error = new ApiException(-99, "返回数据有误");
            ServiceRequest.errorConsumer(response).accept(error);
        }
    }
}
