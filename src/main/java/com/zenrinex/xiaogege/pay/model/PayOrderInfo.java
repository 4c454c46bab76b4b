package com.zenrinex.xiaogege.pay.model;

import com.bramevo.android.framework.annotations.NotProguard;

/**
 * The order the server returns, encrypted, in PayRemaining.enc: one form per pay platform.
 */
@NotProguard
public class PayOrderInfo {

    @NotProguard
    public static class AlipayOrder {
        public String info;
        public String order_id;
    }

    @NotProguard
    public static class WXpayOrder {
        public String appid;
        public String partnerid;
        public String prepayid;
        public String noncestr;
        public String timestamp;
        public String packageValue;
        public String sign;
    }
}
