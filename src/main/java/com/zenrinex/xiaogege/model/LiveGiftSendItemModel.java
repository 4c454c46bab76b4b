/*
 * Serializable entry pairing a user with an int score and a relation value.
 */
package com.zenrinex.xiaogege.model;

import com.bramevo.android.framework.annotations.NotProguard;

import java.io.Serializable;

@NotProguard
public class LiveGiftSendItemModel implements Serializable {

    public int score;
    public int relation;
    public BaseUserInfoModel user;

}
