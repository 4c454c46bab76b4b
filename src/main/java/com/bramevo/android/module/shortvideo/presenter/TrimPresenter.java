/*
 * Runs a video trim screen. initPlayer reads a CommonModel and saved trim state from the
 * constructor bundle or the view's arguments, builds a TrimDataModel, caps the allowed length by
 * user type, sizes the surface view to the video's aspect ratio, and creates a preview editor and
 * a trimmer. Slider callbacks map frame positions to millisecond times kept in trimData, and
 * clampTrimRange keeps the selection between the minimum and maximum length. Preview loops the
 * selected range through a 100 ms handler poll. A trim click runs an accurate trim and opens
 * EditFragment with request code 2, and onActivityResult closes this screen when that child asks.
 */
package com.bramevo.android.module.shortvideo.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bramevo.android.module.base.user.UserProxy;
import com.bramevo.android.module.shortvideo.R;
import com.bramevo.android.module.shortvideo.contract.IGetFrameCountCallback;
import com.bramevo.android.module.shortvideo.contract.ITrimView;
import com.bramevo.android.module.shortvideo.fragment.EditFragment;
import com.bramevo.android.module.shortvideo.model.CommonModel;
import com.bramevo.android.module.shortvideo.model.TrimDataModel;
import com.bramevo.android.module.shortvideo.model.VideoFrameModel;
import com.bramevo.android.module.shortvideo.utils.StvLogUtils;
import com.bramevo.android.module.shortvideo.utils.StvTools;
import com.qiniu.pili.droid.shortvideo.PLDisplayMode;
import com.qiniu.pili.droid.shortvideo.PLShortVideoEditor;
import com.qiniu.pili.droid.shortvideo.PLShortVideoTrimmer;
import com.qiniu.pili.droid.shortvideo.PLVideoEditSetting;
import com.qiniu.pili.droid.shortvideo.PLVideoFilterListener;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;

import java.io.File;

/**
 * VideoTrimmer 业务处理类
 */
public class TrimPresenter extends ShortVideoBasePresent<ITrimView> {
    /**
     * Prefix for this presenter's debug log lines.
     */
    private static final String logTag = "TrimPresenter";

    /** 渲染器 */
    private PLShortVideoEditor editor;
    /**
     * Non-null means the screen is being restored from saved state; null means a fresh start, so
     * initPlayer reads the view's arguments instead.
     */
    private Bundle arguments;
    /** 数据模型 */
    private TrimDataModel trimData;
    /** 定时器 */
    private Handler handler = new Handler();
    /**
     * Created in initPlayer with a new output path from StvTools.createVideoPath and destroyed in
     * onDestroy.
     */
    private PLShortVideoTrimmer trimmer;

    public TrimPresenter(Bundle savedInstanceState) {
        this.arguments = savedInstanceState;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    /**
     * The accessors below read trimData, which is only assigned here, so they depend on this
     * having run past its early exits.
     */
    @Override
    public void initPlayer() {
        Bundle bundle;
        // restore is true only when the constructor got a bundle; it is stored in trimData via
        // setRestored.
        boolean restore = false;
        bundle = arguments;
        if (arguments == null) {
            bundle = getView().getArguments();
            restore = false;
        }else {
            restore = true;
        }
        // With neither a saved bundle nor arguments there is nothing to trim, so a generic error
        // toast is shown and the activity closes.
        if(bundle == null){
            StvLogUtils.logDebug(logTag + "TrimPresenter bundle == null!!!");
            Toast.makeText(getView().getContext(), R.string.common_net_error, Toast.LENGTH_SHORT).show();
            getView().getActivity().finish();
            return;
        }
        CommonModel commonModel = (CommonModel) bundle.getSerializable("commont_model");
        // A missing source file ends the screen the same way as a missing bundle.
        if (!new File(commonModel.getVideoPath()).exists()) {
            StvLogUtils.logDebug("TrimPresenter commonModel 视频文件不存在！！！");
            Toast.makeText(getView().getContext(), R.string.common_net_error, Toast.LENGTH_SHORT).show();
            getView().getActivity().finish();
            return;
        }
        TrimDataModel.SerializableData serializableData = (TrimDataModel.SerializableData) bundle.getSerializable("serializeble_data");
        trimData = new TrimDataModel();
        trimData.initData(commonModel, serializableData);
        trimData.setRestored(Boolean.valueOf(restore));

        // 判断用户是否有长视频权限
        String userType = UserProxy.getInstance().getUserType();
        // An empty user type closes the screen without any message.
        if (TextUtils.isEmpty(userType)) {
            getView().getActivity().finish();
            return;
        }
        // User types "2" and "3" may cut long videos.
        if (userType.equals(String.valueOf(2))
                || userType.equals(String.valueOf(3))) {
            trimData.setLongVideo(true);
        }

        // Sets 300000 ms for long videos and 60000 ms otherwise; getMaxSeconds reads
        // getLongVideoMaxDuration instead of this value for long videos.
        if (trimData.isLongVideo()) {
            // 最长 5min
            trimData.setMaxDuration(5 * 60 * 1000L);
        } else {
            // 最长 1min
            trimData.setMaxDuration(1 * 60 * 1000L);
        }

        // 设置屏幕宽度等比缩放
        final int videoWidth = trimData.getVideoWidth();
        final int videoHeight = trimData.getVideoHeight();
        int width = getView().getContext().getResources().getDisplayMetrics().widthPixels;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getView().getSurfaceView().getLayoutParams();
        lp.width = width;
        // Height follows the video's aspect ratio at full screen width, e.g. a 1080 px screen and
        // a 720x1280 video give 1080 / 720 * 1280 = 1920.
        lp.height = (int) (width * 1.0f / videoWidth * videoHeight);
        getView().getSurfaceView().setLayoutParams(lp);

        // Source and destination are the same path; here the editor only drives the preview, and
        // the trimmer writes the real output.
        final PLVideoEditSetting initSetting = new PLVideoEditSetting();
        initSetting.setSourceFilepath(trimData.getVideoPath());
        initSetting.setDestFilepath(trimData.getVideoPath());
        editor = new PLShortVideoEditor(getView().getSurfaceView(), initSetting);
        editor.setDisplayMode(PLDisplayMode.FULL);

        // 初始化 trimmer
        trimmer = new PLShortVideoTrimmer(getView().getContext(), trimData.getVideoPath(), StvTools.createVideoPath());
        // The frame count loads asynchronously; the callback posts loadVideoFrames to the UI
        // thread and does nothing once the activity is gone or finishing.
        trimData.loadFrameCount(false, new IGetFrameCountCallback() {
            @Override
            public void onGetFrameCount() {
                if (getView() == null || getView().getActivity() == null || getView().getActivity().isFinishing()) {
                    StvLogUtils.logDebug(logTag + " getView() == null!!!");
                    return;
                }
                getView().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getView().loadVideoFrames(trimData.getVideoPath());
                    }
                });
            }
        });
        StvLogUtils.logDebug(logTag + "video duration: " + trimData.getDuration());
    }

    /**
     * Loop flags are set before startPlayback so the preview repeats from the start.
     */
    @Override
    public void onResume() {
        // 开始播放
        setAudioLooping(true);
        setPlaybackLoop(true);
        startPlayback();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK matters. A null Intent counts as a close request, and "close_page" is set
        // to true on the result passed up so the caller can close too.
        if (resultCode == Activity.RESULT_OK){
            boolean closePage = data == null || data.getBooleanExtra("close_page",false);
            // Request code 2 is the one startTrim uses to launch EditFragment.
            if (requestCode == 2 && closePage){
                if (data == null){
                    data = new Intent();
                }
                data.putExtra("close_page", true);
                activity.setResult(Activity.RESULT_OK,data);
                activity.finish();
            }
        }
    }

    @Override
    public boolean isStateful() {
        return false;
    }

    @Override
    public void onPause() {
        // The poll is cancelled too; otherwise it could call startPlayback and restart the paused
        // preview.
        pausePlayback();
        cancelProgressCheck();
    }


    @Override
    public void onDestroy() {
        // Stops preview and polling before releasing trimData and destroying the trimmer; both
        // null checks cover an initPlayer that exited early.
        stopPlayback();
        cancelProgressCheck();
        if (trimData != null){
            trimData.release();
        }

        if (trimmer != null) {
            trimmer.destroy();
        }
    }

    public int getViewType() {
        return 7;
    }

    /**
     * 点击"剪切"
     */
    public void onTrimClick(final View v) {
        // The view is told first, then the trim starts; every callback except progress re-enables
        // v.
        getView().onTrimStart();

        startTrim(v);
    }

    /**
     * 开始视频时长剪切
     */
    private void startTrim(final View v) {
        StvLogUtils.logDebug(logTag + " 剪切视频，视频地址: " + trimData.getVideoPath()
                + " 剪切范围: " + getStartTime() + " - " + getEndTime());
        // Start and end are the millisecond values kept in trimData. ACCURATE mode cuts at the
        // exact times.
        trimmer.trim(getStartTime(), getEndTime(), PLShortVideoTrimmer.TRIM_MODE.ACCURATE, new PLVideoSaveListener() {

            @Override
            public void onSaveVideoSuccess(final String s) {
                // SDK callbacks can arrive after the screen is gone, so each one checks the view
                // and activity before touching the UI.
                if (getView() == null || getView().getActivity() == null || getView().getActivity().isFinishing()) {
                    StvLogUtils.logDebug(logTag + " getView() == null!!!");
                    return;
                }
                getView().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        v.setEnabled(true);
                        getView().onTrimFinished();
                        getView().showProgress(false);

                        // The edit screen gets a copy of the trim data pointing at the output
                        // file. When the trimmer returns the source path itself, the copy is
                        // marked as not trimmed.
                        CommonModel cm = new CommonModel();
                        cm.copyFrom(trimData);
                        cm.setVideoPath(s);
                        if (trimData.getVideoPath().equals(s)) {
                            // 输出路径与原视频相同
                            cm.setTrimmed(false);
                        }
                        cm.setSourceType(3);

                        // Request code 2 ties the edit screen's result back to onActivityResult.
                        EditFragment.launch(getView().getFragment(), cm, 2);
                    }
                });
            }

            @Override
            public void onSaveVideoFailed(final int i) {
                StvLogUtils.logDebug(logTag + " 视频剪切失败, error code: " + i);
                // Error code 16 gets an extra log line saying this device lacks the feature; the
                // user still sees the generic error toast.
                if (i == 16) {
                    StvLogUtils.logDebug(logTag + " 视频剪切，当前机型暂不支持该功能");
                }
                if (getView() == null || getView().getActivity() == null || getView().getActivity().isFinishing()) {
                    StvLogUtils.logDebug(logTag + " getView() == null!!!");
                    return;
                }
                getView().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        v.setEnabled(true);
                        getView().showProgress(false);
                        StvLogUtils.showToastRes(R.string.common_net_error);
                    }
                });
            }

            @Override
            public void onSaveVideoCanceled() {
                if (getView() == null || getView().getActivity() == null || getView().getActivity().isFinishing()) {
                    StvLogUtils.logDebug(logTag + " getView() == null!!!");
                    return;
                }
                getView().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        v.setEnabled(true);
                        getView().showProgress(false);
                    }
                });
            }

            @Override
            public void onProgressUpdate(final float percentage) {
                if (getView() == null || getView().getActivity() == null || getView().getActivity().isFinishing()) {
                    StvLogUtils.logDebug(logTag + " getView() == null!!!");
                    return;
                }
                getView().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getView().updateProgress(percentage);
                    }
                });
            }
        });
    }

    /**
     * Returns the live trimData itself as its CommonModel supertype.
     */
    public CommonModel getCommonModel() {
        return trimData;
    }

    /**
     * Snapshot of trim state used to rebuild the screen, matching what initPlayer reads from the
     * bundle.
     */
    public TrimDataModel.SerializableData getSerializableData() {
        return trimData.getSerializableData();
    }

    public boolean isTrimEnabled() {
        return trimData.isTrimEnabled();
    }

    /**
     * 重置播放
     */
    public void resetPlayback() {
        stopPlayback();
        cancelProgressCheck();
    }

    /**
     * 定时检测播放进度
     */
    private void scheduleProgressCheck() {
        // Cancelling first keeps only one poll chain alive, since each run re-posts itself.
        cancelProgressCheck();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Restarts 100 ms before the end, e.g. with end 15000 ms a position of 14920 gives
                // 15020 >= 15000, so playback jumps back to start.
                if (getCurrentPosition() + 100 >= getEndTime()) {
                    // 循环播放
                    startPlayback();
                }
                // 定时检测
                handler.postDelayed(this, 100);
            }
        }, 100);
    }

    private void cancelProgressCheck() {
        if (handler != null) {
            // A null token removes every pending callback and message on this handler.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 开始播放视频
     */
    public void startPlayback() {
        // Seek happens before resume and start so playback begins at the selected start, and the
        // poll starts last.
        seekTo((int) getStartTime());
        resumePlayback();
        startPlaybackWithoutFilter();
        scheduleProgressCheck();
    }

    /**
     * 开启音乐循环播放的开关
     */
    public void setAudioLooping(boolean looping) {
        if (editor == null) {
            return;
        }
        editor.setAudioMixLooping(looping);
    }

    /**
     * 开启播放循环的开关
     */
    public void setPlaybackLoop(boolean loop) {
        if (editor == null) {
            return;
        }
        editor.setPlaybackLoop(loop);
    }

    /**
     * Preview without any frame filter.
     */
    public void startPlaybackWithoutFilter() {
        playWithFilter(null);
    }

    public void playWithFilter(PLVideoFilterListener videoFilterListener) {
        playWithFilterLooped(videoFilterListener, false);
    }

    /**
     * Like the other editor wrappers, this does nothing until initPlayer has created the editor.
     */
    public void playWithFilterLooped(PLVideoFilterListener videoFilterListener, boolean loop) {
        if (editor == null) {
            return;
        }
        editor.startPlayback(videoFilterListener, loop);
    }

    public void resumePlayback() {
        if (editor == null) {
            return;
        }
        editor.resumePlayback();
    }

    public void pausePlayback() {
        if (editor == null) {
            return;
        }
        editor.pausePlayback();
    }

    public void stopPlayback() {
        if (editor == null) {
            return;
        }
        editor.stopPlayback();
    }

    public void seekTo(int timeMs) {
        if (editor == null) {
            return;
        }
        editor.seekTo(timeMs);
    }

    /**
     * Reports 0 when no editor exists, so the loop poll then compares 100 against the end time.
     */
    public int getCurrentPosition() {
        if (editor == null) {
            return 0;
        }
        return editor.getCurrentPosition();
    }

    /**
     * The slider position is scaled by total frames and clamped to 0..1. For example, with 100
     * frames, progress 25 and a 20000 ms video, the scale is 0.25, the start becomes 5000 ms and
     * the method returns 5 seconds. The raw progress is stored as the start frame. No length clamp
     * or view notification happens here.
     */
    public int setStartProgress(int currentProgress) {
        float scale = currentProgress * 1.0f / getTotalFrames();
        scale = scale < 0F ? 0F : (scale > 1.0F ? 1.0F : scale);

        long startTimeMs = Math.round(getDurationMs() * scale);
        int startTime = Math.round(scale * getDurationSeconds());

        setStartFrame(currentProgress);
        setStartTime(startTimeMs);
        // 返回左边的时长显示
        return startTime;
    }

    /**
     * End time is computed the same way as the start, then clamped, and the view is notified. The
     * returned seconds are the value before clampTrimRange runs, so they can differ from the
     * stored end.
     */
    public int setEndProgress(int endProgress) {
        // 滑动右边，更改片尾时间
        float scale = endProgress * 1.0f / getTotalFrames();
        scale = scale < 0F ? 0F : (scale > 1.0F ? 1.0F : scale);

        long endTimeMs = Math.round(getDurationMs() * scale);
        int endTime = Math.round(scale * getDurationSeconds());

        // 校准片尾时间
        setEndTime(endTimeMs);
        setEndFrame(endProgress);
        // 判断选择的视频是否在允许范围内，最长不能超过最大时长，最短不能少于最小时长
        clampTrimRange();

        if (getView() != null) {
            getView().onTrimRangeChanged();
        }

        // 返回右边的时长显示
        return endTime;
    }

    /**
     * Only the end moves. Example: max 60 s, 200 s video, 100 frames, start 10000 ms at frame 5,
     * end 90000 ms: the span 80000 exceeds 60000, so the end becomes 70000 ms and the end frame
     * becomes 5 + round(60 / 200 * 100) = 35.
     */
    private void clampTrimRange() {
        if ((getEndTime() - getStartTime()) > getMaxSeconds() * 1000L) {
            setEndTime(getStartTime() + getMaxSeconds() * 1000L);

            // Frame offsets come from the ratio of seconds to whole-video seconds, so they follow
            // the integer truncation in getDurationSeconds.
            int maxSecondEndFrame = (int) Math.round(getMaxSeconds() * 1.0 / getDurationSeconds() * getTotalFrames());
            setEndFrame(getStartFrame() + maxSecondEndFrame);
        } else if ((getEndTime() - getStartTime()) < getMinSeconds() * 1000L) {
            setEndTime(getStartTime() + getMinSeconds() * 1000L);

            int minSecondEndFrame = (int) Math.round(getMinSeconds() * 1.0 / getDurationSeconds() * getTotalFrames());
            setEndFrame(getStartFrame() + minSecondEndFrame);
        }
    }

    public int getTotalFrames() {
        return trimData.getFrameCount();
    }

    public void setFrameCount(int frameCount) {
        trimData.setFrameCount(frameCount);
    }

    public int getStartFrame() {
        return trimData.getStartFrame();
    }

    public void setStartFrame(int startFrame) {
        trimData.setStartFrame(startFrame);
    }

    public int getEndFrame() {
        return trimData.getEndFrame();
    }

    public void setEndFrame(int endFrame) {
        trimData.setEndFrame(endFrame);
    }

    public void setStartTime(long startTime) {
        trimData.setStartTime(startTime);
    }

    public long getStartTime() {
        return trimData.getStartTime();
    }

    public void setEndTime(long endTime) {
        trimData.setEndTime(endTime);
    }

    public long getEndTime() {
        return trimData.getEndTime();
    }

    /**
     * Milliseconds are divided by 1000 and truncated to whole seconds.
     */
    public int getMaxSeconds() {
        return (int) (isLongVideo() ? trimData.getLongVideoMaxDuration() / 1000L : trimData.getMaxDuration() / 1000L);
    }

    public int getMinSeconds() {
        return (int) (trimData.getMinDuration() / 1000L);
    }

    public boolean isLongVideo() {
        return trimData.isLongVideo();
    }

    public int getMediaType() {
        return trimData.getMediaType();
    }

    public long getDurationMs() {
        return trimData.getDuration();
    }

    /**
     * Whole seconds are truncated, e.g. 15900 ms gives 15; setStartProgress and setEndProgress use
     * this for their returned labels.
     */
    public int getDurationSeconds() {
        return (int) (trimData.getDuration() / 1000L);
    }

    /**
     * 请求某帧的图片
     *
     * @param millis 要获取的时间轴
     */
    public void requestFrame(long millis, int width, int height, VideoFrameModel.IStvVideoFrameCallback callback) {
        StvLogUtils.logDebug(logTag + " 获取视频帧：time:" + millis + " | width:" + width + " | height:"
                + height);
        trimData.loadVideoFrame(false, millis, width, height, callback);
    }
}
