/*
 * Sends the app's payment HTTP requests: a gold-balance query that writes the result into the
 * current user's profile, a fetch of recharge options, and prepay or verify orders on one unified
 * endpoint. The prepay and verify helpers both go through requestPayOrder and differ only in the
 * stage value and the optional fields they pass. Order parameters are turned into JSON,
 * AES-encrypted and posted as a single "enc" body field, while the base params travel separately
 * through setParams. Callers supply the callback and request host for every request except the
 * balance query, which uses its own callback.
 */
package com.zenrinex.xiaogege.net;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.net.HttpManager;
import com.bramevo.android.core.net.IRequestHost;
import com.bramevo.android.framework.http.BluedHttpTools;
import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntity;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.bramevo.android.framework.urlmanager.UrlConfig;
import com.bramevo.android.framework.utils.LogUtils;
import com.zenrinex.xiaogege.constant.HttpUrls;
import com.zenrinex.xiaogege.framework.utils.AesCrypto;
import com.zenrinex.xiaogege.framework.utils.AppUtils;
import com.zenrinex.xiaogege.framework.utils.StringUtils;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.model.GoldModel;
import com.google.gson.Gson;

import java.util.Map;

public class PayHttpUtils {

    public static void queryGoldRemain() {
        Map<String, String> params = BluedHttpTools.buildBaseParams(true);
        // The anonymous callback is built with null and the request host is null, so no caller
        // context is tied to this request.
        HttpManager.get(UrlConfig.buildUrl(HttpUrls.PAY.sums_android), new BluedUIHttpResponse<BluedEntityA<GoldModel>>(null) {
            @Override
            public void onUIUpdate(BluedEntityA<GoldModel> bluedEntity) {
                applyGoldData(bluedEntity);
            }

            protected void applyGoldData(BluedEntityA<GoldModel> entityA) {
                // This guards against a null entity, an entity without data and a null first
                // element. Only the first element's beans value is used, and on any of these cases
                // the stored balance is left unchanged.
                if (entityA != null && entityA.hasData() && entityA.data.get(0) != null) {
                    UserInfo.getInstance().getUserInfoModel()
                            .setGoldRemain(entityA.data.get(0).beans);
                }
            }
        }, null).setParams(params).execute();
    }

    /**
     * 充值金币选项
     */
    public static void fetchBeansConfig(BluedUIHttpResponse response, IRequestHost requestHost) {
        Map<String, String> params = BluedHttpTools.buildBaseParams(true);
        HttpManager.get(UrlConfig.buildUrl(HttpUrls.PAY.config_beans), response, requestHost)
                .setParams(params).execute();
    }

    /**
     * 校验订单
     */
    public static void requestVerifyOrder(BluedUIHttpResponse response, IRequestHost requestHost,
                                          int beans, String type, String prepayId) {
        // Verify sends the prepay id, no from, and an empty redirect URL. Blank values are skipped
        // at 78 to 85, so null and "" both leave the key out.
        requestPayOrder(response, requestHost, beans, type, "verify", prepayId, null, "");
    }

    /**
     * 预支付订单
     */
    public static void requestPrepayOrder(BluedUIHttpResponse response, IRequestHost requestHost, int beans, String type) {
        // Prepay passes no prepay id, so the request carries no prepayid key.
        requestPayOrder(response, requestHost, beans, type, "prepay", null, null, null);
    }

    public static void requestPayOrder(BluedUIHttpResponse response, IRequestHost requestHost,
                                       int beans, String type, String stage,
                                       String prepayId, String from, String redirectUrl) {
        // This starts from an empty map rather than the base params, which are attached on their
        // own when the request is posted.
        Map<String, String> params = BluedHttpTools.createParamMap();
        params.put("type", type);
        params.put("stage", stage);
        params.put("platform", "android");
        params.put("trade_type", "app");
        params.put("ip", AppUtils.getIpAddress2());
        // The bean count becomes the product id as a decimal string, so 60 is sent as "60".
        params.put("product_id", beans + "");
        params.put("uid", UserInfo.getInstance().getUid());
        params.put("title", "");
        // The optional keys are added only when non-blank, so the server sees them only when there
        // is a value.
        if (!StringUtils.isBlank(redirectUrl)) {
            params.put("redirect_url", redirectUrl);
        }
        if (!StringUtils.isBlank(from)) {
            params.put("from", from);
        }
        if (!StringUtils.isBlank(prepayId)) {
            params.put("prepayid", prepayId);
        }

        LogUtils.log("getPayOrder params: " + AppInfo.getGson().toJson(params));

        Gson gson = AppInfo.getGson();
        try {
            // 参数加密后以 enc 字段提交
            String enc = AesCrypto.encrypt(gson.toJson(params));
            // The body map holds only the ciphertext, so none of the order fields are sent in
            // plain form.
            Map<String, String> param = BluedHttpTools.createParamMap();
            param.put("enc", enc);
            HttpManager.post(UrlConfig.buildUrl(HttpUrls.PAY.unified), response, requestHost)
                    .setParams(BluedHttpTools.buildBaseParams(true)).setBody(BluedHttpTools.toRequestBody(param)).execute();
        } catch (Exception e) {
            // Any exception from encryption or from building the request reports failure with code
            // -1 and an empty message, and no request is sent.
            response.onFailure(null, -1, "");
        }
    }
}
