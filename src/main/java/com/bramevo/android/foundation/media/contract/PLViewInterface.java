/*
 * Playback view contract with setters for play and detail settings, controls for start, pause,
 * stop and release, and a playing flag that can be set and queried.
 */
package com.bramevo.android.foundation.media.contract;

import com.bramevo.android.foundation.media.model.VideoDetailConfig;
import com.bramevo.android.foundation.media.model.VideoPlayConfig;

public interface  PLViewInterface {
    void start();

    void setPlayConfig(VideoPlayConfig playConfig);

    void setPlaying(boolean isPlaying);

    void pause();

    boolean isPlaying();

    void stop();

    void release();

    void setConfigInfo(VideoDetailConfig configInfo);
}
