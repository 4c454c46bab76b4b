/*
 * Shows a full-screen page that offers to exit or restart the host's live session. When its view
 * is created it resets LiveDataManager and loads the user's avatar, blurs it, and uses the result
 * as the header background. The "is_restart" argument decides whether the empty-state view is
 * shown. The exit button and the back key both finish the activity; restart first opens a new host
 * page.
 */
package com.zenrinex.xiaogege.ui.live.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.bramevo.android.core.imagecache.BaseImageLoadingListener;
import com.bramevo.android.core.imagecache.FailReason;
import com.bramevo.android.core.imagecache.LoadOptions;
import com.bramevo.android.core.imagecache.RecyclingImageLoader;
import com.bramevo.android.core.imagecache.view.AutoAttachRecyclingImageView;
import com.bramevo.android.core.imagecache.view.RecyclingImageView;
import com.bramevo.android.core.utils.AeroGlassUtils;
import com.bramevo.android.framework.ui.SimpleFragment;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.manager.LiveDataManager;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.router.UiRouterUtils;

/**
 * 在线直播 -> 直播异常提示
 */
public class LiveHostErrorFragment extends SimpleFragment implements View.OnClickListener {

	private View endErrorView;
	private Button exitButton;
	private Button restartButton;
	private View emptyView;
	private AutoAttachRecyclingImageView headerBackground;
	private boolean isRestart;

	@Override
	public void onParseArguments() {
		super.onParseArguments();
		// A missing key reads as false, which hides the empty view.
		isRestart = args.getBoolean("is_restart");
	}

	@Override
	public void onInitView() {
		super.onInitView();
		endErrorView = rootView.findViewById(R.id.live_end_error_fitsystemui);
		exitButton = (Button) rootView.findViewById(R.id.live_exit_des_error_sure_btn);
		restartButton = (Button) rootView.findViewById(R.id.live_error_restart_btn);
		emptyView = rootView.findViewById(R.id.ll_nodata_rank);
		headerBackground = (AutoAttachRecyclingImageView) rootView.findViewById(R.id.background_header);

		exitButton.setOnClickListener(this);
		restartButton.setOnClickListener(this);
		// The empty listener makes the root clickable, so taps are consumed here instead of
		// reaching views behind this page.
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//nothing
			}
		});
		if (isRestart){
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Shared live data is cleared as soon as this page's view is created, before either button
		// can be pressed.
		LiveDataManager.getInstance().reset();
		headerBackground.loadImage(UserInfo.getInstance().getUserInfoModel().getAvatar(), null, new BaseImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, RecyclingImageView view, LoadOptions options, Drawable drawable, boolean fromMemory) {
				super.onLoadingComplete(imageUri, view, options, drawable, fromMemory);
				BitmapDrawable bitmapDrawable = null;
				if (drawable instanceof BitmapDrawable) {
					bitmapDrawable = (BitmapDrawable) drawable;
				} else {
					// If the delivered drawable is not a BitmapDrawable, the cached drawable for
					// the same URI and options is fetched instead.
					bitmapDrawable = (BitmapDrawable) RecyclingImageLoader.getDrawable(imageUri, options);
				}
				if (bitmapDrawable != null) {
					try {
						Bitmap bitmap = bitmapDrawable.getBitmap();
						// The blurred bitmap replaces the shown image; any exception or
						// out-of-memory error here is swallowed, leaving whatever image is already
						// shown.
						Bitmap newBitmap = AeroGlassUtils.blurBitmap(getActivity(), bitmap, 20);
						headerBackground.setImageBitmap(newBitmap);
					} catch (Exception | OutOfMemoryError e){

					}
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, RecyclingImageView view, LoadOptions options, FailReason failReason) {
				super.onLoadingFailed(imageUri, view, options, failReason);
				// On load failure the header falls back to a plain colour resource.
				headerBackground.setImageResource(R.color.color_h);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.live_exit_des_error_sure_btn:
				getActivity().finish();
				break;
			case R.id.live_error_restart_btn:
				// A new host page starts the live again from its start view.
				UiRouterUtils.openLiveHost(getActivity());
				getActivity().finish();
				break;
		}
	}

	@Override
	public boolean onBackPressed() {
		// Back is routed through the exit button so it does exactly what tapping exit does;
		// returning true consumes the key.
		exitButton.performClick();
		return true;
	}

	@Override
	public int onSetRootViewId() {
		return R.layout.recording_on_live_error_layout;
	}
}
