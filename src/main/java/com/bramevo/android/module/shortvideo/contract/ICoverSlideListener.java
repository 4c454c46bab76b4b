package com.bramevo.android.module.shortvideo.contract;

/**
 * Told when the user slides the cover picker to another frame.
 */
public interface ICoverSlideListener {
    void onIndexChanged(int position);
}
