/*
 * Wraps an IM message together with a read flag and a formatted time string.
 */
package com.zenrinex.xiaogege.model;

import com.bramevo.android.framework.annotations.NotProguard;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;

/**
 * 聊天消息类
 */
@NotProguard
public class ChatMsgModel implements Serializable {
    private IMMessage message;
    public boolean isRead;
    public String strTime;// 消息时间

    public ChatMsgModel(IMMessage message) {
        this.message = message;
        // The read flag is taken from isRemoteRead once, so the message must be non-null here, and
        // setMessage does not refresh it.
        this.isRead = this.message.isRemoteRead();
    }

    public IMMessage getMessage() {
        return message;
    }

    public void setMessage(IMMessage message) {

        // A null message is ignored and the current one is kept.
        if(message == null){
            return;
        }
        this.message = message;
    }

}
