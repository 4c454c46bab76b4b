/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk; only the renamed opensdk is served). There is no
 * WeChat app here: a pay request is answered with a failed PayResp, delivered to the app's
 * <package>.wxapi.WXPayEntryActivity as WeChat delivers results; nothing is ever paid.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
    /** The API level this stand-in reports: the lowest one that takes pay requests. */
    static final int SUPPORTED_API = 0x22000001;
    /** errCode of a request that WeChat could not carry out. */
    static final int ERR_COMM = -1;

    private static final String EXTRA_TYPE = "wxapi_command_type";
    private static final String EXTRA_ERR_CODE = "wxapi_err_code";
    private static final String EXTRA_ERR_STR = "wxapi_err_str";
    private static final String EXTRA_PREPAY_ID = "wxapi_prepay_id";
    private static final String EXTRA_EXT_DATA = "wxapi_ext_data";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context);
    }

    private static class Api implements IWXAPI {
        private final Context context;

        Api(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public int getWXAppSupportAPI() {
            return SUPPORTED_API;
        }

        /** No WeChat can take the payment here: the answer is a failed PayResp, sent to the app's entry activity. */
        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof PayReq)) {
                return false;
            }
            PayReq pay = (PayReq) req;
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity"));
            intent.putExtra(EXTRA_TYPE, PayResp.TYPE_PAY);
            intent.putExtra(EXTRA_ERR_CODE, ERR_COMM);
            intent.putExtra(EXTRA_ERR_STR, "WeChat is not available");
            intent.putExtra(EXTRA_PREPAY_ID, pay.prepayId);
            intent.putExtra(EXTRA_EXT_DATA, pay.extData);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != PayResp.TYPE_PAY) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_COMM);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
            resp.extData = intent.getStringExtra(EXTRA_EXT_DATA);
            handler.onResp(resp);
            return true;
        }
    }
}
