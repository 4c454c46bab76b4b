/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk; only the renamed opensdk is served). There is no
 * WeChat app here: a pay request is answered with a failed PayResp, delivered to the app's
 * <package>.wxapi.WXPayEntryActivity as WeChat delivers results; nothing is ever paid.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
