/*
 * Serializable live-list entry with the host user, title, cover, play url, room id and counters.
 */
package com.zenrinex.xiaogege.model;

import com.bramevo.android.framework.annotations.NotProguard;
import com.zenrinex.xiaogege.utils.ReflectionUtils;

import java.io.Serializable;

@NotProguard
public class LiveListItemModel implements Serializable {

    public UserInfoModel user;
    public String title;
    public String description;
    public String cover;
    public String play_url;
    public String room_id;
    public int live_type;
    public int is_pk;
    public int watch_count;
    public int screen_pattern;
    public int type;

    public boolean isShowGuide = false;

    /**
     * A null source leaves every field at its default; otherwise ReflectionUtils.copyFields fills
     * this object from it.
     */
    public LiveListItemModel(LiveListItemModel rawModel) {
        if (rawModel == null) {
            return;
        }
        ReflectionUtils.copyFields(rawModel,this);
    }

    /**
     * Only type 1 counts as live, and any other value, including the default 0, gives false.
     */
    public boolean isInLive() {
        return 1 == type;
    }
}
