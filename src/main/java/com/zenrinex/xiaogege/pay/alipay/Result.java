/*
 * Holds a status, memo and result, and toString joins all three into one braced string for
 * logging.
 */
package com.zenrinex.xiaogege.pay.alipay;

public class Result {
    String memo;
    String result;
    public String resultStatus;

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo
                   + "};result={" + result + "}";

    }
}
