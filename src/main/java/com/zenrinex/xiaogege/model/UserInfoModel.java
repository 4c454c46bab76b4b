/*
 * Extends BaseUserInfoModel with profile, account and room fields for one user. Instances come
 * from several constructors or from copyModel, which copies every field declared here after the
 * base copy. The gold balance is private and set through setGoldRemain, which also broadcasts each
 * new value on the event bus, and calculateAdditionInfo fills three display fields from the raw
 * city code and birthday.
 */
package com.zenrinex.xiaogege.model;

import com.bramevo.android.framework.annotations.NotProguard;
import com.zenrinex.xiaogege.utils.CommonMethod;
import com.jeremyliao.liveeventbus.LiveEventBus;

@NotProguard
public class UserInfoModel extends BaseUserInfoModel {

    //简介
    public String description;
    //生日
    public String birthday;
    //关系
    public int relation;
    //禁言状态 0=>允许发言 1=>禁止发言
    public int mute;
    //注册日期
    public long reg_date;
    //注册IP
    public String reg_ip;
    //用户设备
    public String platform;
    //版本号
    public String version;
    //系统字符编码
    public String lang;
    //所在区域
    public String city_settled;
    //0代表普通用户 1代表主播
    public int is_anchor;
    //1男 2女
    public int gender;
    //用户等级
    public int level;
    //年龄
    public String age;
    //所在区域
    public String city_settled_name;
    //星座
    public String constellation;

    public int like_count;
    public int fans_count;
    public int follow_count;
    /**
     * Gson and copyModel write this field directly, so neither posts the gold_remain_result event;
     * only setGoldRemain does.
     */
    private int goldRemain;

    public int rich_level;

    public int liveViewerRank;

    public boolean isLiveManager;
    public boolean isSelected;

    public UserInfoModel() {
    }

    public UserInfoModel(BaseUserInfoModel sourceModel) {
        super(sourceModel);
    }

    /**
     * Sets only the three base identity fields; every other field keeps its default.
     */
    public UserInfoModel(String uid, String name, String avatar) {
        this.uid = uid;
        this.avatar = avatar;
        this.name = name;
    }

    public UserInfoModel(UserInfoModel sourceModel) {
        this.copyModel(sourceModel);
    }

    /**
     * A null source leaves this object unchanged; otherwise the base fields are copied first, then
     * each field below by plain assignment.
     */
    public void copyModel(UserInfoModel sourceModel) {
        if (sourceModel == null) {
            return;
        }
        super.copyModel(sourceModel);
        this.description = sourceModel.description;
        this.birthday = sourceModel.birthday;
        this.relation = sourceModel.relation;
        this.mute = sourceModel.mute;
        this.reg_date = sourceModel.reg_date;
        this.reg_ip = sourceModel.reg_ip;
        this.platform = sourceModel.platform;
        this.version = sourceModel.version;
        this.lang = sourceModel.lang;
        this.city_settled = sourceModel.city_settled;
        this.is_anchor = sourceModel.is_anchor;
        this.gender = sourceModel.gender;
        this.level = sourceModel.level;
        this.age = sourceModel.age;
        this.city_settled_name = sourceModel.city_settled_name;
        this.constellation = sourceModel.constellation;
        this.like_count = sourceModel.like_count;
        this.fans_count = sourceModel.fans_count;
        this.follow_count = sourceModel.follow_count;
        this.goldRemain = sourceModel.goldRemain;
        this.rich_level = sourceModel.rich_level;
        this.liveViewerRank = sourceModel.liveViewerRank;
        this.isLiveManager = sourceModel.isLiveManager;
        this.isSelected = sourceModel.isSelected;
    }

    /**
     * Stores the value, then posts it under the gold_remain_result key after 200 ms, so observers
     * receive it later, not inside this call.
     */
    public void setGoldRemain(int goldRemain) {
        this.goldRemain =goldRemain;
        LiveEventBus.get("gold_remain_result").postDelay(goldRemain, 200L);
    }

    public int getGoldRemain() {
        return goldRemain;
    }

    public int getRich_level() {
        return rich_level;
    }

    /**
     * The steps run in order and share one catch: if the age lookup throws, city_settled_name is
     * already updated while age and constellation keep their old values.
     */
    public void calculateAdditionInfo() {
        try {
            city_settled_name = CommonMethod.getAreaName(city_settled);
            age = CommonMethod.getAgeFromBirthday(birthday);
            constellation = CommonMethod.getConstellation(birthday);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
