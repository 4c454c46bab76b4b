/*
 * Serves as a pull-to-refresh header built on LoadingLayout. It hides the base layout's foreground
 * and header image, adds an inflated layout with a progress bar and a status text, and tints the
 * header. Each state hook sets the text to a label from PullToRefreshHelper, while the pull-scale
 * and drawable hooks do nothing.
 */
package com.zenrinex.xiaogege.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bramevo.android.framework.annotations.NotProguard;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.view.pulltorefresh.LoadingLayout;
import com.zenrinex.xiaogege.view.pulltorefresh.PullToRefreshBase;
import com.zenrinex.xiaogege.view.pulltorefresh.PullToRefreshHelper;

@NotProguard
public class WaveLoadingLayout extends LoadingLayout {
    private final String TAG = WaveLoadingLayout.class.getSimpleName();
    private ProgressBar progressBar;
    private TextView mTvRefresh;
    private Context mContext;

    public WaveLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);
        mContext = context;

        // Inflated without a parent, then added to mInnerLayout below with that layout's default
        // params.
        View mWaverLayout = LayoutInflater.from(mContext).inflate(R.layout.layout_refresh_wave, null);
        LinearLayout ll_refresh_foreground = (LinearLayout) mInnerLayout.findViewById(R.id.ll_refresh_foreground);
        // Hides the base foreground so only the added layout shows.
        ll_refresh_foreground.setVisibility(View.GONE);
        progressBar = (ProgressBar) mWaverLayout.findViewById(R.id.lav_loading_wave);
        mTvRefresh = (TextView) mWaverLayout.findViewById(R.id.tv_refresh);
        mInnerLayout.addView(mWaverLayout);
        mHeaderImage.setVisibility(GONE);
        mHeaderLayout.setBackgroundColor(getResources().getColor(R.color.color_q));

    }
    /**
     * 预加载LottieAnimation
     */
    public static void preloadLoadingAnimation(Context context){
        // Setting the asset on a throwaway view makes Lottie load the composition before first
        // use; the view itself is discarded.
        LottieAnimationView lottieAnimationView = new LottieAnimationView(context);
        lottieAnimationView.setAnimation("wave_white.json");
    }

    @Override
    public void pullToRefreshImpl() {
        if(mTvRefresh != null){
            mTvRefresh.setText(PullToRefreshHelper.getStringPullLable());
        }
    }

    @Override
    public void releaseToRefreshImpl() {
        // Unlike the other hooks there is no null check here, so the layout must contain
        // tv_refresh.
        mTvRefresh.setText(PullToRefreshHelper.getStringReleaseLable());
    }

    @Override
    public void resetImpl() {
        if(mTvRefresh != null){
            // After a reset the text shows the release label, the same one releaseToRefreshImpl
            // sets.
            mTvRefresh.setText(PullToRefreshHelper.getStringReleaseLable());
        }
    }

    @Override
    public void refreshingImpl() {
        if(mTvRefresh != null){
            mTvRefresh.setText(PullToRefreshHelper.getStringRefreshingLable());
        }
    }

    @Override
    public void onPullImpl(float scaleOfLayout) {
    }

    @Override
    public int getDefaultDrawableResId() {
        // The drawable the base class uses when no other is given.
        return R.drawable.loading_progress;
    }
    @Override
    public void onLoadingDrawableSet(Drawable imageDrawable) {
    }
}
