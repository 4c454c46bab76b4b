/*
 * Abstract base for custom message attachments: the type code is fixed at construction, fromJson
 * skips subclass parsing when data is null, and toJson ignores the send flag and wraps the
 * subclass's packData output in the type envelope.
 */
package com.zenrinex.xiaogege.model.chat;

import com.bramevo.android.framework.annotations.NotProguard;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.io.Serializable;

import org.json.JSONObject;

@NotProguard
public abstract class CustomAttachment implements MsgAttachment, Serializable {

    protected int type;

    CustomAttachment(int type) {
        this.type = type;
    }

    protected abstract void parseData(JSONObject data);

    protected abstract JSONObject packData();

    public void fromJson(JSONObject data) {
        if (data != null) {
            parseData(data);
        }
    }

    @Override
    public String toJson(boolean send) {
        return CustomAttachParser.packData(type, packData());
    }

    public int getType() {
        return type;
    }

}
