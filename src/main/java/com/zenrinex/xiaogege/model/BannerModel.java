/*
 * Serializable banner entry whose id, picture, link url and type are all public strings.
 */
package com.zenrinex.xiaogege.model;

import com.bramevo.android.framework.annotations.NotProguard;

import java.io.Serializable;

@NotProguard
public class BannerModel implements Serializable {

    /**
     * id : 2
     * type : Link
     */

    public String id;
    public String pic;
    public String url;
    public String type;
}
