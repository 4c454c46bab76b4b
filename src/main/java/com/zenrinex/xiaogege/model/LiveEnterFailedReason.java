package com.zenrinex.xiaogege.model;

/**
 * UNKNOWN covers any failure that matches no specific reason.
 */
public enum LiveEnterFailedReason {
    UNKNOWN,//未知情况
    BLOCKED_BY_PEER,//被对方拉黑了
    BLOCK_PEER,//拉黑了对方
    LIVEROOM_FULL,//直播间人数限制
    LIVEROOM_CLOSE,//直播间已经解散
    LIVEROOM_KICKED_OUT,//被踢出直播间
}
