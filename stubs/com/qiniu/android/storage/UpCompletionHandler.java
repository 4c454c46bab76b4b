/*
 * Replacement for the few upload classes of the Qiniu Android SDK (com.qiniu.android.storage / http). The
 * served SDK talks https to Qiniu's own zone and upload hosts and can't be pointed at the stand-in
 * server with the calls the app makes, so this one sends the file to the stand-in server's upload host,
 * which keeps it and answers its URL.
 */
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
