package com.bramevo.android.foundation.media.view;

/**
 * Told when a player view is muted or unmuted.
 */
public interface OnMuteListener {
    void onMuteChanged(boolean muted);
}
