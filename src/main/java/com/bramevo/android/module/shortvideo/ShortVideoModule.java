package com.bramevo.android.module.shortvideo;

import android.Manifest;
import android.app.Activity;

import com.bramevo.android.framework.permission.PermissionHelper;
import com.bramevo.android.module.base.shortvideo.ShortVideoProxy;
import com.bramevo.android.module.shortvideo.fragment.ShineLaunchCallback;

/**
 * The short-video module's start: installs the recorder into ShortVideoProxy.
 */
public class ShortVideoModule {

    public static void init() {
        ShortVideoProxy.getInstance().setShortVideo(new ShortVideoProxy.IShortVideo() {
            /**
             * The shooting screen opens once camera and microphone are granted; its result comes
             * back to activity under requestCode.
             */
            @Override
            public void startVideoRecord(Activity activity, int requestCode) {
                ShineLaunchCallback callback = new ShineLaunchCallback();
                callback.host = activity;
                callback.requestCode = requestCode;
                PermissionHelper.requestPermissions(activity,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, callback);
            }
        });
    }
}
