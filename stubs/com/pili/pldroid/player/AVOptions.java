/*
 * Stand-in for the Pili player SDK (com.pili.pldroid.player; a vendor jar, not served). No video is decoded
 * here: the player view shows a plain dark area and reports the states the screens wait for (the first
 * frame once a path is started, an open failure for an empty path). A stream plays until it is stopped.
 */
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

/** Player options by key (timeout, cache-dir, start-position ...). */
public class AVOptions {
    final Map<String, Object> options = new HashMap<>();

    public void setInteger(String key, int value) {
        options.put(key, value);
    }

    public void setString(String key, String value) {
        options.put(key, value);
    }
}
