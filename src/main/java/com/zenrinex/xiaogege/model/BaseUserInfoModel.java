/*
 * Holds a user's uid, name and avatar. The copy constructor and copyModel take all three from
 * another model, and a null source changes nothing, so a new instance built from null keeps all
 * three null.
 */
package com.zenrinex.xiaogege.model;

import com.bramevo.android.framework.annotations.NotProguard;

import java.io.Serializable;

/**
 * The user fields every user model shares: uid, name and avatar.
 */
@NotProguard
public class BaseUserInfoModel implements Serializable {

    public String uid;
    public String name;
    public String avatar;

    public BaseUserInfoModel() {
    }

    public BaseUserInfoModel(BaseUserInfoModel sourceModel) {
        copyModel(sourceModel);
    }

    /**
     * Only the references are copied; later changes to the source's fields do not reach this
     * model.
     */
    public void copyModel(BaseUserInfoModel sourceModel) {
        if (sourceModel == null) {
            return;
        }
        this.uid = sourceModel.uid;
        this.name = sourceModel.name;
        this.avatar = sourceModel.avatar;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
