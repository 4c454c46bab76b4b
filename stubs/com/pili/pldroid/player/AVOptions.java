/*
 * Stand-in for the Pili player SDK (com.pili.pldroid.player; a vendor jar, not served). No video is decoded
 * here: the player view shows a plain dark area and reports the states the screens wait for (the first
 * frame once a path is started, an open failure for an empty path). A stream plays until it is stopped.
 */
package com.pili.pldroid.player;

/** Player options by key (timeout, cache-dir, start-position ...); nothing is decoded here to use them. */
public class AVOptions {
    public void setInteger(String key, int value) {
    }

    public void setString(String key, String value) {
    }
}
