/*
 * Puts the shared live player view from LiveFloatManager inside this fragment and keeps the
 * player's size and landscape flag in step with screen orientation. On view setup and on each turn
 * to portrait, it sizes the player to screen width by height. After a delay it asks the parent
 * LiveGuestFragment to show its drag view. On a turn to landscape it swaps the two sizes and hides
 * the drag view sooner. The player view is detached again when this view is destroyed.
 */
package com.zenrinex.xiaogege.ui.live.fragment;

import android.content.res.Configuration;
import android.widget.FrameLayout;

import com.bramevo.android.framework.ui.SimpleFragment;
import com.bramevo.android.framework.utils.LogUtils;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.framework.utils.DisplayUtil;
import com.zenrinex.xiaogege.manager.LiveFloatManager;
import com.jeremyliao.liveeventbus.LiveEventBus;

/**
 * desc:观众页面->播放器
 */
public class LiveGuestPlayerFragment extends SimpleFragment{

	private FrameLayout playerContainer;
	@Override
	public void onInitView() {
		super.onInitView();
		LogUtils.debug("onInitView");
		playerContainer = rootView.findViewById(R.id.live_player_view_id);
		// Both layout params of -1 are MATCH_PARENT, so the player fills the container.
		playerContainer.addView(LiveFloatManager.getInstance().getPlayerView(), new FrameLayout.LayoutParams(-1,-1));

		LiveFloatManager.getInstance().setPlayerSize(DisplayUtil.getScreenWidth(),DisplayUtil.getScreenHeight());

		postGuestVisible(true,500);
	}

	private LiveGuestFragment getGuestFragment(){
		// Precondition: this fragment must be a child of LiveGuestFragment, or the cast fails when
		// the delayed callback runs.
		return (LiveGuestFragment) getParentFragment();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaching the shared player view lets it be added to another container later, because an
		// Android view that has a parent cannot be added again.
		playerContainer.removeAllViews();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		LogUtils.debug("onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
		switch (newConfig.orientation){
			//竖屏
			case Configuration.ORIENTATION_PORTRAIT:
				switchToVertical();
				break;
			//横屏
			case Configuration.ORIENTATION_LANDSCAPE:
				switchToHorizontal();
				break;
			default:
				break;
		}
	}

	/**
	 * 设置拖拽状态
	 */
	private void postGuestVisible(final boolean visible, int delayMillis){
		postDelaySafeRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				getGuestFragment().showDragView(visible);
			}
		},delayMillis);
	}

	/**
	 * 切到横屏
	 */
	private void switchToHorizontal() {
		LiveFloatManager.getInstance().setLandscape(true);
		setHorizontalPlayer();
		postGuestVisible(false,100);
	}

	/**
	 * 设置横屏播放
	 */
	private void setHorizontalPlayer(){
		LogUtils.debug("setHorizontalPlayer");
		// Width and height are passed swapped: if DisplayUtil reports 1080 wide by 1920 high, the
		// player is sized 1920 by 1080.
		LiveFloatManager.getInstance().setPlayerSize(DisplayUtil.getScreenHeight(), DisplayUtil.getScreenWidth());
	}

	/**
	 * 切到竖屏
	 */
	private void switchToVertical() {
		LogUtils.debug("switchVerticalScreen");
		LiveFloatManager.getInstance().setLandscape(false);
		LiveFloatManager.getInstance().setPlayerSize(DisplayUtil.getScreenWidth(),DisplayUtil.getScreenHeight());
		LiveEventBus.get("live_switch_vertical_screen").post(0);

		postGuestVisible(true,500);
	}

	@Override
	public int onSetRootViewId() {
		return R.layout.fragment_playing_live_player;
	}
}
