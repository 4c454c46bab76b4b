/*
 * Runs a blocking Alipay pay call on an executor thread and sends the raw result string back
 * through the handler as a message with what equal to 1. All three fields must be set before
 * execute runs, and context must be an Activity because it is cast.
 */
package com.zenrinex.xiaogege.pay.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.bramevo.android.framework.pool.ThreadExecutor;

final class AlipayPayExecutor extends ThreadExecutor {
    String orderInfo;
    Context context;
    Handler handler;

    protected AlipayPayExecutor() {
        super(null);
    }

    @Override
    public void execute() {
        PayTask alipay = new PayTask((Activity) context);
        String result = alipay.pay(orderInfo, true);

        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        handler.sendMessage(msg);
    }
}
