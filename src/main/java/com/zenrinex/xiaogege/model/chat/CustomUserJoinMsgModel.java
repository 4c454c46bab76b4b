/*
 * Models a room-join notice that adds a total count to the base chat message. parseData reads
 * total after the base class has parsed its part; packData writes total into the object the base
 * class produced.
 */
package com.zenrinex.xiaogege.model.chat;

import com.bramevo.android.framework.annotations.NotProguard;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * join加入房间提示消息
 *
 */
@NotProguard
public class CustomUserJoinMsgModel extends CustomBaseMsgModel implements Serializable {

    public int total;

    public CustomUserJoinMsgModel() {
        super(2);
    }

    /**
     * A null object still reaches the base parser first. A missing or non-numeric total is printed
     * and leaves total at its prior value, 0 on a fresh instance.
     */
    @Override
    protected void parseData(JSONObject json) {
        super.parseData(json);
        if (json == null)
            return;
        try {
            total = json.getInt("total");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject jsonObject = super.packData();
        try {
            jsonObject.put("total", total);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Only the user id is shown; total is left out of this text.
     */
    @Override
    public String toString() {
        return "CustomUserJoinMsgModel:" + ((user != null) ? user.uid : "user-");
    }

}
