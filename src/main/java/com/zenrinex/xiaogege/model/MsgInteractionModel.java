/*
 * Serializable one-to-one chat entry: sender uid, avatar, name, anchor flag, message content and a
 * long timestamp.
 */
package com.zenrinex.xiaogege.model;

import com.bramevo.android.framework.annotations.NotProguard;

import java.io.Serializable;

/**
 *1v1 聊天消息
 */
@NotProguard
public class MsgInteractionModel implements Serializable {

    public String uid;//uid
    public String avatar;//图像
    public String name;//名字
    public int isAnchor;
    public String content;
    public long timestamp;

}
