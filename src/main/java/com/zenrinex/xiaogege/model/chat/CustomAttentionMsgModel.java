/*
 * Attachment with code 7 carrying the sender user plus a room id.
 */
package com.zenrinex.xiaogege.model.chat;

import com.bramevo.android.framework.annotations.NotProguard;

import java.io.Serializable;

import org.json.JSONObject;

@NotProguard
public class CustomAttentionMsgModel extends CustomBaseMsgModel implements Serializable {

    public String roomId;

    public CustomAttentionMsgModel() {
        super(CustomAttachmentType.TYPE_LIVE_ATTENTION);
    }

    /**
     * Base parsing runs first, so the user is read even when room_id is absent; a missing room_id
     * only prints an error and keeps the old roomId.
     */
    @Override
    protected void parseData(JSONObject data) {
        super.parseData(data);
        if (data == null) {
            return;
        }
        try {
            this.roomId = data.getString("room_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds room_id beside the user key; with org.json a null roomId removes the key, so the data
     * object then holds only user.
     */
    @Override
    protected JSONObject packData() {
        JSONObject object = super.packData();
        try {
            object.put("room_id", roomId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public String toString() {
        return "CustomUnMuteMsgModel: " +
                "roomId=" + roomId + ", " + (user == null ? "user-" : user.uid);
    }

}
