/*
 * Base for room attachments that carry the acting user: parsing fills a full UserInfoModel from
 * the data's user object with Gson, while packing writes back only a small subset of that user.
 */
package com.zenrinex.xiaogege.model.chat;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.framework.annotations.NotProguard;
import com.zenrinex.xiaogege.model.UserInfoModel;

import java.io.Serializable;

import org.json.JSONObject;

@NotProguard
public class CustomBaseMsgModel extends CustomAttachment implements Serializable {

    public UserInfoModel user;

    public CustomBaseMsgModel(int type) {
        super(type);
    }

    @Override
    protected void parseData(JSONObject data) {
        if (data == null) {
            return;
        }
        try {
            JSONObject userData = data.getJSONObject("user");
            if (userData != null) {
                // A missing user key throws before this point and is caught, so user keeps any
                // earlier value.
                this.user = AppInfo.getGson().fromJson(userData.toString(), UserInfoModel.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject object = new JSONObject();
        try {
            // Only uid, name, avatar, level, is_anchor and gender travel, so a user parsed from
            // this output has all other fields at their defaults; a null user writes no user key.
            if (this.user != null) {
                JSONObject userObject = new JSONObject();
                userObject.put("uid", this.user.uid);
                userObject.put("name", this.user.name);
                userObject.put("avatar", this.user.avatar);
                userObject.put("level", this.user.level);
                userObject.put("is_anchor", this.user.is_anchor);
                userObject.put("gender", this.user.gender);

                object.put("user", userObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public String toString() {
        return "CustomBaseMsgModel:" + (this.user == null ? "user-" : this.user.uid);
    }

}
