/*
 * Attachment with code 9 carrying the sender user and a text string.
 */
package com.zenrinex.xiaogege.model.chat;

import com.bramevo.android.framework.annotations.NotProguard;

import java.io.Serializable;

import org.json.JSONObject;

@NotProguard
public class CustomDanmukuMsgModel extends CustomBaseMsgModel implements Serializable {

    public String text;

    public CustomDanmukuMsgModel() {
        super(CustomAttachmentType.TYPE_LIVE_DANMUKU);
    }

    /**
     * User first, then text; a missing text key prints an error and leaves text as it was, while
     * user is already set.
     */
    @Override
    protected void parseData(JSONObject data) {
        super.parseData(data);
        if (data == null) {
            return;
        }
        try {
            this.text = data.getString("text");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes text beside the user key; a null text means no text key.
     */
    @Override
    protected JSONObject packData() {
        JSONObject object = super.packData();
        try {
            object.put("text", text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public String toString() {
        return "CustomDanmukuMsgModel: " + (this.user == null ? "user-" : this.user.uid);
    }

}
