/*
 * MsgSessionModel subclass that adds the click content and click target url of a custom
 * notification.
 */
package com.zenrinex.xiaogege.model;

import com.bramevo.android.framework.annotations.NotProguard;

/**
 *自定义通知 序列化的类
 */
@NotProguard
public class CustomNotificationMsgModel extends MsgSessionModel {

    public String click_content;//点击内容
    public String click_url;//点击跳转

}
