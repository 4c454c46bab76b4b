/*
 * A UserInfoModel extended with is_finish, type, access_token, yxAccount and yxToken, all set
 * directly.
 */
package com.zenrinex.xiaogege.model;

import com.bramevo.android.framework.annotations.NotProguard;

@NotProguard
public class VerifyCaptchaModel extends UserInfoModel {

    public int is_finish;
    public String type;
    public String access_token;
    public String yxAccount;
    public String yxToken;

}
