/*
 * Pull-to-refresh header that inflates a layout and changes the text of one label as the refresh
 * state changes. reset shows the pull prompt, refreshing shows the in-progress text and complete
 * shows the success text, while onPositionChange switches between the pull and release prompts as
 * a drag crosses the trigger line.
 */
package com.zenrinex.xiaogege.framework.view.refresh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bramevo.android.framework.utils.LogUtils;
import com.zenrinex.xiaogege.framework.R;
import com.zenrinex.xiaogege.framework.view.refresh.IRefreshHeader;
import com.zenrinex.xiaogege.framework.view.refresh.State;

public class BluedRefreshHeaderView extends FrameLayout implements IRefreshHeader {
    public static final String TAG = BluedRefreshHeaderView.class.getName();
    private TextView mTvRefresh;

    public BluedRefreshHeaderView(Context context) {
        this(context, null);
    }

    public BluedRefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_refresh_wave, this);
        mTvRefresh = (TextView) findViewById(R.id.tv_refresh);
    }

    /**
     * Builds a LottieAnimationView that is never attached or returned and only asks it to load the
     * wave asset, so the load itself is the whole effect of the call.
     */
    public static void preloadLoadingAnimation(Context ctx) {
        LottieAnimationView lottieAnimationView = new LottieAnimationView(ctx);
        lottieAnimationView.setAnimation("wave_white.json");
    }

    @Override
    public void pull() {
    }

    @Override
    public void reset() {
        if (mTvRefresh != null) {
            mTvRefresh.setText(R.string.pull_to_refresh_pull_label);
        }
    }

    @Override
    public void refreshing() {
        if (mTvRefresh != null) {
            mTvRefresh.setText(R.string.pull_to_refresh_refreshing_label);
        }
    }

    @Override
    public void onPositionChange(float x, float lastX, float loadmoreTriggerY, boolean isDragging, State state) {
        // Fires only on the move that crosses the trigger line going below it, and the branch
        // below only on a move crossing it going above; e.g. lastX 120, x 90, trigger 100 takes
        // this branch, while 90 then 80 takes neither.
        if (x < loadmoreTriggerY && lastX >= loadmoreTriggerY) {
            LogUtils.log(TAG,">>>>up");
            if (isDragging && state == State.PULL) {
                mTvRefresh.setText(R.string.pull_to_refresh_pull_label);
            }
        } else if (x > loadmoreTriggerY && lastX <= loadmoreTriggerY) {
            LogUtils.log(TAG,">>>>down");
            if (isDragging && state == State.PULL) {
                mTvRefresh.setText(R.string.pull_to_refresh_release_label);
            }
        }
    }

    @Override
    public void complete() {
        mTvRefresh.setText(R.string.pull_to_refresh_refresh_success);
    }
}
