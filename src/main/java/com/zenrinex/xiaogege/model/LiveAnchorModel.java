/*
 * UserInfoModel subclass that adds room_id. The BaseUserInfoModel and three-string constructors
 * set only uid, avatar and name. Full copies go through copyModel.
 */
package com.zenrinex.xiaogege.model;

import com.bramevo.android.framework.annotations.NotProguard;

import java.io.Serializable;

@NotProguard
public class LiveAnchorModel extends UserInfoModel implements Serializable {

    public String room_id;

    public LiveAnchorModel() {

    }

    public LiveAnchorModel(BaseUserInfoModel user) {
        this.uid = user.uid;
        this.avatar = user.avatar;
        this.name = user.name;
    }

    public LiveAnchorModel(String uid ,String avatar ,String name){
        this.uid = uid;
        this.avatar = avatar;
        this.name = name;
    }

    public LiveAnchorModel(LiveAnchorModel model) {
        copyModel(model);
    }

    @Override
    public void copyModel(UserInfoModel model) {
        super.copyModel(model);
    }

    /**
     * This overload is chosen when the argument's static type is LiveAnchorModel: it copies the
     * base fields and then room_id, while the UserInfoModel overload leaves room_id unchanged.
     */
    public void copyModel(LiveAnchorModel model) {
        super.copyModel((UserInfoModel) model);
        if (model == null) {
            return;
        }
        this.room_id = model.room_id;
    }
}
