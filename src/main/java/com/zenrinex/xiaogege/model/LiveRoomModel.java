/*
 * State of the current live room: stream urls, layout, counters, scores, PK info and the anchor.
 * The anchor is reached through getUser, which recreates an empty anchor after reset has cleared
 * it, and setUser ignores null. copyModel takes over another room's values by reference.
 */
package com.zenrinex.xiaogege.model;

import com.vivo.push.NoPorGuard;

import java.io.Serializable;

/**
 * 直播间数据model
 */
@NoPorGuard
public class LiveRoomModel implements Serializable {

    public String room_id; // 房间ID
    public String stream_url;
    public String play_url;

    public int screen_pattern;
    public int live_type;
    public int barrage_count;
    public long elapse_time;
    public int total_score;
    public int score;
    public int relation;
    public LiveGiftModel shortcut_goods;//快捷礼物

    /**
     * 直播PK model
     */
    public LivePkInfoModel pk_info;

    /**
     * Starts as an empty anchor so getUser has a value before any copy.
     */
    private LiveAnchorModel user = new LiveAnchorModel("","","");;

    /**
     * 直播session 类型
     */
    public short sessionType;
    /**
     * 直播详情
     */
    public String liveDescription;

    /**
     * relation, sessionType and shortcut_goods are left as they are.
     */
    public void reset() {
        user = null;
        room_id = null;
        stream_url = null;
        play_url = null;
        total_score = 0;
        score = 0;
        screen_pattern = 0;
        live_type = 0;
        elapse_time = 0;
        liveDescription = null;
        barrage_count = 0;
        pk_info = null;
    }

    /**
     * A null source changes nothing; sessionType and shortcut_goods are never copied.
     */
    public void copyModel(LiveRoomModel model) {
        if (model == null) {
            return;
        }

        this.user = model.getUser();
        this.room_id = model.room_id;
        this.stream_url = model.stream_url;
        this.play_url = model.play_url;
        this.total_score = model.total_score;
        this.score = model.score;
        this.screen_pattern = model.screen_pattern;
        this.live_type = model.live_type;
        this.elapse_time = model.elapse_time;
        this.liveDescription = model.liveDescription;
        this.relation = model.relation;
        this.barrage_count = model.barrage_count;
        // getUser above gives a non-null anchor. Because the anchor is shared, this also changes the
        // source model's anchor.
        this.user.relation = model.relation;
        // pk_info is shared by reference as well, so changes through either room show in both.
        this.pk_info = model.pk_info;
    }

    public LiveAnchorModel getUser() {
        // Replaces the null left by reset with a blank anchor, so callers never receive null.
        if (user == null) {
            this.user = new LiveAnchorModel("","","");;
        }
        return user;
    }

    public void setUser(LiveAnchorModel user) {
        if (user == null) {
            return;
        }
        this.user = user;
    }
}
