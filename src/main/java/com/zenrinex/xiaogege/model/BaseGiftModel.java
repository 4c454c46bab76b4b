/*
 * Serializable base for gift entries: picture, dynamic picture, name, index, package index and a
 * local selection flag, shared by subclasses such as LiveGiftModel.
 */
package com.zenrinex.xiaogege.model;

import com.bramevo.android.framework.annotations.NotProguard;

import java.io.Serializable;

/**
 * 处理来自 送礼与礼物背包的统一
 */
@NotProguard
public class BaseGiftModel implements Serializable {
    public String pic;
    public String pic_dynamic;
    public String name;
    public String index;
    public String packageIndex;
    public boolean isSelected;
}
