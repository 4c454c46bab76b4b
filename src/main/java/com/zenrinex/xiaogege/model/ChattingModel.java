/*
 * One chat line in a live room's message list, holding sender, session and message fields plus an
 * untyped attachment. The copy constructor clones most fields but shares the attachment object.
 * setMsgExtra turns gift messages into LiveMsgGiftMsgExtra, and as a side effect pushes the room's
 * score totals to LiveDataManager and posts a beans-change event on LiveEventBus. toString gives a
 * compact form for logs.
 */
package com.zenrinex.xiaogege.model;

import androidx.annotation.NonNull;

import com.bramevo.android.framework.annotations.NotProguard;
import com.bramevo.android.framework.utils.LogUtils;
import com.zenrinex.xiaogege.eventbus.LiveBeansChangeEvent;
import com.zenrinex.xiaogege.manager.LiveDataManager;
import com.zenrinex.xiaogege.model.chat.CustomGiftMsgModel;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.io.Serializable;

/**
 * 直播间聊天列表 数据消息类
 */
@NotProguard
public class ChattingModel implements Serializable {

    public int dbId; // chat db的消息id
    public String toId; // 要发送的id
    public String fromId;
    public String fromNickName;
    public String fromAvatar;// 头像地址

    public String sessionId;
    public int sessionType;
    public String msgUUId;
    public String msgContent;
    public long msgTimestamp;// 消息产生时间
    public short msgType;// 消息类型
    public String msgTimeStr; // 消息产生时间, 格式化后
    public int msgStateCode; // 消息状态
    public int msgDirect; // 消息方向

    public boolean liveChatListFollowed; // 是否关注主播
    public String imgUrl; // 图片地址

    public int userLevel; // 用户等级
    /**
     * Read through getMsgExtra and set through setMsgExtra, which may store a converted object
     * instead of the one passed in.
     */
    private Object attachment; // 自定义消息扩展字段

    public ChattingModel() {
    }

    /**
     * Copies field by field and needs a non-null model; msgUUId, msgTimeStr, msgDirect,
     * liveChatListFollowed and imgUrl are not copied and keep their defaults.
     */
    public ChattingModel(ChattingModel model) {

        dbId = model.dbId;
        toId = model.toId;
        fromId = model.fromId;
        fromNickName = model.fromNickName;
        fromAvatar = model.fromAvatar;

        // The attachment reference is shared, so changes to a mutable extra show in both copies.
        attachment = model.attachment;

        sessionId = model.sessionId;
        sessionType = model.sessionType;
        msgContent = model.msgContent;
        msgTimestamp = model.msgTimestamp;
        msgType = model.msgType;
        msgStateCode = model.msgStateCode;
        userLevel = model.userLevel;
    }

    public Object getMsgExtra() {
        return attachment;
    }

    /**
     * 扩展字段内容, CustomGiftMsgModel 会转换成 LiveMsgGiftMsgExtra
     */
    public void setMsgExtra(Object attachment) {
        if (attachment instanceof CustomGiftMsgModel) {
            CustomGiftMsgModel model = (CustomGiftMsgModel) attachment;
            LiveMsgGiftMsgExtra extra = new LiveMsgGiftMsgExtra();

            // Every converted gift extra gets type 0.
            extra.type = 0;
            extra.gift_pic_apng2 = model.pic_dynamic;
            extra.gift_pic_url = model.pic;
            extra.anim_code = model.anim_code;
            extra.animation = model.animation;
            // Combo id and count go to the hit fields, and total_score and score become the bean
            // totals; for example, total_score 500 with score 20 gives beans_count 500 and
            // beans_current_count 20.
            extra.hit_id = model.combo_id;
            extra.hit_count = model.combo_count;
            extra.beans_count = model.total_score;
            extra.beans_current_count = model.score;
            // userId stays null when the gift message carries no user.
            if (model.user != null) {
                extra.userId = model.user.uid;
            }
            this.attachment = extra;
            LogUtils.log("setMsgExtra: " + model.total_score + ", " + model.score);

            // Each call with a gift message updates the room's scores and then notifies listeners
            // on the live_beans_change channel, and this happens again on every repeated call for
            // the same message.
            LiveDataManager.getInstance().updateScores(model.total_score, model.score);
            LiveEventBus.get("live_beans_change").post(new LiveBeansChangeEvent(""));
        } else {
            // Any other object, including null, is stored as given.
            this.attachment = attachment;
        }
    }

    @NonNull
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("chattingModel:{");
        sb.append("dbId:").append(dbId);
        sb.append(" ,fromId:").append(fromId);
        sb.append(" ,fromNickName:").append(fromNickName);

        sb.append(" ,sessionId:").append(sessionId);
        sb.append(" ,msgType:").append(msgType);
        sb.append(" ,msgContent:").append(msgContent);

        // A null attachment prints as empty text instead of the word null.
        sb.append(" ,attachment:").append(attachment == null ? "" : attachment.toString());
        sb.append("}");

        return sb.toString();
    }
}
