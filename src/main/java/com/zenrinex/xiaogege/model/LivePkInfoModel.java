/*
 * Public-field PK state for a live room: type, status, countdown, record list, a uid, name and
 * avatar, delay, mirror flag and winner.
 */
package com.zenrinex.xiaogege.model;

import com.bramevo.android.framework.annotations.NotProguard;
import com.zenrinex.xiaogege.model.chat.LivePkRecord;

import java.util.List;

/**
 * 直播pk state
 */
@NotProguard
public class LivePkInfoModel {

    public int type;
    public int status;
    public int countdown;
    public List<LivePkRecord> records;
    public String uid;
    public String name;
    public String avatar;
    public int delay;
    public int is_mirror_anchor; // 是否镜像主播
    public String winner;
}
