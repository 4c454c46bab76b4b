package com.zenrinex.xiaogege.model.chat;

import com.bramevo.android.framework.annotations.NotProguard;

import java.io.Serializable;

/**
 * PK分数更新消息: score is the anchor's increment, total the new sum (CustomMsgParser.parseLivePkUpdate).
 */
@NotProguard
public class CustomLivePKUpdateModel extends CustomBaseMsgModel implements Serializable {

    public String uid;
    public int score;
    public int total;

    public CustomLivePKUpdateModel() {
        super(CustomAttachmentType.TYPE_LIVE_PK_UPDATE);
    }

}
