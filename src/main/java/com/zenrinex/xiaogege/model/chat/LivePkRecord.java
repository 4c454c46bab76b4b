/*
 * Holds PK record values as public serializable fields.
 */
package com.zenrinex.xiaogege.model.chat;

import com.bramevo.android.framework.annotations.NotProguard;

import java.io.Serializable;

@NotProguard
public class LivePkRecord implements Serializable {

    public String uid;

    public int score;

    public int is_mirror_anchor;
    public String anim_code;


    /**
     * Sets uid to an empty string and sets score and is_mirror_anchor to zero.
     */
    public void reset() {
        uid = "";
        score = 0;
        is_mirror_anchor = 0;
    }

}
