/*
 * Models an in-room share chat message that adds no fields of its own. Parsing, packing and the
 * user part of toString all defer to the base message model.
 */
package com.zenrinex.xiaogege.model.chat;

import com.bramevo.android.framework.annotations.NotProguard;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 内屏分享消息
 */
@NotProguard
public class CustomShareInRoomMsgModel extends CustomBaseMsgModel implements Serializable {

    public CustomShareInRoomMsgModel() {
        super(50);
    }

    @Override
    protected void parseData(JSONObject json) {
        super.parseData(json);
    }

    @Override
    protected JSONObject packData() {
        JSONObject jsonObject = super.packData();

        return jsonObject;
    }

    /**
     * Falls back to "user-" when no user is set.
     */
    @Override
    public String toString() {
        return "CustomShareInRoomMsgModel: " + ((user != null) ? user.uid : "user-");
    }
}
