/*
 * Stand-in for the Pili player SDK (com.pili.pldroid.player; a vendor jar, not served). No video is decoded
 * here: the player view shows a plain dark area and reports the states the screens wait for (the first
 * frame once a path is started, an open failure for an empty path). A stream plays until it is stopped.
 */
package com.pili.pldroid.player;

/** A playback control panel that a player view takes. */
public interface IMediaController {
}
