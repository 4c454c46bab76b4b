package com.zenrinex.xiaogege.model;

import com.bramevo.android.framework.annotations.NotProguard;

/**
 * gender defaults to 0 when not set, which is neither of the 1/2 values below.
 */
@NotProguard
public class UpdateUserProfileModel {

    public String avatar;
    //02.String 用户昵称 可选
    public String name;
    //03.String 用户个人描述 可选
    public String description;
    //04.number	性别 可选 1男 2女
    public int gender;
    //05.String	用户生日 可选
    public String birthday;
    //06.String	所在城市 所在区域 可选
    public String city_settled;

}
