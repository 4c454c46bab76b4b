package com.zenrinex.xiaogege.model;

import com.bramevo.android.framework.annotations.NotProguard;

/**
 *弹幕次数
 */
@NotProguard
public class DanmakuCountModel {
    /**
     * barrage_count : 12
     */

    public int barrage_count;
}
