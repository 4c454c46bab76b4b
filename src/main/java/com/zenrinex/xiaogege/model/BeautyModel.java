/*
 * Beauty option that extends KwFilter with an id, display name, effect type, progress, selection
 * flag and icon resource. The no-argument constructor leaves type at 0, equal to
 * BEAUTY_TYPE_DEFAULT. The four-argument constructor leaves progress and resource at 0.
 */
package com.zenrinex.xiaogege.model;

import com.bramevo.android.framework.annotations.NotProguard;
import com.kiwi.tracker.bean.KwFilter;

/**
 * 美颜model
 */
@NotProguard
public class BeautyModel extends KwFilter {
    public static final int BEAUTY_TYPE_CLOSE = -1;//关闭对应的功能
    public static final int BEAUTY_TYPE_DEFAULT = 0;//默认值
    public String id;//id
    public String customName;//名称
    public int type;//效果类型
    public int progress;
    public boolean isSelect;//是否已经选中了此美颜项
    public int resource;//图标资源

    public BeautyModel() {
    }

    public BeautyModel(String id, String customName, int type, boolean isSelect) {
        this.id = id;
        this.customName = customName;
        this.type = type;
        this.isSelect = isSelect;
    }
}
