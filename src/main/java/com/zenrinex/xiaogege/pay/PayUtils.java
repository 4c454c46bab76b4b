/*
 * Starts a payment for one recharge item through Alipay or WeChat. The caller builds it with a
 * fragment, calls setPayParams and then pay. Both paths request a prepay order from the server,
 * decrypt the enc field of the first returned entry, parse it as JSON into the platform's order
 * type and hand it to that platform's SDK. A failure at any stage posts a FAIL PayResultEvent on
 * the "pay_result" bus channel. The WeChat API object is created on first use and reused by later
 * payments.
 */
package com.zenrinex.xiaogege.pay;

import android.content.Context;

import com.alipay.sdk.app.PayTask;
import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.AppMethods;
import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntity;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.bramevo.android.framework.ui.SimpleFragment;
import com.bramevo.android.framework.utils.LogUtils;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.constant.PayConstants;
import com.zenrinex.xiaogege.eventbus.PayResultEvent;
import com.zenrinex.xiaogege.framework.utils.AesCrypto;
import com.zenrinex.xiaogege.net.PayHttpUtils;
import com.zenrinex.xiaogege.pay.model.PayOrderInfo;
import com.zenrinex.xiaogege.pay.model.PayRemaining;
import com.zenrinex.xiaogege.wxapi.WXPayEntryActivity;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * Util to process pay
 *
 */
public class PayUtils {
    /**
     * Supplies the activity, the loading UI and the lifecycle for requests; getContext falls back
     * to the application context when it is null.
     */
    private SimpleFragment fragment;
    private int payItemId;
    private PayConstants.PLATFORM platform;
    private IWXAPI wxApi;

    public PayUtils(SimpleFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Must be called before pay; with a null or unmatched platform, pay does nothing and posts no
     * event.
     */
    public void setPayParams(int itemId, PayConstants.PLATFORM platform) {
        this.payItemId = itemId;
        this.platform = platform;
    }

    private Context getContext() {
        return fragment == null ? AppInfo.getAppContext() : fragment.getContext();
    }

    public void pay() {
        if (platform == PayConstants.PLATFORM.ALI_PAY) {
            payAlipay();
        } else if (platform == PayConstants.PLATFORM.WX_PAY) {
            payWechat();
        }
    }

    private void payAlipay() {
        // Requests a prepay order for payItemId, tagged with the ALI_PAY platform name and bound
        // to the fragment's active state.
        PayHttpUtils.requestPrepayOrder(new BluedUIHttpResponse<BluedEntityA<PayRemaining>>(null) {
            @Override
            public void onUIFinish() {
                // Hides the loading shown in onUIStart(); only the Alipay path shows loading.
                super.onUIFinish();
                fragment.hideLoading();
            }

            @Override
            public boolean onUIFailure(int errorCode, String msg) {
                // Posts the failure event first, then lets the base class handle the error and
                // returns its result.
                notifyPayFailed();
                return super.onUIFailure(errorCode, msg);
            }

            @Override
            public void onUIStart() {
                super.onUIStart();
                fragment.showLoading();
            }

            @Override
            public void onUIUpdate(BluedEntityA<PayRemaining> bluedEntity) {
                handleResponse(bluedEntity);
            }

            protected void handleResponse(BluedEntityA<PayRemaining> response) {
                try {
                    // Only the first data entry is used; an empty list or a bad payload throws
                    // into the catch below, which posts failure and shows the network-error toast.
                    String ret = AesCrypto.decrypt(response.data.get(0).enc);
                    LogUtils.log("Get Alipay result: " + ret);

                    PayOrderInfo.AlipayOrder payOrder = AppInfo.getGson().fromJson(ret, PayOrderInfo.AlipayOrder.class);
                    String order_info = payOrder.info;
                    String order_id = payOrder.order_id;

                    // payV2 blocks, so it runs on the io scheduler; the result is observed on the
                    // main thread because the handler starts an activity and shows toasts.
                    Observable.create(new ObservableOnSubscribe<Map<String, String>>() {
                        @Override
                        public void subscribe(ObservableEmitter<Map<String, String>> emitter) throws Exception {
                            PayTask alipay = new PayTask(fragment.getActivity());
                            Map<String, String> result = alipay.payV2(order_info, true);
                            LogUtils.log("Alipay Result: " + result);
                            emitter.onNext(result);
                        }
                    })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Map<String, String>>() {
                                @Override
                                public void accept(Map<String, String> result) throws Exception {
                                    String resultStatus = result.get("resultStatus");
                                    String resultInfo = result.get("result");

                                    // Only status "9000" continues to the result screen; "6001"
                                    // posts failure plus a cancel toast, and any other status
                                    // posts failure without a toast.
                                    if ("9000".equals(resultStatus)) {
                                        // Passes the item id, the server's order id and the raw
                                        // SDK result string on to the entry activity.
                                        WXPayEntryActivity.start(fragment.getActivity(), payItemId, order_id, resultInfo);
                                    } else if ("6001".equals(resultStatus)) {   // user cancelled
                                        notifyPayFailed();
                                        AppMethods.showToast((CharSequence)PayUtils.this.getContext().getResources().getString(R.string.Live_setting_rechargeCancel));
                                    } else {
                                        notifyPayFailed();
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // Reached when the emitter throws, for example if PayTask
                                    // fails, so such errors still post the failure event.
                                    notifyPayFailed();
                                }
                            });

                } catch (Exception e) {
                    notifyPayFailed();
                    AppMethods.showToast((CharSequence)AppInfo.getAppContext().getResources().getString(R.string.common_net_error));
                }
            }

        }, fragment.getFragmentActive(), payItemId, PayConstants.PLATFORM.ALI_PAY.toString());
    }

    private void payWechat() {
        if (wxApi == null) {
            // Created and registered with the WeChat app id only once per PayUtils instance.
            wxApi = WXAPIFactory.createWXAPI(getContext(), PayConstants.getWxAppId(), false);
            wxApi.registerApp(PayConstants.getWxAppId());
        }

        // When the installed WeChat reports an API level below the threshold, only a toast is
        // shown; no request is made and no failure event is posted.
        if (!isWxAppSupported()) {
            return;
        }

        // Unlike the Alipay path, this callback does not override onUIStart or onUIFinish, so no
        // loading indicator is shown.
        PayHttpUtils.requestPrepayOrder(new BluedUIHttpResponse<BluedEntityA<PayRemaining>>(null) {

            @Override
            public boolean onUIFailure(int errorCode, String msg) {
                notifyPayFailed();
                return super.onUIFailure(errorCode, msg);
            }

            @Override
            public void onUIUpdate(BluedEntityA<PayRemaining> bluedEntity) {
                handleResponse(bluedEntity);
            }

            protected void handleResponse(BluedEntityA<PayRemaining> response) {
                try {
                    String ret = AesCrypto.decrypt(response.data.get(0).enc);

                    PayOrderInfo.WXpayOrder payOrder = AppInfo.getGson().fromJson(ret, PayOrderInfo.WXpayOrder.class);
                    // Copies each field of the decrypted server order into the WeChat request
                    // unchanged.
                    PayReq req = new PayReq();
                    req.appId			= payOrder.appid;
                    req.partnerId		= payOrder.partnerid;
                    req.prepayId		= payOrder.prepayid;
                    req.nonceStr		= payOrder.noncestr;
                    req.timeStamp		= payOrder.timestamp;
                    req.packageValue	= payOrder.packageValue;
                    req.sign			= payOrder.sign;
                    // Carries the item id as a decimal string, so item 12 is sent as "12".
                    req.extData			= String.valueOf(payItemId);

                    // Only sends the request; the payment outcome is not handled in this class.
                    wxApi.sendReq(req);
                } catch (Exception e) {
                    notifyPayFailed();
                    AppMethods.showToast((CharSequence)AppInfo.getAppContext().getResources().getString(R.string.common_net_error));
                }
            }

        }, fragment.getFragmentActive(), payItemId, PayConstants.PLATFORM.WX_PAY.toString());
    }

    private void notifyPayFailed() {
        // Built from the current payItemId and platform fields, so it reports the parameters set
        // by the latest setPayParams call.
        PayResultEvent event = new PayResultEvent(payItemId, platform, PayConstants.PAY_RESULT.FAIL);
        LiveEventBus.get("pay_result").post(event);
    }

    private boolean isWxAppSupported() {
        // Compares the SDK API level reported by the installed WeChat app with a fixed minimum.
        boolean isSupported = wxApi.getWXAppSupportAPI() >= 0x22000001;
        if (!isSupported) {
            AppMethods.showToast((CharSequence)getContext().getResources().getString(R.string.Live_setting_noWechat));
        }
        return isSupported;
    }


}
