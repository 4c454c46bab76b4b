/*
 * Groups recommended users under a cate label.
 */
package com.zenrinex.xiaogege.model;

import com.bramevo.android.framework.annotations.NotProguard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@NotProguard
public class RecommendUserModel implements Serializable {

    public String cate;
    private List<UserInfoModel> data;

    public void setData(List<UserInfoModel> data) {
        this.data = data;
    }

    /**
     * Creates and stores an empty list when data is null, so callers never get null, even after
     * setData(null).
     */
    public List<UserInfoModel> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

}
