/*
 * Checks a list response: result code 1000000 with a non-null dataList counts as success and
 * reaches onListResult. Anything else becomes an ApiException carrying the server's code and msg.
 * Example: code 1000000 with a null dataList still takes the error path, producing
 * onError(1000000).
 */
package com.zenrinex.xiaogege.framework.net;

import io.reactivex.functions.Consumer;

import java.util.List;

final class ServiceRequestListConsumer implements Consumer<BaseListRespModel<?>> {

    NetResponse response;

    @Override
    public void accept(BaseListRespModel<?> netRespModel) throws Exception {
        if (netRespModel.code == 1000000 && netRespModel.dataList != null) {
            // With no response set, a successful result is dropped without notice, while the error
            // path still shows a toast.
            if (response != null && netRespModel.dataList instanceof List) {
                response.onListResult(netRespModel);
            }
        } else {
            ApiException error = new ApiException(netRespModel.code, netRespModel.msg);
            ServiceRequest.errorConsumer(response).accept(error);
        }
    }

}
