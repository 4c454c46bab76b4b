/*
 * Serializable snapshot of an anchor's verification state: status codes for ID card, bank, anchor
 * and live application, plus the card image addresses and a review message. copyModel ignores null
 * and otherwise passes the argument and this object to ReflectionUtils.copyFields.
 */
package com.zenrinex.xiaogege.model;

import com.bramevo.android.framework.annotations.NotProguard;
import com.zenrinex.xiaogege.utils.ReflectionUtils;

import java.io.Serializable;

/**
 * 主播实名认证状态
 */
@NotProguard
public class LiveAuthState implements Serializable {

    public int id_card_status;//身份证验证状态

    public int bank_status;//银行信息认证状态

    public int auth_status;//主播认证状态

    public int apply_status;//申请个人直播权限状态
    public String id_card_front;//正面地址
    public String id_card_backend;//反面地址
    public String id_card_hand;//手持
    public String message ;//审核信息提示

    public void copyModel(LiveAuthState model){
        if(model == null){
            return;
        }
        ReflectionUtils.copyFields(model, this);
    }
}
