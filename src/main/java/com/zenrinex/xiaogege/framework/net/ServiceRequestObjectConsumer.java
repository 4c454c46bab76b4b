/*
 * Checks an object response: code 1000000 succeeds, and when requireData is set the data field
 * must also be non-null. Success goes to onObjectResult, or to a generic success toast when no
 * callback is set; failures become an ApiException with the server's code and msg.
 */
package com.zenrinex.xiaogege.framework.net;

import com.zenrinex.xiaogege.framework.utils.ToastUtils;

import io.reactivex.functions.Consumer;

final class ServiceRequestObjectConsumer implements Consumer<BaseObjectRespModel<?>> {
    NetResponse netResponse;
    boolean requireData;

    @Override
    public void accept(BaseObjectRespModel<?> netRespModel) throws Exception {
        // Example: code 1000000 with requireData true and data null fails, giving onError(1000000)
        // and a toast of msg.
        if (netRespModel.code == 1000000
                && (!requireData || requireData && netRespModel.data != null)) {

            if (netResponse != null) {
                netResponse.onObjectResult(netRespModel);
            } else {
                ToastUtils.showToast("操作成功");
            }

        } else {
            ApiException error = new ApiException(netRespModel.code, netRespModel.msg);
            ServiceRequest.errorConsumer(netResponse).accept(error);
        }
    }
}
