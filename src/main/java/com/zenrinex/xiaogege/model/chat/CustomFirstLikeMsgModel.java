/*
 * Attachment with code 4 that adds nothing to the base user payload; parsing and packing are
 * inherited, only toString differs.
 */
package com.zenrinex.xiaogege.model.chat;

import com.bramevo.android.framework.annotations.NotProguard;

import java.io.Serializable;

@NotProguard
public class CustomFirstLikeMsgModel extends CustomBaseMsgModel implements Serializable {

    public CustomFirstLikeMsgModel() {
        super(CustomAttachmentType.TYPE_FIRST_LIKE);
    }

    @Override
    public String toString() {
        return "CustomFirstLikeMsgModel:" + (this.user == null ? "user-" : this.user.uid);
    }

}
