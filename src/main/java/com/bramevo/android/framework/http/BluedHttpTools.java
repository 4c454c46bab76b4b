package com.bramevo.android.framework.http;

import android.text.TextUtils;
import android.util.Base64;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.framework.provider.IUserInfoProvider;
import com.bramevo.android.framework.provider.ProviderHolder;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Params, headers and bodies of the requests. A logged-in request carries
 * "Authorization: Basic " + getAuthorization(), that is base64(uid:token) of the current user.
 */
public class BluedHttpTools {

    public static Map<String, String> newParamMap() {
        return new HashMap<>();
    }

    public static Map<String, String> createParamMap() {
        return newParamMap();
    }

    public static Map<String, Object> newObjectParamMap() {
        return new HashMap<>();
    }

    /**
     * The common params put in the query of the requests that set no headers: platform and
     * channel, and with needAuth the caller's authorization.
     */
    public static Map<String, String> buildBaseParams(boolean needAuth) {
        Map<String, String> params = newParamMap();
        params.put("platform", "android");
        params.put("channel", AppInfo.channel);
        if (needAuth && !TextUtils.isEmpty(getAuthorization())) {
            params.put("authorization", "Basic " + getAuthorization());
        }
        return params;
    }

    /**
     * With isNeedCommonParams the Authorization of the logged-in user; without (the SMS calls,
     * made before there is a token) no headers.
     */
    public static Map<String, String> createHeaders(boolean isNeedCommonParams) {
        Map<String, String> headers = newParamMap();
        if (isNeedCommonParams && !TextUtils.isEmpty(getAuthorization())) {
            headers.put("Authorization", "Basic " + getAuthorization());
        }
        return headers;
    }

    /**
     * base64(uid:token) of the logged-in user, or "" when nobody is logged in.
     */
    public static String getAuthorization() {
        IUserInfoProvider user = ProviderHolder.getInstance().getUserInfoProvider();
        String uid = user.getUserId();
        String token = user.getUserToken();
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            return "";
        }
        return Base64.encodeToString((uid + ":" + token).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String toJson(Map<String, ?> params) {
        return AppInfo.getGson().toJson(params);
    }

    public static RequestBody toRequestBody(Map<String, String> params) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), toJson(params));
    }
}
