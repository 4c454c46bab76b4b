package com.zenrinex.xiaogege.model;

/**
 *直播红包消息拓展模型
 */
public class LiveMsgBonusExtra {

    /**
     * id is a long, so do not narrow it into int fields.
     */
    public long id; // 红包ID
    public String image; // 红包icon
    public int count; // 红包数量
    public UserInfoModel profile;
}
