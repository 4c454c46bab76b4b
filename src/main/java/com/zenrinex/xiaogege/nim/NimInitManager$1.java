package com.zenrinex.xiaogege.nim;

import com.bramevo.android.framework.utils.LogUtils;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;

/**
 * Observer that casts each received object to a broadcast message and logs its content under the
 * NIM tag.
 */
final class NimInitManager$1 implements Observer {
    @Override
    public void onEvent(Object message) {
        BroadcastMessage msg = (BroadcastMessage) message;
        LogUtils.logWithTag("NIM", "收到全员广播 ：" + msg.getContent());
    }
}
