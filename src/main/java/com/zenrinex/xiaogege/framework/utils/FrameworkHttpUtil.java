/*
 * Requests upload tokens from the main host by GET, with the uid as a query parameter and any
 * extra parameters merged in. setHost stores the base URL in static state. Every request reads
 * that state when it builds its URL, so setHost must be called before the first request. The
 * public token calls differ only in path and in whether extra parameters are allowed, and all of
 * them go through requestToken.
 */
package com.zenrinex.xiaogege.framework.utils;

import com.bramevo.android.core.net.HttpManager;
import com.bramevo.android.core.net.IRequestHost;
import com.bramevo.android.framework.http.BluedHttpTools;
import com.bramevo.android.framework.http.BluedUIHttpResponse;

import java.util.Map;

/**
 * The framework's own calls to the MAIN host: the upload tokens, GET /upload/token and
 * /upload/avatar/token with the uid (and an optional action).
 */
public class FrameworkHttpUtil {
    private static String host = "";

    public static void setHost(String mainHost) {
        host = mainHost;
    }

    public static void requestUploadToken(BluedUIHttpResponse response, String uid, IRequestHost requestHost) {
        requestUploadToken(response, uid, null, requestHost);
    }

    public static void requestUploadToken(BluedUIHttpResponse response, String uid, Map<String, String> extra, IRequestHost requestHost) {
        requestToken(host + "/upload/token", response, uid, extra, requestHost);
    }

    public static void requestAvatarUploadToken(BluedUIHttpResponse response, String uid, IRequestHost requestHost) {
        requestToken(host + "/upload/avatar/token", response, uid, null, requestHost);
    }

    private static void requestToken(String url, BluedUIHttpResponse response, String uid, Map<String, String> extra, IRequestHost requestHost) {
        Map<String, String> params = BluedHttpTools.newParamMap();
        params.put("uid", uid);
        if (extra != null) {
            // Extras go in after uid, so an extra entry keyed "uid" replaces the caller's uid.
            params.putAll(extra);
        }
        HttpManager.get(url, response, requestHost)
                .setHeaders(BluedHttpTools.createHeaders(true))
                .setParams(params)
                .execute();
    }
}
