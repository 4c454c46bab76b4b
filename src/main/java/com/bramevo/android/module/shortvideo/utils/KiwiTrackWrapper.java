/*
 * Wraps a Kiwi tracker manager that applies beauty, filter, sticker and distortion effects to
 * camera textures. The constructor sets default beauty levels, builds the settings and manager for
 * one camera, copies resources, then sets global Kiwi flags and the texture direction. Activity
 * and GL surface callbacks are passed straight to the manager. drawTexture runs each frame through
 * the manager on the thread that holds the GL context. createViewEventListener turns Kiwi UI
 * events into manager calls or into calls on the caller's UIClickListener.
 */
package com.bramevo.android.module.shortvideo.utils;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLES20;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.bramevo.android.core.AppInfo;
import com.kiwi.filter.utils.TextureUtils;
import com.kiwi.tracker.KwFilterType;
import com.kiwi.tracker.KwTrackerManager;
import com.kiwi.tracker.KwTrackerSettings;
import com.kiwi.tracker.bean.KwFilter;
import com.kiwi.tracker.bean.conf.StickerConfig;
import com.kiwi.tracker.common.Config;
import com.kiwi.tracker.utils.FTCameraUtils;
import com.kiwi.tracker.utils.TrackerConstant;
import com.kiwi.ui.OnViewEventListener;
import com.kiwi.ui.helper.ResourceHelper;

public class KiwiTrackWrapper {

    private static final String TAG = "KiwiTrackWrapper";

    private KwTrackerManager trackerManager;
    private KwTrackerSettings trackerSettings;

    private KwTrackerSettings.BeautySettings beautySettings;
    /**
     * Second beauty preset, filled in by the constructor; it is handed to the settings only when
     * applyBeauty turns the second beauty pass on.
     */
    private KwTrackerSettings.BeautySettings2 beautySettings2 = new KwTrackerSettings.BeautySettings2();

    /**
     * Beauty progress values are set before the manager is built. cameraId both selects the face
     * camera in the settings and decides the texture direction set at the end.
     */
    public KiwiTrackWrapper(Context context, int cameraId) {
        beautySettings2.setWhiteProgress(100);
        beautySettings2.setDermabrasionProgress(50);
        beautySettings2.setSaturatedProgress(50);
        beautySettings2.setPinkProgress(5);

        beautySettings = new KwTrackerSettings.BeautySettings();
        beautySettings.setBigEyeScaleProgress(0);
        beautySettings.setThinFaceScaleProgress(50);

        trackerSettings = new KwTrackerSettings()
                .setCameraFaceId(cameraId)
                .setDefaultDirection(2);

        trackerManager = new KwTrackerManager(context)
                .setTrackerSetting(trackerSettings)
                .build();


        // The resource copy, the global config and the texture direction all run after build(), so
        // the manager already exists when the static Kiwi flags change.
        ResourceHelper.copyResource2SD(context);
        initKiwiConfig();
        applyCameraDirection(cameraId);
    }

    /**
     * Inverts textures, then maps the camera orientation to a direction index: 0, 90, 180 and 270
     * degrees give 0, 1, 2 and 3, so 270 gives 3. Any other value leaves the direction unchanged.
     * The orientation is read through Config's context, not the constructor's.
     */
    private void applyCameraDirection(int cameraId) {
        TextureUtils.setInverted(true);

        // Map the camera orientation in degrees to the texture direction index
        int orientation = FTCameraUtils.getOrientation(Config.getContext(), cameraId);
        switch (orientation) {
            case 0:
                TextureUtils.setDir(0);
                break;

            case 90:
                TextureUtils.setDir(1);
                break;

            case 180:
                TextureUtils.setDir(2);
                break;

            case 270:
                TextureUtils.setDir(3);
                break;
        }
    }

    /**
     * Writes static fields on Config and TrackerConstant, so these values are shared across the
     * process rather than held per wrapper. The manufacturer is lowercased so that "OPPO" and
     * "oppo" both match. TRACK_MODE is written only on those devices or below API 21; otherwise it
     * keeps its earlier value.
     */
    private void initKiwiConfig() {
        String m = Build.MANUFACTURER;
        m = m.toLowerCase();
        StvLogUtils.logInfo(TAG, String.format("manufacturer:%s,model:%s,sdk:%s", m, Build.MODEL, Build.VERSION.SDK_INT));
        
        boolean isOppoVivoPhone = (m.contains("oppo") || m.contains("vivo"));

        StvLogUtils.logInfo(TAG, "initKiwiConfig buildVersion" + Build.VERSION.RELEASE);
        if (isOppoVivoPhone || Build.VERSION.SDK_INT < 21) {
            // Oppo/vivo devices and systems below API 21 use track mode 1
            Config.TRACK_MODE = 1;
        }
        
        // Both debug flags take the value of AppInfo.isDebug().
        Config.isDebug = AppInfo.isDebug();
        TrackerConstant.DEBUG = AppInfo.isDebug();
    }

    public void onCreate(Activity activity) {
        trackerManager.onCreate(activity);
    }

    /**
     * Each flag turns its effect on or off by itself. The stored settings object is attached only
     * when a flag is on, and turning a flag off does not detach it. Nothing happens if the
     * settings or the manager is null.
     */
    public void applyBeauty(boolean beauty2, boolean beauty) {
        if (trackerSettings != null && trackerManager != null) {
            if (beauty2) {
                trackerManager.setBeauty2Enabled(true);
                trackerSettings.setBeautySettings2(beautySettings2);
            } else {
                trackerManager.setBeauty2Enabled(false);
            }

            if (beauty) {
                trackerManager.setBeautyFaceEnabled(true);
                trackerSettings.setBeautySettings(beautySettings);
            } else {
                trackerManager.setBeautyFaceEnabled(false);
            }
        }
    }

    public void switchFilterWithBeauty2(KwFilter filter, boolean beauty2) {
        // A non-null filter whose name is null or empty forces the second beauty pass on, whatever
        // beauty2 says. A null filter or a named one uses beauty2 as given. For example, a filter
        // named "" with beauty2=false still enables it.
        if (null != filter && TextUtils.isEmpty(filter.getName())) {
            trackerManager.setBeauty2Enabled(true);
        } else {
            trackerManager.setBeauty2Enabled(beauty2);
        }
        trackerManager.switchFilter(filter);
    }

    public void onResume(Activity activity) {
        trackerManager.onResume(activity);
    }

    public void onPause(Activity activity) {
        trackerManager.onPause(activity);
    }

    public void onDestroy(Activity activity) {
        trackerManager.onDestory(activity);
    }

    public void onSurfaceCreated(Context context) {
        trackerManager.onSurfaceCreated(context);
    }

    /**
     * Exceptions thrown by the manager are printed and swallowed, so the caller does not see them.
     */
    public void onSurfaceChanged(int x, int y, int width, int height) {
        try {
            trackerManager.onSurfaceChanged(x, y, width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onSurfaceDestroyed() {
        try {
            trackerManager.onSurfaceDestroyed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void switchCamera(int cameraId) {
        trackerManager.switchCamera(cameraId);
    }

    /**
     * Returns the texture id to draw next: the processed id, or textureIn when the manager returns
     * -1. glGetError reads and clears one pending GL error flag; the error is only logged and does
     * not change the result.
     */
    public int drawTexture(int textureIn, int textureWidth, int textureHeight) {
        int textureOut = trackerManager.onDrawTexture2D(textureIn, textureWidth, textureHeight, 1);

        // Keep the input texture when the tracker returns -1
        if (textureOut != -1) {
            textureIn = textureOut;
        }

        int error = GLES20.glGetError();
        if (error != 0) {
            Log.e(TAG, "glError:" + error);
        }

        return textureIn;
    }


    public interface UIClickListener {

        void onSwitchCameraClicked();

        void onTakeShutterClicked();

    }

    /**
     * Three callbacks do nothing. Beauty switches, filter, sticker, distortion and beauty level go
     * to the manager. Camera and shutter taps go to uiClickListener when it is non-null.
     */
    public OnViewEventListener createViewEventListener(final UIClickListener uiClickListener) {
        return new OnViewEventListener() {

            @Override
            public void onSwitchBeauty2(boolean enable) {
                getTrackerManager().setBeauty2Enabled(enable);
            }

            @Override
            public void onAdjustFaceBeauty(int beautyLevel, float val) {

            }

            @Override
            public void onSwitchBeauty(boolean enable) {

            }

            @Override
            public void onSwitchBeautyFace(boolean enable) {

            }


            @Override
            public void onSwitchCamera() {
                if (uiClickListener != null) {
                    uiClickListener.onSwitchCameraClicked();
                }
            }

            @Override
            public void onTakeShutter() {
                if (uiClickListener != null) {
                    uiClickListener.onTakeShutterClicked();
                }
            }

            @Override
            public void onSwitchFilter(KwFilter kwFilter) {
                // Switches the filter without the beauty2 adjustment that switchFilterWithBeauty2
                // makes for unnamed filters.
                getTrackerManager().switchFilter(kwFilter);
            }

            @Override
            public void onStickerChanged(StickerConfig stickerConfig) {
                getTrackerManager().switchSticker(stickerConfig);
                StvLogUtils.logDebug(TAG + "switchSticker, item: " + stickerConfig.getName() + " Dir: " + stickerConfig.getDir());
            }


            @Override
            public void onDistortionChanged(KwFilterType type) {
                getTrackerManager().switchDistortion(type);
            }


            @Override
            public void onFaceBeautyLevel(float value) {
                getTrackerManager().adjustBeauty(value);
            }

            // Reads the outer field on every call, so the listener always uses this wrapper's
            // manager.
            private KwTrackerManager getTrackerManager() {
                return trackerManager;
            }
        };
    }
}
