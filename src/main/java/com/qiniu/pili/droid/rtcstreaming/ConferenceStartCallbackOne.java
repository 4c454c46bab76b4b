/*
 * Receives the outcome of a conference start: on success it joins through the manager and leaves
 * the room if joining fails; failure codes go straight to the caller's callback.
 */
package com.qiniu.pili.droid.rtcstreaming;

import com.qiniu.pili.droid.rtcstreaming.core.ConferenceCore;

class ConferenceStartCallbackOne implements ConferenceCore.ConferenceStartCallback {
    RTCMediaStreamingManager manager;
    RTCStartConferenceCallback callback;

    ConferenceStartCallbackOne() {
    }

    @Override
    public void onSuccess() {
        // A false result means startConferenceInternal has already reported the error, so only the
        // room has to be left here.
        if (!manager.startConferenceInternal(callback)) {
            manager.conferenceCore.leaveRoom();
        }
    }

    @Override
    public void onFailure(int i) {
        manager.notifyConferenceResult(callback, i);
    }
}
