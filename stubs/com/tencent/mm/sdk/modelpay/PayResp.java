/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk; only the renamed opensdk is served). There is no
 * WeChat app here: a pay request is answered with a failed PayResp, delivered to the app's
 * <package>.wxapi.WXPayEntryActivity as WeChat delivers results; nothing is ever paid.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    /** The command type of a pay request and its answer. */
    public static final int TYPE_PAY = 5;

    public String prepayId;
    public String extData;

    @Override
    public int getType() {
        return TYPE_PAY;
    }
}
