/*
 * Attachment with code 5 holding only the inherited user; parsing and packing come unchanged from
 * CustomBaseMsgModel.
 */
package com.zenrinex.xiaogege.model.chat;

import com.bramevo.android.framework.annotations.NotProguard;

import java.io.Serializable;

@NotProguard
public class CustomLikeMsgModel extends CustomBaseMsgModel implements Serializable {

    public CustomLikeMsgModel() {
        super(CustomAttachmentType.TYPE_LIKE);
    }

    @Override
    public String toString() {
        return "CustomLikeMsgModel:" + (this.user == null ? "user-" : this.user.uid);
    }

}
