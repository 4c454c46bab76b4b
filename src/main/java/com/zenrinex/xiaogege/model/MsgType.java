/*
 * Defines short codes for chat message kinds: 1 to 5 for plain media, 6 to 25 for live-room
 * events, plus a bound on that range. These values are numbered separately from the int codes in
 * CustomAttachmentType, so the same number means different things in each.
 */
package com.zenrinex.xiaogege.model;

public class MsgType {

    /**
     * Codes start at 1, so a short field left at its default 0 matches none of these constants.
     */
    public static final short MT_TEXT = 1;
    public static final short MT_IMG = 2;
    public static final short MT_AUDIO = 3;
    public static final short MT_MAP = 4;
    public static final short MT_VIDEO= 5;

    public static final short MT_LIVECHAT_ENTER = 6;                //用户进入直播间
    public static final short MT_LIVECHAT_LEAVE = 7;                //用户退出直播间
    public static final short MT_LIVECHAT_LIKED = 8;                //直播间中有人点赞
    public static final short MT_LIVECHAT_GIFT = 9;                //用户赠送了礼物
    public static final short MT_LIVECHAT_HOST_WARN = 10;           //主播被警告
    public static final short MT_LIVECHAT_BULLETSCREEN = 11;        //直播间弹幕消息
    public static final short MT_LIVECHAT_FOLLOW_IN_ROOM = 12;      //用户关注了房间内的主播
    public static final short MT_LIVECHAT_SHARED_IN_ROOM = 13;      //用户分享了房间内的主播
    public static final short MT_LIVECHAT_LIKE_IN_ROOM = 14;        //房间内点赞
    public static final short MT_OBTAIN_GIFT = 15;                  //获得了礼物
    public static final short MT_LIVECHAT_RICH_LEVEL = 16;          //用户充值，领奖
    public static final short MT_LIVECHAT_ATTENTION_REMIND = 17;    //开启特别关注通知
    public static final short MT_LIVECHAT_TALK_REMIND = 18;         //开启直播发言提醒
    public static final short MT_LIVECHAT_SETTING_MANAGER = 19;     //设置了直播间管理员
    public static final short MT_LIVECHAT_REMOVE_MANAGER = 20;      //去除直播间管理员
    public static final short MT_LIVECHAT_BANNED = 21;              //用户被禁言
    public static final short MT_LIVECHAT_REMOVE_BAN = 22;          //取消用户禁言
    public static final short MT_LIVE_PK_START = 23;                //主播PK
    public static final short MT_LIVE_PK_PROGRESS = 24;             //直播PK进度
    public static final short MT_LIVE_PK_END = 25;                  //直播PK结束

    /**
     * Equals the highest code, 25; because codes run from 1 to 25 without gaps it is also their
     * count, which holds only while new codes are appended and this bound is raised with them.
     */
    public static final short MAX_MSG_TYPE_COUNT = 25;              //最大自定义MsgType数

}
