/*
 * Callback with empty default handlers for an error code and for list, object or raw-body results;
 * subclasses override only those they need.
 */
package com.zenrinex.xiaogege.framework.net;

import okhttp3.ResponseBody;

public class NetResponse {
    public void onError(int code) {

    }

    public void onListResult(BaseListRespModel object) {

    }

    public void onObjectResult(BaseObjectRespModel object) {

    }

    public void onBodyResult(ResponseBody body) {

    }
}
