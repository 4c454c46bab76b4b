/*
 * Pairs a patch url with a crypto string, both plain public fields.
 */
package com.zenrinex.xiaogege.model;

import com.bramevo.android.framework.annotations.NotProguard;

@NotProguard
public class PatchInfoModel {

    public String crypto;
    public String url;

}
