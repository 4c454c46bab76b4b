/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk; only the renamed opensdk is served). There is no
 * WeChat app here: a pay request is answered with a failed PayResp, delivered to the app's
 * <package>.wxapi.WXPayEntryActivity as WeChat delivers results; nothing is ever paid.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;
}
