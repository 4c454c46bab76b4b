package com.zenrinex.xiaogege.listener;

/**
 * Result of sending a chat message.
 */
public interface SendMsgListener {
    void onSendSuccess();

    void onSendFailed();
}
