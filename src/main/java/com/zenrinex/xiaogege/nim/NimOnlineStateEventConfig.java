/*
 * Parses a custom JSON string such as {"net_state":1,"online_state":0} into an online state for
 * the given account. Empty input returns null. A missing or non-numeric key throws JSONException,
 * which is printed and also leaves the result null.
 */
package com.zenrinex.xiaogege.nim;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>功能: im item状态</p>
 */
public class NimOnlineStateEventConfig {

    /**
     * <p>功能:解析状态</p>
     */
    public static NimOnlineState parseOnlineState(String customData, int account_id) {
        if (TextUtils.isEmpty(customData)) {
            return null;
        }
        // Starts as null so that a parse failure falls through to return null.
        NimOnlineState state = null;
        try {
            JSONObject customJson = new JSONObject(customData);
            int netState = customJson.getInt("net_state");
            int onlineState = customJson.getInt("online_state");
            state = new NimOnlineState(account_id, netState, onlineState);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return state;
    }

}
