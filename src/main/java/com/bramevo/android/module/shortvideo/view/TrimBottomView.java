/*
 * Builds the bottom trim panel: a strip of video thumbnails with a DragScaleView range selector on
 * top, sized and filled from the TrimPresenter of an ITrimView. setTrimView does all setup after
 * initView has found the views and read the screen width. It sizes the thumbnails, turns the
 * presenter's min and max seconds into fractions of the video, places the selector and loads
 * frames. Selector moves come back through onRangeChanged, which pushes the range to the presenter
 * and shows the clamped length in the title. Confirm hands off to the presenter's trim, and
 * lifecycle calls are forwarded to the presenter.
 */
package com.bramevo.android.module.shortvideo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bramevo.android.module.shortvideo.R;
import com.bramevo.android.module.shortvideo.contract.ITrimDragScaleVListener;
import com.bramevo.android.module.shortvideo.contract.ITrimView;
import com.bramevo.android.module.shortvideo.model.VideoFrameModel;
import com.bramevo.android.module.shortvideo.presenter.TrimPresenter;
import com.bramevo.android.module.shortvideo.utils.StvLogUtils;
import com.bramevo.android.module.shortvideo.widget.DragScaleView;
import com.bramevo.android.similarity.utils.DensityUtils;
import com.qiniu.pili.droid.shortvideo.PLVideoFrame;

public class TrimBottomView extends EditBottomBaseView implements ITrimDragScaleVListener {
    private static final String TAG = "TrimBottomView";
    private View contentView;
    private FrameLayout rootLayout;
    private LinearLayout frameList;
    private DragScaleView scaleView;

    private int screenWidth;
    private int frameSize;  // 单帧缩略图的边长

    private ITrimView trimView;
    private TrimPresenter presenter;

    public TrimBottomView(Context context) {
        super(context);
    }

    public TrimBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrimBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.trim_bottom_v, null);
        rootLayout = contentView.findViewById(R.id.stv_trim_root_v);
        frameList = contentView.findViewById(R.id.stv_trim_video_frame_list);
        scaleView = contentView.findViewById(R.id.stv_trim_scale_v);

        // This screen width is the basis for frameSize and the frame count, so initView must run
        // before setTrimView.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected int getTitleId() {
        return -1;
    }

    @Override
    protected boolean isConfirmable() {
        return true;
    }

    @Override
    protected void applyPadding() {

    }

    public void setTrimView(ITrimView trimView) {
        this.trimView = trimView;
        if (this.trimView == null) {
            return;
        }

        presenter = this.trimView.getPresenter();
        if (presenter == null) {
            return;
        }

        // The thumbnail side is the screen width split into getViewType parts, so 1080 px over 6
        // gives 180 px. Below media type 7 the count passed on is frameSize times getMediaType,
        // for example 180 × 4 = 720; from 7 up it is the full width.
        frameSize = screenWidth / presenter.getViewType();
        StvLogUtils.logDebug(TAG + " TrimControlPresenter.getFrameCount()=" + presenter.getMediaType(), new Object[0]);
        if (presenter.getMediaType() >= 7) {
            presenter.setFrameCount(screenWidth);
        } else {
            presenter.setFrameCount(frameSize * presenter.getMediaType());
        }

        double minPercent;
        double maxPercent;

        // A limit at or beyond the video duration becomes 1.0, the whole video; for example, a 15
        // s max in a 60 s video gives 0.25, and a 3 s min gives 0.05.
        if (presenter.getMaxSeconds() < presenter.getDurationSeconds()) {
            maxPercent = presenter.getMaxSeconds() * 1.0 / presenter.getDurationSeconds();
            maxPercent = clampFraction(maxPercent);
        } else {
            maxPercent = 1.0;
        }

        if (presenter.getMinSeconds() < presenter.getDurationSeconds()) {
            minPercent = presenter.getMinSeconds() * 1.0 / presenter.getDurationSeconds();
            minPercent = clampFraction(minPercent);
        } else {
            minPercent = 1.0;
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
        // The outer frame is 6 dp taller than the thumbnail strip.
        params.height = frameSize + DensityUtils.dip2px(getContext(), 6);

        rootLayout.setLayoutParams(params);

        params = (FrameLayout.LayoutParams) frameList.getLayoutParams();
        params.height = frameSize;
        frameList.setLayoutParams(params);

        int start = 0;
        int end;

        // 如果上次剪切过，则显示上次所剪范围，否则显示默认的范围
        if (presenter.isTrimEnabled()) {
            start = presenter.getStartFrame();
            end = presenter.getEndFrame();
        } else {
            // With no earlier trim, the range starts at frame 0 and spans the max fraction, so
            // 1000 total frames at 0.25 end at frame 250.
            end = (int) Math.round(presenter.getTotalFrames() * maxPercent);
        }

        scaleView.setCallback(this);
        // The last two arguments are the max and min fractions of the total frames, truncated
        // rather than rounded: 250 and 50 in the same example.
        scaleView.setRange(presenter.getTotalFrames(), start, end,
                (int) (maxPercent * presenter.getTotalFrames()),
                (int) (minPercent * presenter.getTotalFrames()));

        // Called directly so that the presenter and the title reflect the initial range before the
        // user touches the selector.
        onRangeChanged(start, end);

        // Thumbnails are loaded only after frameSize is known, because updateFrames resizes each
        // one to it.
        updateFrames();
    }

    private double clampFraction(double fraction) {
        if (fraction < 0.0d) {
            fraction = 0.0d;
        } else if (fraction > 1.0d) {
            fraction = 1.0d;
        }

        return fraction;
    }

    /**
     * Works only on thumbnails already present in the layout, resizing each to frameSize and
     * requesting one frame per visible thumbnail.
     */
    private void updateFrames() {
        if (frameList == null) {
            return;
        }

        int childCount = frameList.getChildCount();
        boolean isScaled = presenter.getMediaType() >= 7;
        for (int i = 0; i < childCount; ++i) {
            // 该缩略图对应的时间点
            long time = (long) (i * 1.0 / presenter.getViewType() * presenter.getDurationMs());
            ImageView thumb = (ImageView) frameList.getChildAt(i);
            if (thumb == null) {
                continue;
            }

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) thumb.getLayoutParams();
            params.width = frameSize;
            params.height = frameSize;
            thumb.setLayoutParams(params);

            // 帧数不足时多余的缩略图设为不可见
            if (isScaled || i <= presenter.getMediaType() - 1) {
                final ImageView frameView = thumb;
                presenter.requestFrame(time, frameSize, frameSize, new VideoFrameModel.IStvVideoFrameCallback<Long>() {
                    @Override
                    public void onFrame(Long frameTime, PLVideoFrame videoFrame, Bitmap bitmap, String filePath) {
                        // The bitmap is applied through trimView on the UI thread, since Android
                        // views may only be changed there.
                        trimView.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A reply whose time differs from the one requested for this
                                // thumbnail, or that has no frame, is ignored, so a thumbnail
                                // never shows another position.
                                if (time == frameTime.longValue() && videoFrame != null) {
                                    int degree = videoFrame.getRotation();
                                    StvLogUtils.logDebug(TAG + " 得到视频帧：time:"
                                            + frameTime + " | width:" + videoFrame.getWidth()
                                            + " | height:" + videoFrame.getHeight(), new Object[0]);
                                    frameView.setImageBitmap(bitmap);
                                    // The frame's rotation is applied to the view, not to the
                                    // bitmap.
                                    frameView.setRotation(degree);
                                }
                            }
                        });
                    }
                });
            } else {
                thumb.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    protected void onDismissed() {

    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    protected void onConfirm() {
        if (presenter != null) {
            // Confirm is disabled before the trim starts so that repeated taps do not start it
            // again; nothing in this class enables it again.
            confirmView.setEnabled(false);
            presenter.onTrimClick(confirmView);
        }
    }

    @Override
    protected View getContentV() {
        return contentView;
    }

    @Override
    public void onStart() {
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onStop() {
        if (presenter != null) {
            presenter.onPause();
        }
    }

    /**
     * release and onDestroy both pass through to the presenter's onDestroy.
     */
    public void release() {
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onRangeChanged(int start, int end) {
        int startTime = 0, endTime = 0;
        if (presenter != null) {
            // The presenter turns the selector's frame positions into times and returns them;
            // their difference is only shown in the title, not stored.
            startTime = presenter.setStartProgress(start);
            endTime = presenter.setEndProgress(end);
        }

        int trimTime = endTime - startTime;

        titleView.setText(String.format(getResources().getString(R.string.stv_trim_video_time_title), clampTime(trimTime)));
    }

    /**
     * Pulls the shown length into the presenter's min..max seconds with inclusive bounds, so with
     * limits of 3 and 15 a length of 2 becomes 3 and 20 becomes 15.
     */
    private int clampTime(int time) {
        if (time <= presenter.getMinSeconds()) {
            time = presenter.getMinSeconds();
        } else if (time >= presenter.getMaxSeconds()) {
            time = presenter.getMaxSeconds();
        }

        return time;
    }
}
