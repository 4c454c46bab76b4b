/*
 * Models a warning chat message that adds a reason text to the base message fields. parseData
 * reads reason after the base class parses; packData writes reason into the object the base class
 * built.
 */
package com.zenrinex.xiaogege.model.chat;

import com.bramevo.android.framework.annotations.NotProguard;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * msg通知
 */
@NotProguard
public class CustomWarnMsgModel extends CustomBaseMsgModel implements Serializable {

    public String reason;

    public CustomWarnMsgModel() {
        super(8);
    }

    /**
     * The base class parses even a null object before this method returns early. A missing reason
     * is printed and leaves reason unchanged, which is null on a fresh instance.
     */
    @Override
    protected void parseData(JSONObject json) {
        super.parseData(json);
        if (json == null)
            return;
        try {
            reason = json.getString("reason");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject jsonObject = super.packData();
        try {
            jsonObject.put("reason", reason);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Falls back to "user-" when no user is set.
     */
    @Override
    public String toString() {
        return "CustomUnMuteMsgModel: reason=" + reason + ", " + ((user != null) ? user.uid : "user-");
    }

}
