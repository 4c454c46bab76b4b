/*
 * Holds two long values, beans and goods_id, as public fields.
 */
package com.zenrinex.xiaogege.model;

import com.bramevo.android.framework.annotations.NotProguard;

/**
 *弹幕
 */
@NotProguard
public class DanmakuModel {
    /**
     * beans : 4201
     * goods_id : 3
     */

    public long beans;
    public long goods_id;
}
