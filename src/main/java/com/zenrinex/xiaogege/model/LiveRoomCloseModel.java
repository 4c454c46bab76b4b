/*
 * Serializable summary shown when a room closes: room id, close reason, score values, viewer
 * count, duration, liked flag, relation and user.
 */
package com.zenrinex.xiaogege.model;

import com.bramevo.android.framework.annotations.NotProguard;

import java.io.Serializable;

/**
 * 直播退出后,展示 房间退出model
 */
@NotProguard
public class LiveRoomCloseModel implements Serializable {

    public String room_id; //房间ID
    public int reason; //关闭原因
    public int current_score; //当前金币数
    public int score;
    public int top_count;
    public int watch_count; //观众人数
    public int elapse_time; //直播时长

    public int liked; // 是否点赞

    public int relation;
    public BaseUserInfoModel user;
}
