/*
 * Holds one message session: id, name, avatar, anchor flag, latest content, unread count, user
 * level, and its time as milliseconds and as text.
 */
package com.zenrinex.xiaogege.model;

import com.bramevo.android.framework.annotations.NotProguard;

import java.io.Serializable;

@NotProguard
public class MsgSessionModel implements Serializable {

    public String sessionId;
    public String sessionName;
    public boolean isAnchor;
    public String sessionAvatar;
    public String content;
    public long timeInMillis;
    public int unreadCount;
    public String strTime;
    public int userLevel;

}
