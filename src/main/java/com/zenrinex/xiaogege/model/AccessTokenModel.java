/*
 * Data holder with a single public access_token string field.
 */
package com.zenrinex.xiaogege.model;

import com.bramevo.android.framework.annotations.NotProguard;

@NotProguard
public class AccessTokenModel {
    public String access_token;
}
