/*
 * Result holder with one public int field, total.
 */
package com.zenrinex.xiaogege.model;

import com.bramevo.android.framework.annotations.NotProguard;

@NotProguard
public class AddZanResultModel {
    /**
     * total : 0
     */

    public int total;
}
