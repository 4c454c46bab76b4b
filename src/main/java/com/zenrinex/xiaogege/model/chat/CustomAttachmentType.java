/*
 * Lists the int codes written as the envelope type of custom messages.
 */
package com.zenrinex.xiaogege.model.chat;

import com.bramevo.android.framework.annotations.NotProguard;

@NotProguard
public interface CustomAttachmentType {

    int TYPE_NOTIFICATION_MSG = 1000;   //推送系统通知消息
    int TYPE_USER_JOIN = 2;
    int TYPE_USER_LEAVE = 3;
    int TYPE_FIRST_LIKE = 4;
    int TYPE_LIKE = 5;
    int TYPE_GIFT = 6;
    int TYPE_LIVE_WARN = 8;       //被警告
    int TYPE_LIVE_ATTENTION = 7; //特定关注有新动态
    int TYPE_LIVE_DANMUKU = 9; //弹幕消息
    int TYPE_LIVE_PK_START = 10;
    int TYPE_LIVE_PK_UPDATE = 11;
    int TYPE_LIVE_PK_END = 12;
    int TYPE_LIVE_SHARE_IN_ROOM = 50; //直播间用户分享

    /**
     * The mute codes sit far from the room-event codes 2 to 12 and 50; the parser handles 2 to 6,
     * 8 and these two.
     */
    int TYPE_USER_MUTE = 9991;  //禁言
    int TYPE_USER_UNMUTE = 9992;   //解除禁言

}
