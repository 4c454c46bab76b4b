package com.bramevo.android.module.shortvideo.contract;

/**
 * Told, on a worker thread, when a video's frame count has been read.
 */
public interface IGetFrameCountCallback {
    void onGetFrameCount();
}
