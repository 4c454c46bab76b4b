package com.bramevo.android.share;

/**
 * Names of the share targets, as a ShareEntity's platFormName and the share callbacks carry them.
 */
public class Constants {
    public static final String WechatNAME = "Wechat";
    public static final String WechatMomentsNAME = "WechatMoments";
    public static final String QQNAME = "QQ";
    public static final String SinaWeiboNAME = "SinaWeibo";
}
