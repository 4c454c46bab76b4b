/*
 * Live category entry pairing an int cate_id with a display name.
 */
package com.zenrinex.xiaogege.model;

import com.bramevo.android.framework.annotations.NotProguard;

@NotProguard
public class LiveCateModel {
    /**
     * cate_id : 1
     * name : 音乐
     */

    public int cate_id;
    public String name;
}
