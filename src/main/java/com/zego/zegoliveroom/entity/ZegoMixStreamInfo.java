package com.zego.zegoliveroom.entity;

/**
 * 混流信息类
 */
public final class ZegoMixStreamInfo {
}
