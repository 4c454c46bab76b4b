/*
 * Runs the host's camera capture and live publishing for a live room: initStreaming builds one
 * RTCMediaStreamingManager with its camera, microphone, conference and streaming profiles, and
 * initTracker adds an optional beauty tracker that rewrites each preview texture and frame. Once
 * the manager reports READY, startPublishing sends startStreaming to a single background executor.
 * State callbacks are handled on the UI thread and drive the host fragment's loading, flash and
 * live-state views. IO errors lead to up to five delayed reconnects, each waiting up to about 16
 * seconds for the network. StopConnecting ends the room when retries run out, when the network
 * stays down, or 15 seconds after onStop unless onStart cancels it first.
 */
package com.zenrinex.xiaogege.ui.live.fragment;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.Observer;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.imagecache.RecyclingUtils;
import com.bramevo.android.framework.http.HappyDnsUtils;
import com.bramevo.android.framework.ui.SimpleFragment;
import com.bramevo.android.framework.utils.LogUtils;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.chat.ChatManager;
import com.zenrinex.xiaogege.eventbus.LiveBeautyFilterEvent;
import com.zenrinex.xiaogege.framework.utils.DisplayUtil;
import com.zenrinex.xiaogege.framework.utils.NetUtil;
import com.zenrinex.xiaogege.manager.KwTrackerWrapper;
import com.zenrinex.xiaogege.manager.LiveDataManager;
import com.zenrinex.xiaogege.manager.LiveFloatManager;
import com.zenrinex.xiaogege.manager.LiveGiftManager;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.model.LiveRoomCloseModel;
import com.zenrinex.xiaogege.nim.NimOnlineStateEventManager;
import com.zenrinex.xiaogege.utils.CameraUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.kiwi.tracker.bean.KwFilter;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceOptions;
import com.qiniu.pili.droid.rtcstreaming.RTCMediaStreamingManager;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.MicrophoneStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamingPreviewCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;
import com.qiniu.pili.droid.streaming.SurfaceTextureCallback;

import java.net.URISyntaxException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LiveHostPlayerFragment extends SimpleFragment implements StreamingPreviewCallback, SurfaceTextureCallback {
    private FrameLayout cameraPreviewContainer;
    private GLSurfaceView previewSurfaceView;
    /**
     * Created only in initStreaming, which onInitView calls. The lifecycle and control methods
     * below use it without a null check, so they need onInitView to have run.
     */
    private RTCMediaStreamingManager streamingManager;
    private RTCConferenceOptions conferenceOptions;
    private CameraStreamingSetting cameraSetting;
    private StreamingProfile streamingProfile;
    private boolean isLandscape = false;
    /**
     * Ordinal of the camera facing now in use. It starts from the preferred facing, is advanced by
     * switchCamera and is read by the tracker and by the TORCH_INFO branch.
     */
    private int currentCameraFacingIndex;
    /**
     * A single thread, so publish and reconnect tasks run one at a time in the order they were
     * sent. releasePlayer and StopConnecting shut it down and set it to null, after which no new
     * publish or reconnect task is queued.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Starts at 1 and goes up with each reconnect attempt. The STREAMING state sets it back to 1,
     * so the limit counts only failures in a row.
     */
    private int retryCount = 1;
    /**
     * One shared instance, so removeCallbacks in scheduleStopConnecting and cancelStopConnecting
     * can find and drop a pending stop.
     */
    private StopConnecting stopConnectingTask = new StopConnecting();

    /**
     * Starts true, is set false in onResume and set true again in onPause.
     */
    public boolean isPaused = true;

    private KwTrackerWrapper trackerWrapper;
    /**
     * Filled by the tracker in onDrawFrame and copied into the outgoing frame in onPreviewFrame.
     */
    private byte[] frameBuffer;

    @Override
    public int onSetRootViewId() {
        return R.layout.fragment_recording_live_player;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        cameraPreviewContainer = (FrameLayout) rootView.findViewById(R.id.cameraPreview_afl);
        previewSurfaceView = (GLSurfaceView) rootView.findViewById(R.id.cameraPreview_surfaceView);
        // initStreaming has to run before initTracker. initTracker reads currentCameraFacingIndex,
        // and its failure path calls switchToBasicBeauty, which writes to cameraSetting;
        // initStreaming sets both.
        initStreaming();
        initTracker();
        LiveGiftManager.getInstance().preloadGifts(LiveDataManager.getInstance().getRoomId());
    }

    @Override
    public void onInitListener() {
        super.onInitListener();
        LiveEventBus.get("live_beauty_filter_changed", LiveBeautyFilterEvent.class)
                .observe(this, new Observer<LiveBeautyFilterEvent>() {
                    @Override
                    public void onChanged(LiveBeautyFilterEvent filterEvent) {
                        if (filterEvent == null) return;
                        // A useDefault of 0 drops the tracker and switches to the built-in beauty.
                        // A value of 1 clears the tracker filter. Any other value applies the
                        // filter and the parameter when they are present.
                        if (0 == filterEvent.useDefault) {
                            switchToBasicBeauty();
                            return;
                        } else if (1 == filterEvent.useDefault) {
                            setTrackerFilter(null);
                            return;
                        }
                        // After switchToBasicBeauty has set the tracker to null, this call and the
                        // parameter call below return at once.
                        if (filterEvent.kwFilter != null) {
                            setTrackerFilter(filterEvent.kwFilter);
                        }
                        if (!TextUtils.isEmpty(filterEvent.paramCode)) {
                            setTrackerParam(filterEvent.paramCode, filterEvent.paramValue);
                        }
                    }
                });
    }

    public LiveHostFragment getHostFragment() {
        return (LiveHostFragment) getParentFragment();
    }

    /*
     * 播放器大小
     */
    public void updatePlayerSize() {
        // Has an effect only in landscape. It swaps the portrait screen sizes so the preview is as
        // wide as the portrait height.
        if (isLandscape) {
            ViewGroup.LayoutParams params = cameraPreviewContainer.getLayoutParams();
            params.width = AppInfo.screenHeightForPortrait;
            params.height = AppInfo.screenWidthForPortrait;
            cameraPreviewContainer.setLayoutParams(params);
        }
    }

    /*
     * 全屏
     */
    public void setCenteredFullScreenLayout() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(AppInfo.screenHeightForPortrait,
                AppInfo.screenWidthForPortrait);
        params.gravity = Gravity.CENTER;
        cameraPreviewContainer.setLayoutParams(params);
    }

    public void setVerticalPlayerLayout() {
        if (LiveFloatManager.getInstance().isFloatShowing()) {
            return;
        }
        LogUtils.logMessage("--- setVerticalPlayer");
        // The height is computed in integer math with the division first. For a width of 1080,
        // 1080 / 16 is 67 and 67 × 9 is 603.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(AppInfo.screenWidthForPortrait,
                AppInfo.screenWidthForPortrait / 16 * 9);
        params.topMargin = DisplayUtil.dip2px(20.0f);
        params.gravity = Gravity.TOP | Gravity.CENTER;
        cameraPreviewContainer.setLayoutParams(params);
        cameraPreviewContainer.setBackgroundResource(R.color.black);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cancels the stop that onStop scheduled. Coming back within 15 seconds keeps the live
        // running.
        cancelStopConnecting();
    }

    @Override
    public void onResume() {
        super.onResume();
        updatePlayerSize();
        isPaused = false;
        streamingManager.startCapture();
        if (null != trackerWrapper) {
            trackerWrapper.onResume(getActivity());
        }
        ChatManager.getInstance().onSessionOpened(LiveDataManager.getInstance().getSessionType(), LiveDataManager.getInstance().getRoomId());
    }

    @Override
    public void onStop() {
        super.onStop();
        // The stop is scheduled only when startLiveView is hidden. While that start view is still
        // visible, leaving the screen never ends the room.
        if (getHostFragment().startLiveView.getVisibility() != View.VISIBLE) {
            scheduleStopConnecting(15 * 1000L);
        }
        pauseStreaming();
        if (getHostFragment().isStatusTwo() || getHostFragment().isStatusThree()) {
            onHostStopped();
        }
    }

    public void onHostStopped() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                isLandscape = true;
                setCenteredFullScreenLayout();
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                isLandscape = false;
                setVerticalPlayerLayout();
                break;
        }
    }

    private void stopStreaming() {
        streamingManager.stopStreaming();
    }

    public void initStreaming() {
        CameraStreamingSetting.CAMERA_FACING_ID facingId = CameraUtils.getPreferredCameraFacing();
        // The facing enum's ordinal is stored so that switchCamera can cycle through cameras with
        // modulo arithmetic.
        currentCameraFacingIndex = facingId.ordinal();

        cameraSetting = new CameraStreamingSetting();
        cameraSetting.setCameraFacingId(facingId)
                .setContinuousFocusModeEnabled(true)
                .setRecordingHint(false)
                .setResetTouchFocusDelayInMs(3000)
                .setFocusMode("continuous-picture")
                .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9)
                .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.LARGE);

        MicrophoneStreamingSetting mMicrophoneStreamingSetting = new MicrophoneStreamingSetting();
        mMicrophoneStreamingSetting.setAudioSource(MediaRecorder.AudioSource.MIC);

        // Built on the preview GLSurfaceView with software codecs for both audio and video. The
        // conference options below also turn the hardware codec off.
        streamingManager = new RTCMediaStreamingManager(AppInfo.getAppContext(), previewSurfaceView, AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC);
        streamingManager.setStreamingSessionListener(sessionListener);

        conferenceOptions = new RTCConferenceOptions();
        conferenceOptions.setVideoEncodingSizeRatio(RTCConferenceOptions.VIDEO_ENCODING_SIZE_RATIO.RATIO_16_9);
        conferenceOptions.setVideoEncodingSizeLevel(1);
        conferenceOptions.setVideoBitrateRange(300000, 800000);
        conferenceOptions.setVideoEncodingFps(15);
        conferenceOptions.setHWCodecEnabled(false);

        // isLandscape is read when this runs, and it is false unless a configuration change set it
        // earlier.
        if (isLandscape) {
            conferenceOptions.setVideoEncodingOrientation(RTCConferenceOptions.VIDEO_ENCODING_ORIENTATION.LAND);
        } else {
            conferenceOptions.setVideoEncodingOrientation(RTCConferenceOptions.VIDEO_ENCODING_ORIENTATION.PORT);
        }
        streamingManager.setConferenceOptions(conferenceOptions);

        streamingManager.setConferenceRect(0, 276, 272, 408);
        streamingManager.setStreamingStateListener(stateChangedListener);

        streamingProfile = new StreamingProfile();
        streamingProfile.setAudioQuality(20)
                .setEncoderRCMode(StreamingProfile.EncoderRCModes.QUALITY_PRIORITY)
                .setVideoQuality(11)
                .setEncodingSizeLevel(2)
                .setYuvFilterMode(StreamingProfile.YuvFilterMode.Linear);

        // 48 × 1024 gives 49152 and 1000 × 1024 gives 1024000. The video profile is passed 15 and
        // 30 next to its bitrate, with the H.264 HIGH profile.
        StreamingProfile.AudioProfile aProfile = new StreamingProfile.AudioProfile(44100, 48 * 1024);
        StreamingProfile.VideoProfile vProfile = new StreamingProfile.VideoProfile(15, 1000 * 1024, 30, StreamingProfile.H264Profile.HIGH);

        StreamingProfile.AVProfile avProfile = new StreamingProfile.AVProfile(vProfile, aProfile);
        streamingProfile.setAVProfile(avProfile);

        // In landscape the encoding size comes from the conference options. In portrait it is
        // fixed at 544 × 960, the same size startPublishing sets.
        if (isLandscape) {
            streamingProfile.setEncodingOrientation(StreamingProfile.ENCODING_ORIENTATION.LAND);
            streamingProfile.setPreferredVideoEncodingSize(conferenceOptions.getVideoEncodingWidth(), conferenceOptions.getVideoEncodingHeight());
        } else {
            streamingProfile.setEncodingOrientation(StreamingProfile.ENCODING_ORIENTATION.PORT);
            streamingProfile.setPreferredVideoEncodingSize(544, 960);
        }

        // An empty avatar selects the default image path. Otherwise the path of the avatar's
        // cached file is used as the picture-streaming image, sent at 15 fps.
        String imagePath = TextUtils.isEmpty(UserInfo.getInstance().getUserInfoModel().avatar) ?
                RecyclingUtils.getDefaultImagePath() :
                RecyclingUtils.getCacheFilePath(UserInfo.getInstance().getUserInfoModel().avatar);
        LogUtils.logWithTag("pk", "avatar = " + UserInfo.getInstance().getUserInfoModel().avatar);

        streamingProfile.setPictureStreamingFilePath(imagePath);
        streamingProfile.setPictureStreamingFps(15f);
        streamingProfile.setDnsManager(HappyDnsUtils.getDnsManager());

        // prepare takes the camera, microphone and profile settings, and the profile is then set
        // on the manager as well. The texture and preview callbacks that route frames through the
        // tracker are attached after that.
        streamingManager.prepare(cameraSetting, mMicrophoneStreamingSetting, streamingProfile);
        streamingManager.setStreamingProfile(streamingProfile);

        streamingManager.setSurfaceTextureCallback((SurfaceTextureCallback) this);
        streamingManager.setPreviewCallback((StreamingPreviewCallback) this);

        streamingManager.setEncodingMirror(true);
        streamingManager.setLogEnabled(true);
    }

    public void setPreviewMirror(boolean enabled) {
        streamingManager.setEncodingMirror(enabled);
    }

    public void pauseStreaming() {
        // Only the conference is stopped here. Camera capture is stopped separately in onPause.
        streamingManager.stopConference();
    }

    public void resumeStreaming() {
        // Turns the device light on through the streaming manager, and restartPreview below turns
        // it off.
        streamingManager.turnLightOn();
    }

    public void restartPreview() {
        streamingManager.turnLightOff();
    }

    public void setTrackerFilter(KwFilter filter) {
        if (null == trackerWrapper) return;
        // A non-null filter turns beauty on and switches to that filter. Null turns beauty off and
        // clears the filter.
        if (null != filter) {
            trackerWrapper.applyBeauty(true, true);
            trackerWrapper.switchFilterWithBeauty2(filter, true);
        } else {
            trackerWrapper.applyBeauty(false, false);
            trackerWrapper.switchFilterWithBeauty2((KwFilter) null, false);
        }
    }

    public void setTrackerParam(String configKey, int configValue) {
        if (null == trackerWrapper) return;
        trackerWrapper.setParam(configKey, configValue);
    }

    private void initTracker() {
        try {
            // The tracker is built for the current camera facing. Any exception during creation
            // falls back to the built-in beauty.
            trackerWrapper = new KwTrackerWrapper(getContext(), currentCameraFacingIndex);
            trackerWrapper.onCreate(getActivity());
        } catch (Exception ex) {
            LogUtils.logWithTag("initKiwi ", ex.toString());
            switchToBasicBeauty();
        }
    }

    public void switchToBasicBeauty() {
        // Setting the tracker to null is how the rest of the class knows the tracker is off. Every
        // tracker call checks for null, so frames then pass through untouched.
        trackerWrapper = null;
        getHostFragment().setBeautyState(false);
        getHostFragment().beautyView.setVisibility(View.GONE);

        // 使用七牛美颜
        cameraSetting.setBuiltInFaceBeautyEnabled(true);
        cameraSetting.setFaceBeautySetting(new CameraStreamingSetting.FaceBeautySetting(0.8f, 0.8f, 0.6f));
        cameraSetting.setVideoFilter(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY);  //VIDEO_FILTER_BEAUTY 美颜滤镜
    }

    public void toggleCamera() {
        switchCamera();
    }

    public void switchCamera() {
        // The index cycles modulo the number of cameras. With 2 cameras, index 0 becomes 1 and
        // index 1 becomes 0. If the count is 0, the index just goes up by one.
        currentCameraFacingIndex = CameraStreamingSetting.getNumberOfCameras() > 0
                ? (currentCameraFacingIndex + 1) % CameraStreamingSetting.getNumberOfCameras() : currentCameraFacingIndex + 1;
        CameraStreamingSetting.CAMERA_FACING_ID facingId;
        // The index is matched against the enum ordinals. Only the front camera shows the mirror
        // toggle and uses the host's mirrorEnabled; the back camera and any other index turn
        // mirroring off.
        if (currentCameraFacingIndex == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK.ordinal()) {
            facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
            getHostFragment().mirrorView.setVisibility(View.GONE);
            setPreviewMirror(false);
        } else if (currentCameraFacingIndex == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT.ordinal()) {
            facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
            getHostFragment().mirrorView.setVisibility(View.VISIBLE);
            setPreviewMirror(getHostFragment().mirrorEnabled);
        } else {
            facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD;
            getHostFragment().mirrorView.setVisibility(View.GONE);
            setPreviewMirror(false);
        }

        // The tracker gets the same facing ordinal, so its processing follows the active camera.
        streamingManager.switchCamera(facingId);
        if (null != trackerWrapper) {
            trackerWrapper.switchCamera(facingId.ordinal());
        }
    }

    private StreamingSessionListener sessionListener = new StreamingSessionListener() {
        @Override
        public boolean onRecordAudioFailedHandled(int err) {
            return false;
        }

        @Override
        public boolean onRestartStreamingHandled(int err) {
            LogUtils.logMessage("onRestartStreamingHandled");
            // Returning true passes the restart to retryStreaming, which counts it toward the
            // five-attempt limit.
            retryStreaming();
            return true;
        }

        @Override
        public Camera.Size onPreviewSizeSelected(List<Camera.Size> list) {
            // Returns the first listed size whose height is at least 720, then the first at least
            // 480, otherwise null. For the list 320×240, 640×480, 1280×720, it picks 1280×720.
            for (Camera.Size s : list) {
                if (s.height >= 720) {
                    return s;
                }
            }
            for (Camera.Size s : list) {
                if (s.height >= 480) {
                    return s;
                }
            }
            return null;

        }

        @Override
        public int onPreviewFpsSelected(List<int[]> fpsList) {
            return 0;
        }
    };

    private void retryStreaming() {
        // Counts 1 through 5 pass, so there are five reconnects at most. The sixth failure in a
        // row, with the count at 6, hides the loading view and finishes the room.
        if (retryCount <= 5) {
            retryCount++;
            waitForNetworkAndReconnect();
        } else {
            getHostFragment().setLoadingVisibility(View.GONE);

            final LiveRoomCloseModel closeModel = new LiveRoomCloseModel();
            getHostFragment().finishLiveRoom(closeModel, true);
        }
    }

    private StreamingStateChangedListener stateChangedListener = new StreamingStateChangedListener() {
        @Override
        public void onStateChanged(final StreamingState state, final Object extra) {
            // State callbacks are moved to the UI thread because every branch touches the host
            // fragment's views or the publishing state.
            postSafeRunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.logValues("state = ", state);
                    switch (state) {
                        case READY:
                            // Publishing starts automatically only after the host has left the
                            // start view.
                            if (getHostFragment().startLiveView.getVisibility() != View.VISIBLE) {
                                startPublishing();
                            }
                            break;
                        case AUDIO_RECORDING_FAIL:
                            stopStreaming();
                            break;
                        case OPEN_CAMERA_FAIL:
                            stopStreaming();
                            break;
                        case IOERROR:
                            stopStreaming();
                            // IOERROR is the only failing state that retries. Audio and camera
                            // failures just stop streaming.
                            retryStreaming();
                            break;
                        case DISCONNECTED:
                            stopStreaming();
                            getHostFragment().setLiveActive();
                            getHostFragment().setLoadingVisibility(View.VISIBLE);
                            break;
                        case STREAMING:
                            getHostFragment().setLoadingVisibility(View.GONE);
                            // A successful stream resets the retry budget.
                            retryCount = 1;
                            break;
                        case TORCH_INFO:
                            if (null != extra) {
                                boolean isSupportedTorch = (boolean) extra;
                                LogUtils.logValues("isSupportedTorch = ", isSupportedTorch, "-- mCurrentCamFacingIndex = ", currentCameraFacingIndex);
                                // The flash button is shown only when the torch is supported and
                                // the current camera is not the front one. A null extra leaves it
                                // unchanged.
                                if (isSupportedTorch && currentCameraFacingIndex != CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT.ordinal()) {
                                    getHostFragment().setFlashVisibility(View.VISIBLE);
                                } else {
                                    getHostFragment().setFlashVisibility(View.GONE);
                                }
                            }
                            break;
                    }
                }
            });
        }
    };

    public void startPublishing() {
        // Landscape also locks the activity orientation and uses 960 × 544. Portrait uses 544 ×
        // 960.
        if (isLandscape) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            streamingProfile.setEncodingOrientation(StreamingProfile.ENCODING_ORIENTATION.LAND);
            streamingProfile.setPreferredVideoEncodingSize(960, 544);
        } else {
            streamingProfile.setEncodingOrientation(StreamingProfile.ENCODING_ORIENTATION.PORT);
            streamingProfile.setPreferredVideoEncodingSize(544, 960);
        }

        streamingProfile.setQuicEnable(false);
        try {
            // An empty stream_url leaves the profile's publish URL as it was.
            if (!TextUtils.isEmpty(LiveDataManager.getInstance().getRoomModel().stream_url)) {
                streamingProfile.setPublishUrl(LiveDataManager.getInstance().getRoomModel().stream_url);
            }
        } catch (URISyntaxException e) {
        }
        streamingManager.setStreamingProfile(streamingProfile);

        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The check runs on the executor thread, so a task queued before the fragment
                    // became inactive does nothing.
                    if (!isActive()) {
                        return;
                    }
                    postSafeRunOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getHostFragment().setLoadingVisibility(View.VISIBLE);
                            getHostFragment().setLiveInactive();
                        }
                    });
                    // startStreaming runs on the executor thread, while the loading view and
                    // inactive state are posted to the UI thread first.
                    streamingManager.startStreaming();
                }
            });
        }
    }

    public void resetStreamingUi() {
        stopStreaming();
        getHostFragment().setLiveActive();
        getHostFragment().setLoadingVisibility(View.GONE);
    }

    public void scheduleStopConnecting(long TimeDelay) {
        // Removing the task first keeps only one stop pending. A new call restarts the delay and
        // does not add a second stop.
        AppInfo.getUIHandler().removeCallbacks(stopConnectingTask);
        AppInfo.getUIHandler().postDelayed(stopConnectingTask, TimeDelay);
    }

    public void cancelStopConnecting() {
        AppInfo.getUIHandler().removeCallbacks(stopConnectingTask);
    }

    /**
     * Leaves the room's chat room once the live is over.
     */
    public void exitRoom() {
        String roomId = LiveDataManager.getInstance().getRoomId();
        NimOnlineStateEventManager.observeChatRoom(roomId, false);
        ChatManager.getInstance().leaveLiveChat(LiveDataManager.getInstance().getSessionType(), roomId, null);
    }

    /**
     * Drops what would outlive the fragment: the pending stop and the publish/reconnect thread.
     */
    public void releasePlayer() {
        cancelStopConnecting();
        if (null != executor) {
            executor.shutdownNow();
            executor = null;
        }
    }

    private void waitForNetworkAndReconnect() {
        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Sleeps in 2-second steps until the network is back or the counter reaches
                    // 15000. With no network the loop ends at 16000, after 8 sleeps. With network
                    // present it ends at 2000 and reconnects after one sleep. An interrupt, such
                    // as the one shutdownNow sends, ends the task with no reconnect.
                    long cnt = 0;
                    do {
                        cnt += 2000;
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }
                    } while (!NetUtil.isNetworkAvailable() && cnt < 15 * 1000);
                    // The stop is posted to the UI handler with no delay, so StopConnecting runs
                    // on the UI thread and not on this executor thread.
                    if (cnt >= 15 * 1000) {
                        //停止连接
                        scheduleStopConnecting(0L);
                    } else {
                        //tryAgain
                        streamingManager.startStreaming();
                    }
                }
            });
        }
    }

    class StopConnecting implements Runnable {
        @Override
        public void run() {
            // Stops the stream, resets the live views, closes the room and reports its end. It
            // then shuts down the executor, so no queued reconnect or publish can start the stream
            // again.
            streamingManager.stopStreaming();
            getHostFragment().setLiveActive();
            getHostFragment().setLoadingVisibility(View.GONE);

            final LiveRoomCloseModel closeModel = new LiveRoomCloseModel();
            getHostFragment().finishLiveRoom(closeModel, true);
            getHostFragment().reportLiveEnd();

            if (null != executor) {
                executor.shutdownNow();
                executor = null;
            }
        }
    }

    @Override
    public void onSurfaceCreated() {
        // The surface callbacks pass GL lifecycle events on to the tracker only while it exists.
        if (null != trackerWrapper) {
            trackerWrapper.onSurfaceCreated(getContext());
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        // The tracker gets both the surface size and the camera preview size from cameraSetting.
        if (null != trackerWrapper) {
            trackerWrapper.onSurfaceChanged(width, height,
                    cameraSetting.getCameraPreviewWidth(),
                    cameraSetting.getCameraPreviewHeight());
        }
    }

    @Override
    public void onSurfaceDestroyed() {
        if (null != trackerWrapper) {
            trackerWrapper.onSurfaceDestroyed();
        }
    }

    @Override
    public int onDrawFrame(int texId, int texWidth, int texHeight, float[] transformMatrix) {
        if (null != trackerWrapper) {
            // The tracker may return a different texture, and the returned id is what gets
            // encoded.
            texId = trackerWrapper.drawTexture(texId, texWidth, texHeight);

            if (null == frameBuffer || frameBuffer.length != texWidth * texHeight * 3 / 2) {
                // Allocated at the first drawn frame and again whenever the frame size changes. The
                // size is width × height × 3 / 2. For example, 544 × 960 = 522240, so the buffer is
                // 783360 bytes.
                frameBuffer = new byte[texWidth * texHeight * 3 / 2];
            }

            trackerWrapper.readFrame(previewSurfaceView.getContext(), texId, texWidth, texHeight, frameBuffer);
        }

        return texId;
    }

    @Override
    public boolean onPreviewFrame(byte[] data, int width, int height, int rotation, int fmt, long ts) {
        // Replaces the raw preview bytes with the tracker's processed frame, so the stream carries
        // the beauty effect. No copy is made when skipPreviewCopy is set, when the tracker is off,
        // or when the buffer is smaller than the frame.
        if (!skipPreviewCopy && null != trackerWrapper && null != frameBuffer && frameBuffer.length >= data.length) {
            System.arraycopy(frameBuffer, 0, data, 0, data.length);
        }
        return false;
    }

    /**
     * Public and false by default. When true, onPreviewFrame sends the camera bytes unchanged.
     */
    public boolean skipPreviewCopy;

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        // Capture stops here and restarts in onResume. The tracker is paused and resumed in the
        // same pair.
        streamingManager.stopCapture();
        if (null != trackerWrapper) {
            trackerWrapper.onPause(getActivity());
        }
        // While the host has a refresh pending, the chat session stays open.
        if (!getHostFragment().pendingRefresh) {
            ChatManager.getInstance().onSessionClosed(LiveDataManager.getInstance().getSessionType(), LiveDataManager.getInstance().getRoomId());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the streaming manager and then the tracker. Any later call on the manager
        // follows this release.
        streamingManager.destroy();
        if (null != trackerWrapper) {
            trackerWrapper.onDestroy(getActivity());
        }
    }
}
