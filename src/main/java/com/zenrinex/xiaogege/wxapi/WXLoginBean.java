/*
 * Plain data holder for a login result's code, state, language and country.
 */
package com.zenrinex.xiaogege.wxapi;

import com.bramevo.android.framework.annotations.NotProguard;

@NotProguard
public class WXLoginBean {
    public String code;
    public String state;
    public String lang;
    public String country;
}
