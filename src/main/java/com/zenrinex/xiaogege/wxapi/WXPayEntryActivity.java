/*
 * Completes a payment begun elsewhere, by Alipay or WeChat Pay, by verifying the order with the
 * server and announcing the outcome. Alipay arrives through start(), whose extras carry the
 * payment result; any other launch is treated as a WeChat callback and handed to the WeChat SDK,
 * which calls back onResp. Both paths fill goodsId, orderId and platform before checkPayOrder
 * reads them for the verify request. Each outcome handled below ends in postSuccessResult or
 * postFailResult, which post a PayResultEvent on the "pay_result" LiveEventBus channel and close
 * the activity.
 */
package com.zenrinex.xiaogege.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.AppMethods;
import com.bramevo.android.core.ui.ActivityFragmentActive;
import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntity;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.constant.PayConstants;
import com.zenrinex.xiaogege.eventbus.PayResultEvent;
import com.zenrinex.xiaogege.framework.utils.AppUtils;
import com.zenrinex.xiaogege.framework.utils.StringUtils;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.model.GoldModel;
import com.zenrinex.xiaogege.net.PayHttpUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;
    /**
     * Taken from the "goods_id" extra on the Alipay path, or parsed from the WeChat response's
     * extData; it goes into both the verify request and the posted event.
     */
    private int goodsId;
    private String orderId;
    private String result = "";
    private String from = "";
    /**
     * Set in onCreate from the "from" extra and carried in every PayResultEvent this activity
     * posts.
     */
    PayConstants.PLATFORM platform;

    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before setContentView adds content, so this call
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_pay_result);
        progressBar = findViewById(R.id.pb_progress);
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra gives null for a missing key, so result and from can end up null
            // here.
            result = intent.getStringExtra("RESULT");
            from = intent.getStringExtra("from");
            goodsId = intent.getIntExtra("goods_id", 0);
            orderId = intent.getStringExtra("order_id");
        }

        // Only the exact ALI_PAY string selects the Alipay branch; a null or any other "from"
        // value falls through to WeChat handling.
        if (PayConstants.PLATFORM.ALI_PAY.toString().equals(from)) {
            platform = PayConstants.PLATFORM.ALI_PAY;
            // A null or empty Alipay result fails at once with a toast and no server call.
            if (!TextUtils.isEmpty(result)) {
                checkPayOrder(from, result);
            } else {
                postFailResult();
                AppMethods.showToast((CharSequence) getResources().getString(R.string.Live_setting_chargeUnusual));
            }
        } else {
            platform = PayConstants.PLATFORM.WX_PAY;
            wxApi = WXAPIFactory.createWXAPI(this, PayConstants.getWxAppId());
            // The SDK reads the launch intent and calls onReq or onResp on this handler.
            wxApi.handleIntent(getIntent(), this);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent() in step with the redelivered one before
        // the SDK parses it.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    private void postFailResult() {
        PayResultEvent event = new PayResultEvent(goodsId, platform, PayConstants.PAY_RESULT.FAIL);
        LiveEventBus.get("pay_result").post(event);
        WXPayEntryActivity.this.finish();
    }

    private void postSuccessResult() {
        PayResultEvent event = new PayResultEvent(goodsId, platform, PayConstants.PAY_RESULT.SUCCESS);
        LiveEventBus.get("pay_result").post(event);
        WXPayEntryActivity.this.finish();
    }

    /**
     * Marks the launch as Alipay so onCreate verifies the given data instead of passing the intent
     * to the WeChat SDK.
     */
    public static void start(Context mContext, int id, String orderId, String data) {
        Intent it = new Intent(mContext, WXPayEntryActivity.class);
        it.putExtra("RESULT", data);
        it.putExtra("goods_id", id);
        it.putExtra("order_id", orderId);
        it.putExtra("from", PayConstants.PLATFORM.ALI_PAY.toString());
        mContext.startActivity(it);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 5: pay-by-WeChat response
        if (baseResp.getType() == 5) {
            PayResp payResp = (PayResp) baseResp;
            // goodsId comes back through extData, so the code that starts the WeChat payment must
            // put the goods id there as text.
            this.goodsId = StringUtils.parseIntSafe(payResp.extData);
            orderId = payResp.prepayId;
            // errCode 0 goes on to server verification; -2 (user cancelled) shows the cancel
            // toast; any other value, such as -1, shows the generic charge error toast.
            switch (baseResp.errCode) {
                case 0:
                    checkPayOrder(PayConstants.PLATFORM.WX_PAY.toString(), payResp.prepayId);
                    break;
                case -2:
                    postFailResult();
                    AppMethods.showToast((CharSequence) getResources().getString(R.string.Live_setting_cancelCharge));
                    WXPayEntryActivity.this.finish();
                    break;
                default:
                    postFailResult();
                    AppMethods.showToast((CharSequence) getResources().getString(R.string.Live_setting_chargeUnusual));
                    WXPayEntryActivity.this.finish();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        super.onDestroy();
    }

    /**
     * Sends goodsId, the platform string and orderId to the server; the callbacks below show a
     * spinner and report success only when the server returns data.
     */
    public void checkPayOrder(String paltform, String data) {
        PayHttpUtils.requestVerifyOrder(new BluedUIHttpResponse<BluedEntityA<GoldModel>>(new ActivityFragmentActive(this)) {
            @Override
            public void onUIUpdate(BluedEntityA<GoldModel> bluedEntity) {
                handleGoldResult(bluedEntity);
            }

            @Override
            public void onUIStart() {
                progressBar.setVisibility(View.VISIBLE);
                super.onUIStart();
            }

            protected void handleGoldResult(BluedEntityA<GoldModel> bluedEntityA) {
                // Success needs a non-null entity with data and a non-null first element, whose
                // beans value becomes the user's stored gold balance.
                if (bluedEntityA != null && bluedEntityA.hasData() && bluedEntityA.data.get(0) != null) {
                    UserInfo.getInstance().getUserInfoModel().setGoldRemain(bluedEntityA.data.get(0).beans);
                    AppMethods.showToast((CharSequence) WXPayEntryActivity.this.getResources().getString(R.string.Live_setting_rechargeSuccess));
                    postSuccessResult();
                } else {
                    AppMethods.showToast((CharSequence) AppInfo.getAppContext().getResources().getString(R.string.common_net_error));
                    postFailResult();
                }
            }

            @Override
            public void onUIFinish() {
                super.onUIFinish();
                // postSuccessResult or postFailResult may already have finished the activity, so
                // the spinner is hidden only while it is still alive.
                if (!AppUtils.isActivityDead(WXPayEntryActivity.this)) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean onUIFailure(int code, String message) {
                // A failed request posts FAIL and closes the activity before the default failure
                // handling runs.
                postFailResult();
                return super.onUIFailure(code, message);
            }

        }, new ActivityFragmentActive(this), goodsId, paltform, orderId);
    }

}
