/*
 * Ranking entry: an anchor user, their score and a list of fan users.
 */
package com.zenrinex.xiaogege.model;

import com.bramevo.android.framework.annotations.NotProguard;

import java.io.Serializable;
import java.util.List;

@NotProguard
public class LiveRankAnchorItemModel implements Serializable {

    public BaseUserInfoModel user;
    public int score;

    public List<BaseUserInfoModel> fans;
}
