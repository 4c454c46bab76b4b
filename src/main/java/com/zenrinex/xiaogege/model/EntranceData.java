/*
 * Plain data for a room-entrance display: animation sources, the entering user, text, color and
 * prefix image.
 */
package com.zenrinex.xiaogege.model;

public class EntranceData {
    public String entranceApng;
    public String entranceGif;
    public String entranceAnim;//进入直播间动效

    public UserInfoModel userData;
    public String entranceContents;
    public String entranceColor;   // 颜色
    public String entranceImage;   // 前缀icon图
}
