package com.zego.zegoliveroom.entity;

/**
 * 混流完整信息类
 */
public final class ZegoCompleteMixStreamInfo {
    /**
     * 混流模式
     */
    public int mode = 1;
}
