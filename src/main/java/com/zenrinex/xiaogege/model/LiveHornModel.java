/*
 * Public-screen horn bubble data: type, text color, icon, text content, the is_wifi and is_hongbao
 * flags, and an apng address.
 */
package com.zenrinex.xiaogege.model;

import com.bramevo.android.framework.annotations.NotProguard;

/**
 *公屏 喇叭UI model
 */
@NotProguard
public class LiveHornModel {

    public int type;
    public String color; // 文字颜色
    public boolean is_wifi;
    public String icon_url; // 公屏气泡icon
    public String content; // 公屏气泡内容文字
    public boolean is_hongbao;
    public String gift_apng; // apng地址
}
