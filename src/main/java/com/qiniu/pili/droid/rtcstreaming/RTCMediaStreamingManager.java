/*
 * Sits between the camera and microphone capture of a MediaStreamingManager and a ConferenceCore
 * room, and decides for each frame whether captured media goes to the conference or straight into
 * the outgoing stream. prepare registers this object as the preview, audio-source and state
 * callback, so every captured video frame passes through onPreviewFrame and every audio buffer
 * through onAudioSourceAvailable. While a conference runs, captured media feeds the conference.
 * When streaming is also on, the conference's mixed video and audio come back through the mix
 * callbacks and are pushed into the stream. The volatile flags streaming, conferencing and active
 * gate both paths. The calls go in this order: prepare, startCapture, wait for the READY state,
 * then startStreaming and/or the conference start.
 */
package com.qiniu.pili.droid.rtcstreaming;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.opengl.GLSurfaceView;

import com.qiniu.pili.droid.rtcstreaming.core.ConferenceCore;
import com.qiniu.pili.droid.rtcstreaming.common.FrameRecorder;
import com.qiniu.pili.droid.rtcstreaming.common.RtcLogger;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.AudioSourceCallback;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting.CAMERA_FACING_ID;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.MicrophoneStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamingEnv;
import com.qiniu.pili.droid.streaming.StreamingPreviewCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingProfile.VideoEncodingSize;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;
import com.qiniu.pili.droid.streaming.SurfaceTextureCallback;
import com.qiniu.pili.droid.streaming.WatermarkSetting;
import com.qiniu.pili.droid.streaming.av.common.PLFourCC;
import com.qiniu.pili.droid.streaming.processing.image.ImageProcessor;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class RTCMediaStreamingManager implements AudioSourceCallback, StreamingPreviewCallback, StreamingStateChangedListener {
    /**
     * Held by stopStreaming while it clears active, and by the direct-to-stream audio path while
     * it checks the flags, so an audio buffer is not pushed halfway through a stop.
     */
    private final Object lock = new Object();

    /**
     * streaming and conferencing record which outputs are on, and active is the gate every frame
     * path checks. When one output stops, active is reset to whether the other is still on. An
     * IOERROR or DISCONNECTED state clears it.
     */
    private volatile boolean streaming = false;
    private volatile boolean conferencing = false;
    private volatile boolean active = false;
    private volatile boolean muted = false;
    private volatile boolean encodingMirror = false;

    private boolean cameraMode = true;
    private boolean cameraReady = false;
    private boolean frontCameraMirror = false;

    private int outputWidth;
    private int outputHeight;
    /**
     * True when the profile has no image size; onPreviewFrame then skips swapping width and height
     * for rotated frames.
     */
    private boolean imageSizeUnset;
    /**
     * Preview geometry, rotation and format the current imageProcessor was built for; any change
     * rebuilds it.
     */
    private int lastPreviewWidth;
    private int lastPreviewHeight;
    private int lastRotation;
    private int lastFormat;
    /**
     * Direct buffers handed to the image processor; they are reused and only grow, never shrink.
     */
    private ByteBuffer inputBuffer;
    private ByteBuffer outputBuffer;
    private ImageProcessor imageProcessor;
    private boolean frameMixedEnabled = false;

    private StreamingProfile streamingProfile;
    private StreamingProfile.ENCODING_ORIENTATION encodingOrientation;
    private CameraStreamingSetting cameraSetting;
    private RTCConferenceStateChangedListener conferenceStateListener;
    private StreamingStateChangedListener streamingStateListener;
    private StreamingPreviewCallback previewCallback;
    private AudioSourceCallback audioSourceCallback;
    private WatermarkSetting watermarkSetting;
    private CAMERA_FACING_ID cameraFacingId;
    private RTCFrameMixedCallback frameMixedCallback;

    private int previewWidth = 0;
    private int previewHeight = 0;

    private FrameRecorder frameRecorder = new FrameRecorder();

    /**
     * Receives the conference's mixed frame and, while streaming and active, pushes it into the
     * stream as a frame with rotation 0, mirrored when the front camera is in use. The timestamp
     * is multiplied by 1,000,000, so 5 becomes 5,000,000. When a frame-mixed callback is enabled
     * it gets the frame first, and the stream step is skipped if streaming is off.
     */
    private ConferenceCore.MixVideoCallback mixVideoCallback = new ConferenceCore.MixVideoCallback() {

        @Override
        public void onMixVideoFrame(byte[] data, int width, int height, int rotation, boolean mirror, int format, long timestamp) {

            timestamp *= 1000 * 1000;

            if (frameMixedCallback != null && frameMixedEnabled) {
                frameMixedCallback.onMixedVideoFrame(data, width, height, format, timestamp);

                if (!isStreaming()) {
                    return;
                }
            }

            if (!streaming || !active) {
                return;
            }

            RtcLogger.logger.debug("RTCMediaStreaming", "on mix video " + width + " x " + height + ", " + rotation + ", " + format + ", pts = " + timestamp);

            byte[] mixedData = data;
            int mixedFormat = 0;
            // The encoder wants NV12, so the frame is repacked with convertNv12. Otherwise format
            // 0 maps to I420 and any other value maps to NV21.
            if (nv12Input) {
                mixedData = convertNv12(data, null, width, height);
                mixedFormat = PLFourCC.FOURCC_NV12;
            } else {
                mixedFormat = format == 0 ? PLFourCC.FOURCC_I420 : PLFourCC.FOURCC_NV21;
            }

            // Records the mixed frame here because onPreviewFrame skips recording while both the
            // conference and streaming are on.
            frameRecorder.record(mixedData, width, height, rotation, mixedFormat);

            mediaStreamingManager.inputVideoFrame(mixedData, width, height, 0, cameraFacingId == CAMERA_FACING_ID.CAMERA_FACING_FRONT, mixedFormat, timestamp);
        }
    };

    // Interleaves the I420 U and V planes into the single UV plane of NV12.
    private byte[] convertNv12(byte[] input, byte[] out, int width, int height) {
        if (out == null) {
            out = new byte[input.length];
        }

        // Example with width 4, height 2: yLen is 8 and vStart is 10. The loop reads U bytes 8–9
        // and V bytes 10–11 and writes U0,V0,U1,V1 into bytes 8–11. The input must hold at least
        // yLen * 3 / 2 bytes, and a null out is allocated at the input's length.
        int yLen = width * height;
        System.arraycopy(input, 0, out, 0, yLen);
        int vStart = yLen + yLen / 4;
        int uv = vStart;
        int des = yLen;

        for (int i = yLen; i < vStart; i++) {
            out[des + 1] = input[uv];
            out[des] = input[i];

            des += 2;
            uv++;
        }

        return out;
    }

    /**
     * Audio counterpart of mixVideoCallback: the timestamp is scaled by 1,000,000 and the mixed
     * audio is pushed into the stream only while streaming and active.
     */
    private ConferenceCore.MixAudioCallback mixAudioCallback = new ConferenceCore.MixAudioCallback() {
        @Override
        public void onMixAudioFrame(byte[] data, int numberOfFrames, long timestamp) {
            timestamp *= 1000 * 1000;

            if (frameMixedCallback != null && frameMixedEnabled) {
                frameMixedCallback.onMixedAudioFrame(data, timestamp);

                if (!isStreaming()) {
                    return;
                }
            }

            // Zeroing happens after the frame-mixed callback has run, so that callback sees the
            // samples before they are cleared.
            if (muted) {
                Arrays.fill(data, (byte) 0);
            }

            if (streaming && active) {
                RtcLogger.logger.debug("RTCMediaStreaming", "output audio timestamp = " + timestamp);
                mediaStreamingManager.inputAudioFrame(data, timestamp, false);
            }
        }
    };

    /**
     * Set in the constructor when the device's AVC encoder takes semi-planar input; I420 frames
     * are then repacked to NV12 before they reach the stream.
     */
    private boolean nv12Input;

    /**
     * Returns the first encoder in MediaCodecList that lists the MIME type (case-insensitive
     * match), or null if there is none.
     */
    private static MediaCodecInfo findEncoder(String mime) {
        int codecCount = MediaCodecList.getCodecCount();
        for (int i = 0; i < codecCount; i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (!info.isEncoder()) {
                continue;
            }

            String[] types = info.getSupportedTypes();
            for (String type : types) {
                if (type.equalsIgnoreCase(mime)) {
                    return info;
                }
            }
        }

        return null;
    }

    /**
     * Returns the pair {codec color format, matching fourcc} for the first color format the
     * encoder lists that colorFormatToFourcc recognises, or null if none match.
     */
    private static int[] findColorFormat(MediaCodecInfo codecInfo, String mimeType) {
        int[] ret = new int[2];

        MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mimeType);
        for (int i = 0; i < capabilities.colorFormats.length; i++) {
            int fourcc = colorFormatToFourcc(capabilities.colorFormats[i]);
            if (fourcc != -1) {
                ret[0] = capabilities.colorFormats[i];
                ret[1] = fourcc;
                return ret;
            }
        }

        RtcLogger.logger.error("RTCMediaStreaming", "couldn't find a good color format for " + codecInfo.getName() + " / " + mimeType);
        return null;
    }

    /**
     * Only YUV420 planar (to I420) and semi-planar (to NV12) are recognised; any other format
     * gives -1.
     */
    private static int colorFormatToFourcc(int colorFormat) {
        switch (colorFormat) {
            case CodecCapabilities.COLOR_FormatYUV420Planar:
                return PLFourCC.FOURCC_I420;
            case CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                return PLFourCC.FOURCC_NV12;
            default:
                break;
        }

        return -1;
    }

    ConferenceCore conferenceCore;

    private MediaStreamingManager mediaStreamingManager;

    public RTCMediaStreamingManager(Context ctx, GLSurfaceView glSurfaceView, AVCodecType avCodecType) {
        // A GLSurfaceView is required because this manager is always built in camera mode.
        if (glSurfaceView == null) {
            throw new IllegalArgumentException("Error, GLSurfaceView Cannot be null!");
        }

        cameraMode = true;

        // The other hardware video modes are switched to YUV input, because this class feeds the
        // encoder processed YUV frames itself instead of using the camera surface.
        if (avCodecType == AVCodecType.HW_VIDEO_WITH_HW_AUDIO_CODEC || avCodecType == AVCodecType.HW_VIDEO_SURFACE_AS_INPUT_WITH_HW_AUDIO_CODEC) {
            avCodecType = AVCodecType.HW_VIDEO_YUV_AS_INPUT_WITH_HW_AUDIO_CODEC;
        }

        // Probes the AVC encoder to decide whether frames must be repacked to NV12 before
        // encoding.
        if (avCodecType == AVCodecType.HW_VIDEO_YUV_AS_INPUT_WITH_HW_AUDIO_CODEC) {
            MediaCodecInfo info = findEncoder(MediaFormat.MIMETYPE_VIDEO_AVC);
            if (info == null) {
                RtcLogger.logger.error("RTCMediaStreaming", "Unable to find an appropriate codec for " + MediaFormat.MIMETYPE_VIDEO_AVC);
                return;
            }

            int[] colorFormat = findColorFormat(info, MediaFormat.MIMETYPE_VIDEO_AVC);
            if(colorFormat == null) {
                RtcLogger.logger.error("RTCMediaStreaming", "Unable to find an appropriate colorFormat for " + MediaFormat.MIMETYPE_VIDEO_AVC);
                return;
            }

            nv12Input = colorFormat[1] == PLFourCC.FOURCC_NV12;
        }

        conferenceCore = new ConferenceCore(true);
        mediaStreamingManager = new MediaStreamingManager(ctx, glSurfaceView, avCodecType);
        RtcLogger.logger.info("RTCMediaStreaming", "create RTCMediaStreamingManager encodingType = " + avCodecType);
    }

    /**
     * Sets up StreamingEnv with the application context before ConferenceCore.init and returns
     * that init's result code.
     */
    public static int init(Context context, final String appId, final String appKey, final int connectTimeout, final String serverZone, final String listener) {
        RtcLogger.logger.info("RTCMediaStreaming", "init");
        StreamingEnv.init(context.getApplicationContext());
        return ConferenceCore.init(context, appId, appKey, connectTimeout, serverZone, listener);
    }

    public static int init(Context context, final int connectTimeout) {
        return init(context.getApplicationContext(), connectTimeout, null);
    }

    public static int init(Context context, final int connectTimeout, final String listener) {
        return init(context, "YOUR_APP_KEY", "YOUR_APP_SECRET", connectTimeout, "", listener);
    }

    public void setConferenceRect(int left, int top, int right, int bottom) {
        conferenceCore.setConferenceRect(left, top, right, bottom);
    }

    /**
     * Passes no watermark.
     */
    public boolean prepare(CameraStreamingSetting cameraStreamingSetting, MicrophoneStreamingSetting microphoneStreamingSetting, StreamingProfile streamingProfile) {
        return prepare(cameraStreamingSetting, microphoneStreamingSetting, null, streamingProfile);
    }

    /**
     * Validates the camera setting against camera mode, makes this object the sink for captured
     * frames, audio and state, and works out the encoding size shared with the conference. Returns
     * the underlying manager's prepare result.
     */
    public boolean prepare(CameraStreamingSetting cameraStreamingSetting, MicrophoneStreamingSetting microphoneStreamingSetting, WatermarkSetting watermarkSetting, StreamingProfile streamingProfile) {
        RtcLogger.logger.info("RTCMediaStreaming", "prepare");
        if (cameraMode && cameraStreamingSetting == null) {
            throw new IllegalArgumentException("CameraStreamingSetting can't be NULL !");
        }

        if ((!cameraMode && cameraStreamingSetting != null)) {
            throw new IllegalArgumentException("Pure audio streaming can not set CameraStreamingSetting !");
        }

        mediaStreamingManager.setStreamingStateListener(this);
        cameraSetting = cameraStreamingSetting;
        if (cameraMode && cameraStreamingSetting != null) {
            // Frames are only captured and handed to onPreviewFrame; this class does the
            // processing and encoding input itself.
            cameraStreamingSetting.setCaptureCameraFrameOnly(true);
            frontCameraMirror = cameraStreamingSetting.isFrontCameraMirror();
            encodingMirror = false;
            // Encoding mirror starts as the setting's front-camera mirror, and only for a
            // front-facing camera.
            if (cameraStreamingSetting.getCameraFacingId() == CAMERA_FACING_ID.CAMERA_FACING_FRONT) {
                encodingMirror = frontCameraMirror;
            }

            mediaStreamingManager.setStreamingPreviewCallback(this);
        }

        if (microphoneStreamingSetting == null) {
            // With no microphone setting, a default one with Bluetooth SCO disabled is used.
            microphoneStreamingSetting = new MicrophoneStreamingSetting();
            microphoneStreamingSetting.setBluetoothSCOEnabled(false);
        }

        microphoneStreamingSetting.setCaptureAudioFrameOnly(true);
        mediaStreamingManager.setAudioSourceCallback(this);

        this.streamingProfile = streamingProfile;
        if (streamingProfile != null && cameraStreamingSetting != null) {
            encodingOrientation = streamingProfile.getEncodingOrientation();
            VideoEncodingSize videoEncodingSize = streamingProfile.getVideoEncodingSize(cameraStreamingSetting.getPrvSizeRatio());
            outputWidth = videoEncodingSize.width;
            outputHeight = videoEncodingSize.height;
            imageSizeUnset = false;
            if (streamingProfile.getImageSize() == null) {
                imageSizeUnset = true;
            }

            // Landscape takes the larger side as width. For example, 720x1280 gives 1280x720 for
            // LAND and 720x1280 otherwise.
            if (encodingOrientation == StreamingProfile.ENCODING_ORIENTATION.LAND) {
                conferenceCore.setEncodingSize(Math.max(videoEncodingSize.width, videoEncodingSize.height), Math.min(videoEncodingSize.width, videoEncodingSize.height));
            } else {
                conferenceCore.setEncodingSize(Math.min(videoEncodingSize.width, videoEncodingSize.height), Math.max(videoEncodingSize.width, videoEncodingSize.height));
            }
        }

        this.watermarkSetting = watermarkSetting;
        return mediaStreamingManager.prepare(cameraStreamingSetting, microphoneStreamingSetting, watermarkSetting, streamingProfile, true);
    }

    /**
     * Starts the microphone, then resumes the camera; only the resume result decides the return
     * value.
     */
    public boolean startCapture() {
        RtcLogger.logger.info("RTCMediaStreaming", "startCapture...");
        mediaStreamingManager.startMicrophoneRecording();
        if (mediaStreamingManager.resume()) {
            RtcLogger.logger.info("RTCMediaStreaming", "startCapture success !");
            return true;
        } else {
            RtcLogger.logger.info("RTCMediaStreaming", "startCapture failed !");
            return false;
        }
    }

    public void stopCapture() {
        RtcLogger.logger.info("RTCMediaStreaming", "stopCapture...");
        // Streaming is stopped before capture pauses so no frames are pushed into a stopped
        // pipeline. cameraReady is reset so startStreaming refuses until the next READY state.
        stopStreaming();
        mediaStreamingManager.pause();
        mediaStreamingManager.stopMicrophoneRecording();

        cameraReady = false;
        RtcLogger.logger.info("RTCMediaStreaming", "stopCapture success !");
    }

    public void destroy() {
        RtcLogger.logger.info("RTCMediaStreaming", "destroy");
        mediaStreamingManager.destroy();
        conferenceCore.destroy();
        releaseImageProcessor();
    }

    public boolean isStreaming() {
        return streaming;
    }

    /**
     * Fails until the READY state has been seen. If a conference is running, the mix callbacks are
     * switched on so the mixed output reaches the stream, and the stream is stopped again when
     * that fails. The flags are set only after every step has succeeded.
     */
    public boolean startStreaming() {
        RtcLogger.logger.info("RTCMediaStreaming", "startStreaming...");
        if (cameraMode && !cameraReady) {
            RtcLogger.logger.error("RTCMediaStreaming", "camera not ready.");
            return false;
        }

        if (!mediaStreamingManager.startStreaming()) {
            RtcLogger.logger.error("RTCMediaStreaming", "failed to startStreaming ! ");
            return false;
        }

        if (conferencing) {
            int result = setMixCallbackEnabled(true);
            if (result != 0) {
                RtcLogger.logger.error("RTCMediaStreaming", "setMixCallbackEnabled failed: " + result);
                mediaStreamingManager.stopStreaming();
                return false;
            }
        }

        streaming = true;
        active = true;
        RtcLogger.logger.info("RTCMediaStreaming", "startStreaming success !");
        return true;
    }

    public boolean stopStreaming() {
        RtcLogger.logger.info("RTCMediaStreaming", "stopStreaming...");
        mediaStreamingManager.stopStreaming();
        // Cleared under the lock so a concurrent audio buffer either finishes its push first or
        // sees the stream as inactive.
        synchronized (lock) {
            active = false;
        }
        setMixCallbackEnabled(false);

        streaming = false;
        // The gate stays open while a conference is still running, so conference input continues.
        active = conferencing;
        RtcLogger.logger.info("RTCMediaStreaming", "stopStreaming success !");
        return true;
    }

    /**
     * Called from the conference start callbacks once the core reports success. The mix callbacks
     * are enabled first when already streaming, then the room is joined. On any failure the
     * callback is notified with the error code and false is returned, which makes the start
     * callbacks leave the room.
     */
    boolean startConferenceInternal(RTCStartConferenceCallback callback) {
        RtcLogger.logger.info("RTCMediaStreaming", "startConferenceInternal...");
        if (streaming) {
            int result = setMixCallbackEnabled(true);
            if (result != 0) {
                notifyConferenceResult(callback, result);
                return false;
            }
        }

        int result = conferenceCore.joinRoom();
        if (result != 0) {
            RtcLogger.logger.error("RTCMediaStreaming", "joinRoom failed !");
            setMixCallbackEnabled(false);
            notifyConferenceResult(callback, result);
            return false;
        }

        conferencing = true;
        active = true;
        RtcLogger.logger.info("RTCMediaStreaming", "joinRoom success !");
        notifyConferenceResult(callback, 0);

        return true;
    }

    /**
     * A null callback is ignored; result 0 means success and any other value is passed on as the
     * failure code.
     */
    void notifyConferenceResult(RTCStartConferenceCallback callback, int result) {
        if (callback == null) {
            return;
        }

        if (result == 0) {
            callback.onSuccess();
        } else {
            callback.onFailure(result);
        }
    }

    public void stopConference() {
        RtcLogger.logger.info("RTCMediaStreaming", "stopConference...");
        // Closing the gate first stops the frame paths from feeding the room while it is being
        // quit.
        active = false;
        if (conferencing) {
            setMixCallbackEnabled(false);
            conferenceCore.quitRoom();
            conferenceCore.leaveRoom();
        }

        conferencing = false;
        active = streaming;
        RtcLogger.logger.info("RTCMediaStreaming", "stopConference success !");
    }

    /**
     * Synchronized and idempotent: it acts only when the core's mix state differs from the request
     * and returns 0 when nothing changes. Enabling turns on the core's mix data callback before
     * registering the handlers. Disabling unregisters them before turning it off.
     */
    private synchronized int setMixCallbackEnabled(boolean enabled) {
        int ret = 0;

        if (enabled && !conferenceCore.isMixEnabled()) {
            ret = conferenceCore.enableMixDataCallback();
            if (ret != 0) {
                RtcLogger.logger.error("RTCMediaStreaming", "failed to setMixDataCallbackEnabled !");
                return ret;
            }

            conferenceCore.setMixVideoCallback(mixVideoCallback);
            conferenceCore.setMixAudioCallback(mixAudioCallback);
        } else if (!enabled && conferenceCore.isMixEnabled()) {
            conferenceCore.setMixVideoCallback((ConferenceCore.MixVideoCallback) null);
            conferenceCore.setMixAudioCallback((ConferenceCore.MixAudioCallback) null);
            ret = conferenceCore.disableMixDataCallback();
        }

        return ret;
    }

    public boolean turnLightOff() {
        return mediaStreamingManager.turnLightOff();
    }

    public boolean turnLightOn() {
        return mediaStreamingManager.turnLightOn();
    }

    /**
     * @param facingId expect camera FacingId
     */
    public boolean switchCamera(CAMERA_FACING_ID facingId) {
        // The stored facing and mirror state change only when the switch succeeds; a front camera
        // takes its mirror from the prepared setting.
        RtcLogger.logger.info("RTCMediaStreaming", "switchCamera " + facingId);
        if (!mediaStreamingManager.switchCamera(facingId)) {
            RtcLogger.logger.error("RTCMediaStreaming", "failed to switch camera !");
            return false;
        }

        cameraFacingId = facingId;
        encodingMirror = false;
        if (cameraFacingId == CAMERA_FACING_ID.CAMERA_FACING_FRONT) {
            encodingMirror = frontCameraMirror;
        }

        return true;
    }

    private boolean isEncodingMirror() {
        return encodingMirror;
    }

    public boolean setEncodingMirror(boolean shouldMirror) {
        RtcLogger.logger.info("RTCMediaStreaming", "setEncodingMirror: " + shouldMirror);
        encodingMirror = shouldMirror;
        return true;
    }

    public void setConferenceOptions(RTCConferenceOptions options) {
        RtcLogger.logger.info("RTCMediaStreaming", "setConferenceOptions");
        conferenceCore.setConferenceOptions(options);
    }

    /**
     * A null profile throws. Changing orientation while streaming or conferencing is refused, and
     * the whole profile is dropped, not just the orientation. When the orientation is unchanged,
     * the output size is not recomputed and the profile only goes to the underlying manager.
     */
    public void setStreamingProfile(StreamingProfile profile) {
        RtcLogger.logger.info("RTCMediaStreaming", "setStreamingProfile");
        if (profile == null) {
            throw new IllegalArgumentException("Illegal profile:" + profile);
        }

        boolean changeOfOrientation = false;
        if (encodingOrientation != profile.getEncodingOrientation()) {
            changeOfOrientation = true;
        }

        if (changeOfOrientation && (streaming || conferencing)) {
            RtcLogger.logger.error("RTCMediaStreaming", "can not change orientation when streaming or conference started!!!");
            return;
        }

        if (changeOfOrientation && cameraSetting != null) {
            encodingOrientation = profile.getEncodingOrientation();
            VideoEncodingSize videoEncodingSize = profile.getVideoEncodingSize(cameraSetting.getPrvSizeRatio());
            outputWidth = videoEncodingSize.width;
            outputHeight = videoEncodingSize.height;
            // Forces the processor to be rebuilt with the new output size on the next frame.
            lastPreviewWidth = -1;

            if (encodingOrientation == StreamingProfile.ENCODING_ORIENTATION.LAND) {
                conferenceCore.setEncodingSize(Math.max(videoEncodingSize.width, videoEncodingSize.height), Math.min(videoEncodingSize.width, videoEncodingSize.height));
            } else {
                conferenceCore.setEncodingSize(Math.min(videoEncodingSize.width, videoEncodingSize.height), Math.max(videoEncodingSize.width, videoEncodingSize.height));
            }
        }

        mediaStreamingManager.setStreamingProfile(profile);
    }

    public void setLogEnabled(boolean enabled) {
        if (mediaStreamingManager != null) {
            mediaStreamingManager.setNativeLoggingEnabled(enabled);
        }

        if (conferenceCore == null) {
            return;
        }

        // Log level 2 when enabled, 4 when disabled.
        if (enabled) {
            conferenceCore.setLogLevel(2);
        } else {
            conferenceCore.setLogLevel(4);
        }
    }

    public final void setPreviewCallback(StreamingPreviewCallback callback) {
        previewCallback = callback;
    }

    public final void setSurfaceTextureCallback(SurfaceTextureCallback callback) {
        mediaStreamingManager.setSurfaceTextureCallback(callback);
    }

    public final void setStreamingStateListener(StreamingStateChangedListener listener) {
        streamingStateListener = listener;
    }

    public final void setStreamingSessionListener(StreamingSessionListener listener) {
        mediaStreamingManager.setStreamingSessionListener(listener);
    }

    private void releaseImageProcessor() {
        if (imageProcessor != null) {
            imageProcessor.release();
            imageProcessor = null;
        }
    }

    private byte[] audioBuffer;
    @Override
    public boolean onPreviewFrame(byte[] data, int width, int height, int rotation, int format, long timestamp) {
        // Nothing is processed until streaming or a conference has started.
        if (!streaming && !conferencing) {
            return true;
        }

        if (previewWidth != width || previewHeight != height) {
            RtcLogger.logger.info("RTCMediaStreaming", "onPreviewFrame " + width + " x " + height + ", " + rotation + ", " + format);
            previewWidth = width;
            previewHeight = height;
        }

        if(previewCallback != null) {
            previewCallback.onPreviewFrame(data, width, height, rotation, format, timestamp);
        }

        // When both are on, the mixed-video callback records the output frame instead.
        if (!(conferencing && streaming)) {
            frameRecorder.record(data, width, height, rotation, format);
        }

        // Without a profile the conference's own size is used; -1 from it means that size is not
        // known yet.
        int processWidth = streamingProfile == null ? conferenceCore.getConferenceWidth() : outputWidth;
        int processHeight = streamingProfile == null ? conferenceCore.getConferenceHeight() : outputHeight;
        int convertToFormat = PLFourCC.FOURCC_I420;

        if (processWidth == -1 || processHeight == -1) {
            RtcLogger.logger.error("RTCMediaStreaming", "Failed to get conference size!!!");
            return false;
        }

        // Sideways frames get width as the smaller side, so 1280x720 at rotation 90 becomes
        // 720x1280. This is skipped when the profile has no image size.
        if (rotation == 90 || rotation == 270) {
            if (!imageSizeUnset) {
                int tmp = Math.min(processWidth, processHeight);
                processHeight = Math.max(processWidth, processHeight);
                processWidth = tmp;
            }
        }

        // The processor is rebuilt only when preview size, rotation or format changes;
        // setStreamingProfile forces a rebuild through lastPreviewWidth.
        if (lastPreviewWidth != width || lastPreviewHeight != height
                || lastRotation != rotation || lastFormat != format) {
            releaseImageProcessor();
            imageProcessor = new ImageProcessor();
            imageProcessor.initYUVProcessor(watermarkSetting, false, width, height, -1, -1, 0, 0, processWidth, processHeight, rotation, format, convertToFormat, false);
            imageProcessor.setYuvFilterMode(0);

            lastPreviewWidth = width;
            lastPreviewHeight = height;
            lastRotation = rotation;
            lastFormat = format;
        }

        // Both buffers are sized by the input length, which also bounds the converted output.
        if (inputBuffer == null || inputBuffer.capacity() < data.length) {
            inputBuffer = ByteBuffer.allocateDirect(data.length);
        }

        if (outputBuffer == null || outputBuffer.capacity() < data.length) {
            outputBuffer = ByteBuffer.allocateDirect(data.length);
        }

        inputBuffer.clear();
        outputBuffer.clear();
        inputBuffer.put(data);

        // For the front camera the flag is inverted: with encoding mirror off, a front-camera
        // frame is flipped.
        boolean mirrorFlag = cameraFacingId == CAMERA_FACING_ID.CAMERA_FACING_FRONT ? !isEncodingMirror() : isEncodingMirror();
        int size = -1;
        if (imageProcessor != null) {
            size = imageProcessor.convertYUV(inputBuffer, data.length, outputBuffer, mirrorFlag);
        }

        byte[] outputData = null;
        // When conversion returns no data, the raw frame and its length are used instead.
        if (size > 0) {
            outputData = new byte[size];
            outputBuffer.get(outputData, 0, size);
        } else {
            size = data.length;
        }

        RtcLogger.logger.debug("RTCMediaStreaming", "input video " + processWidth + " x " + processHeight + ", " + rotation + ", " + format + ", timestamp = " + timestamp);
        // convertToFormat is I420 here, so the conference gets format flag 0, which the
        // mixed-video callback maps back to I420.
        boolean nv21 = convertToFormat == PLFourCC.FOURCC_NV21;
        if (conferencing && active) {
            if (outputData == null) {
                outputData = data;
            }

            conferenceCore.inputVideoFrame(outputData, size, processWidth, processHeight, 0, false, nv21 ? 1 : 0, timestamp);
        } else {
            if (outputData == null) {
                outputData = data;
            }

            int dataType = convertToFormat;
            if (nv12Input) {
                outputData = convertNv12(outputData, null, processWidth, processHeight);
                dataType = PLFourCC.FOURCC_NV12;
            }


            if (streaming && active) {
                mediaStreamingManager.inputVideoFrame(outputData, processWidth, processHeight, 0, false, dataType, timestamp);
            }
        }

        return true;
    }

    @Override
    public void onAudioSourceAvailable(ByteBuffer audioSourceBuffer, int size, long timeStamp, boolean isEof) {
        if (audioSourceCallback != null) {
            audioSourceCallback.onAudioSourceAvailable(audioSourceBuffer, size, timeStamp, isEof);
        }

        RtcLogger.logger.debug("RTCMediaStreaming", "input audio timestamp = " + timeStamp);
        // The conference path copies into a reused array that is reallocated only when the size
        // changes; the stream path hands over the buffer directly.
        if (conferencing && active) {
            if (audioBuffer == null || audioBuffer.length != size) {
                audioBuffer = new byte[size];
            }
            audioSourceBuffer.get(audioBuffer, 0, size);

            conferenceCore.inputAudioFrame(audioBuffer, size, timeStamp);
        } else {
            synchronized (lock) {
                if (streaming && active) {
                    mediaStreamingManager.inputAudioFrame(audioSourceBuffer, size, timeStamp, false);
                }
            }
        }
    }

    @Override
    public void onStateChanged(StreamingState streamingState, Object extra) {
        RtcLogger.logger.info("RTCMediaStreaming", "onStateChanged: " + streamingState);
        switch (streamingState) {
            // READY records the camera facing used for mirroring and unlocks startStreaming.
            case READY:
                if (cameraMode && cameraSetting != null) {
                    cameraFacingId = cameraSetting.getCameraFacingId();
                }
                cameraReady = true;
                if (conferenceStateListener != null) {
                    conferenceStateListener.onConferenceStateChanged(RTCConferenceState.READY, 0);
                }
                break;
            case IOERROR:
            case DISCONNECTED:
                // Closes the gate for both frame paths; it opens again only on a later start.
                active = false;
                break;
            case AUDIO_RECORDING_FAIL:
                if (conferenceStateListener != null) {
                    conferenceStateListener.onConferenceStateChanged(RTCConferenceState.AUDIO_RECORDING_FAIL, 0);
                }
                break;
            case OPEN_CAMERA_FAIL:
                if (conferenceStateListener != null) {
                    conferenceStateListener.onConferenceStateChanged(RTCConferenceState.OPEN_CAMERA_FAIL, 0);
                }
                break;
            default:
                break;
        }

        // Every state is forwarded to the user's listener after internal handling.
        if (streamingStateListener != null) {
            streamingStateListener.onStateChanged(streamingState, extra);
        }
    }
}
