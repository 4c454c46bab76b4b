/*
 * Models a chat message that carries a room id on top of what the base message model handles.
 * parseData lets the base class read its part first and then takes room_id from the same JSON;
 * packData adds room_id to the object the base class built.
 */
package com.zenrinex.xiaogege.model.chat;

import com.bramevo.android.framework.annotations.NotProguard;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * msg通知
 */
@NotProguard
public class CustomMuteMsgModel extends CustomBaseMsgModel implements Serializable {

    public String roomId;

    public CustomMuteMsgModel() {
        super(9991);
    }

    /**
     * Base parsing runs even for null input, and only then does the null check return. A missing
     * room_id is printed and leaves roomId unchanged, which is null on a fresh instance.
     */
    @Override
    protected void parseData(JSONObject json) {
        super.parseData(json);
        if (json == null)
            return;
        try {
            roomId = json.getString("room_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject jsonObject = super.packData();
        try {
            jsonObject.put("room_id", roomId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Shows "user-" in place of a uid when no user is set.
     */
    @Override
    public String toString() {
        return "CustomMuteMsgModel: roomId=" + roomId + ", " + ((user != null) ? user.uid : "user-");
    }

}
