/*
 * A LinearLayout that shows a preview image with state, voice and screen icons, and plays a video
 * in a texture player borrowed from a static pool of two that all instances share. setPlayConfig
 * loads the preview and stores the video URL. Every play request goes through prepareAndStart,
 * which pauses, takes a pool player, moves it into videoRoot, configures it in setupPlayer and
 * starts it. The static weak activeView marks the current playing instance, and replacing it
 * resets the old one to its preview. Player info callbacks post overlay changes to the UI handler,
 * and the paused flag turns late callbacks into a re-pause.
 */
package com.bramevo.android.foundation.media.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.imagecache.LoadOptions;
import com.bramevo.android.core.imagecache.RecyclingUtils;
import com.bramevo.android.core.imagecache.view.AutoAttachRecyclingImageView;
import com.bramevo.android.foundation.media.R;
import com.bramevo.android.foundation.media.contract.PLViewInterface;
import com.bramevo.android.foundation.media.model.VideoDetailConfig;
import com.bramevo.android.foundation.media.model.VideoPlayConfig;
import com.bramevo.android.foundation.media.observer.LiveSysNetworkObserver;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PLTextureVideoViewINT extends LinearLayout implements
		PLViewInterface, LiveSysNetworkObserver.ILiveSysNetworkObserver {

	private Context context;
	public static final String externalStoragePath = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	public static final String qiniuCacheDir = externalStoragePath
			+ "/QiNiu/PLDroidPlayer";
	/**
	 * Static and computed once by the first instance's initViews. It is the app's external cache
	 * dir plus /QiNiu/PLDroidPlayer, or qiniuCacheDir when that dir is null or absent.
	 */
	private static String cacheDir;
	public String logTag = "PLTextureVideoViewINT";
	/**
	 * Set only by pauseForUser and cleared by start and prepareAndStart. While it is true, the
	 * rendering and buffering callbacks pause again instead of revealing the video.
	 */
	private boolean paused = false;
	/**
	 * Forced true by setPlayConfig. It picks the volume that prepareAndStart applies, and whether
	 * a size change fills the parent or computes a fitted size.
	 */
	private boolean soundEnabled = false;
	/**
	 * Mirror of the volume last given to the player. The voice icon toggles by testing whether
	 * both values are exactly 0.
	 */
	float volumeLeft = 1.0f, volumeRight = 1.0f;
	private boolean screenIconVisible = false;
	private boolean voiceVisible = false;
	/**
	 * Holds the last argument of setMediaControlsEnabled. Completion is forwarded only while it is
	 * false and a MediaController exists.
	 */
	private boolean controlsHidden = true;
	private boolean manageAudioFocus = false;
	/**
	 * Narrowed to int and passed as the start-position option in setupPlayer, so it must be set
	 * through setConfigInfo before a player is taken.
	 */
	private long startPosition = 0;

	private ImageView voiceIcon;
	private ImageView screenIcon;
	View loadingView;
	/**
	 * When visible it means "not playing" to isPlaying and stop, so every path that pauses or
	 * starts keeps its visibility in step.
	 */
	ImageView stateIcon;
	private AutoAttachRecyclingImageView previewImage;

	private PLVideoTextureView videoView;
	private FrameLayout videoRoot;

	private View rootView;

	private String videoPath;
	private MediaController mediaController;

	private LayoutInflater inflater;
	/**
	 * Held weakly so a discarded view can be collected. Only a state icon click sets it.
	 * setPlayConfig and getPLVideoView read it to reset the previous owner or avoid its player.
	 */
	public static WeakReference<PLTextureVideoViewINT> activeView;
	private View coverView;
	private LoadOptions loadOptions;
	/**
	 * Starts as the config's width and height. Each size change replaces it with -1 (match parent)
	 * when soundEnabled is true, or with PLVideoUtils.getFitSize otherwise.
	 */
	private int layoutWidth;
	private int layoutHeight;

	/**
	 * Last non-zero video size from the config or the size-change callback.
	 */
	private int videoWidth;
	private int videoHeight;

	public PLTextureVideoViewINT(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PLTextureVideoViewINT(Context context) {
		this(context, null);
	}

	public void setScreenIconVisible(boolean visible) {
		screenIconVisible = visible;
	}

	public void setVoiceVisible(boolean visible) {
		voiceVisible = visible;
	}

	/**
	 * Showing is gated by screenIconVisible and voiceVisible for their icons; hiding always applies to both,
	 * whatever the flags.
	 */
	final void setVisible(int visible) {
		if (visible == View.VISIBLE) {
			if (screenIconVisible && screenIcon != null) {
				screenIcon.setVisibility(visible);
			}
			if (voiceVisible && voiceIcon != null) {
				voiceIcon.setVisibility(visible);
			}
		} else {
			if (screenIcon != null) {
				screenIcon.setVisibility(visible);
			}
			if (voiceIcon != null) {
				voiceIcon.setVisibility(visible);
			}
		}
	}

	private OnMuteListener muteListener;

	public void setOnMuteListener(OnMuteListener l) {
		muteListener = l;
	}

	/**
	 * The stored volume changes even with no player attached, so the next voice-icon toggle reads
	 * this view as muted.
	 */
	public void mute() {
		volumeLeft = 0.f;
		volumeRight = 0.f;
		if (videoView != null)
			videoView.setVolume(volumeLeft, volumeRight);
		if (voiceIcon != null)
			voiceIcon.setImageResource(R.drawable.video_international_mute_icon);
		if (muteListener != null)
			muteListener.onMuteChanged(true);
	}

	public void unmute() {
		volumeLeft = 1.0f;
		volumeRight = 1.0f;
		if (videoView != null)
			videoView.setVolume(volumeLeft, volumeRight);
		if (voiceIcon != null)
			voiceIcon
					.setImageResource(R.drawable.video_international_unmute_icon);
		if (muteListener != null)
			muteListener.onMuteChanged(false);
	}

	public void setDisplayOrientation(int orientation) {
		if (videoView != null) {
			videoView.setDisplayOrientation(orientation);
		}
	}

	@Override
	public void start() {

		if (videoView == null) {
			Log.i(logTag, "start 1");
			return;
		}
		if (videoRoot.getChildCount() == 0) {
			Log.i(logTag, "start 2");
			return;
		}
		// Returns early while the player already reports playback.
		if (isVideoViewPlaying()) {
			Log.i(logTag, "start 3");
			return;
		}

		// Cleared before starting so the info callbacks that follow reveal the video instead of
		// pausing it.
		paused = false;
		videoView.start();
		Log.i(logTag, "start:" + videoPath);

		stateIcon.setVisibility(View.GONE);

		setVisible(View.VISIBLE);

	}

	@Override
	public void pause() {

		hideMediaController();

		if (videoRoot.getChildCount() == 0) {
			return;
		}

		if (videoView != null) {
			videoView.pause();
		}
		Log.i(logTag, "pause :" + videoPath);
	}

	/**
	 * Codes 3, 701 and 702 drive the overlay, as their logs name them. View changes are posted to
	 * AppInfo.getUIHandler() rather than done inside the callback. With paused set, each of these
	 * codes calls pauseForUser, so a user pause survives callbacks that arrive after it.
	 */
	private PLOnInfoListener infoListener = new PLOnInfoListener() {
		@Override
		public void onInfo(int what, final int extra) {

			switch (what) {
			case 3:// start rendering
				Log.i(logTag, "MEDIA_INFO_VIDEO_RENDERING_START");
				if (paused) {
					Log.i(logTag,
							"MEDIA_INFO_VIDEO_RENDERING_START pause==============");
					AppInfo.getUIHandler().post(new Runnable() {
						@Override
						public void run() {
							Log.i(logTag, "OnInfo, what = " + what
									+ ", extra = " + extra);
							pauseForUser();
						}
					});
				} else {
					// Rendering has begun, so the loading view hides, the preview fades out and
					// the icons show.
					AppInfo.getUIHandler().post(new Runnable() {
						@Override
						public void run() {
							loadingView.setVisibility(GONE);
							fadeOut(previewImage);
							stateIcon.setVisibility(View.GONE);
							setVisible(View.VISIBLE);
						}

					});
				}

				break;
			case 701:
				Log.i(logTag, "MEDIA_INFO_BUFFERING_START");
				if (paused) {
					Log.i(logTag,
							"MEDIA_INFO_BUFFERING_START pause==============");
					AppInfo.getUIHandler().post(new Runnable() {
						@Override
						public void run() {
							pauseForUser();
						}
					});
				} else {

					AppInfo.getUIHandler().post(new Runnable() {
						@Override
						public void run() {
							// Consumes the flag so that only one buffering start is skipped. The
							// loading view also stays hidden while the state icon shows, so it
							// never covers the play button.
							if (suppressLoading) {
								suppressLoading = false;
							} else {
								if (stateIcon.getVisibility() != View.VISIBLE) {
									loadingView.setVisibility(View.VISIBLE);
								}
							}
						}
					});
				}
				break;
			case 8088:
				// skip the loading indicator for the next buffering start
				suppressLoading = true;
				break;
			case 702:
				Log.i(logTag, "MEDIA_INFO_BUFFERING_END");

				if (paused) {
					Log.i(logTag,
							"MEDIA_INFO_BUFFERING_END pause==============");
					AppInfo.getUIHandler().post(new Runnable() {
						@Override
						public void run() {
							Log.i(logTag, "OnInfo, what = " + what
									+ ", extra = " + extra);
							pauseForUser();
						}
					});
				} else {

					AppInfo.getUIHandler().post(new Runnable() {
						@Override
						public void run() {
							loadingView.setVisibility(View.GONE);
							stateIcon.setVisibility(View.GONE);
							setVisible(View.VISIBLE);
						}
					});
				}

				break;
			default:
				break;
			}
		}
	};
	/**
	 * Each error is logged and returns false for code -3 and true for every other code. No view
	 * state changes here.
	 */
	private PLOnErrorListener errorListener = new PLOnErrorListener() {
		@Override
		public boolean onError(int what) {
			Log.e(logTag, "Error happened, errorCode = " + what);
			switch (what) {
			case -3:
				return false;
			default:
				return true;
			}
		}
	};
	private PLOnVideoSizeChangedListener sizeChangedListener = new PLOnVideoSizeChangedListener() {

		@Override
		public void onVideoSizeChanged(final int w, final int h) {
			// Example: with soundEnabled, the layout becomes -1 x -1 and the player fills
			// videoRoot, centered. A zero w or h keeps the earlier stored dimension and skips the
			// params. For instance, (1280, 0) stores videoWidth 1280 but applies no new layout.
			AppInfo.getUIHandler().post(new Runnable() {
				@Override
				public void run() {
					Log.i(logTag, "onVideoSizeChanged: width = " + w
							+ ", height = " + h);
					Log.i(logTag, "onVideoSizeChanged: mwidth = " + layoutWidth
							+ ", mHeight = " + layoutHeight);
					if (w != 0) {
						videoWidth = w;
					}
					if (h != 0) {
						videoHeight = h;
					}
					if (soundEnabled) {
						layoutWidth = -1;
						layoutHeight = -1;

					} else {
						int[] size = PLVideoUtils.getFitSize(videoWidth, videoHeight,
								layoutWidth, layoutHeight);
						layoutWidth = size[0];
						layoutHeight = size[1];
					}
					// -1 is non-zero, so the fill case passes this check. A fitted size of 0
					// leaves the old params in place.
					if (videoView != null && w != 0 && h != 0
							&& layoutWidth != 0 && layoutHeight != 0) {
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
								layoutWidth, layoutHeight);
						params.gravity = Gravity.CENTER;
						videoView.setLayoutParams(params);
					}

				}
			});
		}
	};

	PLOnCompletionListener completionListener = new PLOnCompletionListener() {

		@Override
		public void onCompletion() {
			if (!controlsHidden && mediaController != null) {
				mediaController.onPlayCompleted();
			}
		}
	};

	/**
	 * Lets the sensor choose the orientation of the hosting Activity. A context that is not an
	 * Activity leaves the orientation unchanged.
	 */
	private void requestLandscape() {
		Context myContext = getContext();
		if (myContext != null && myContext instanceof Activity) {
			((Activity) myContext)
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}

	public PLTextureVideoViewINT(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	/**
	 * Uses the same monitor as prepareAndStart and release. The lock is reentrant, so
	 * prepareAndStart can call this while holding it.
	 */
	private synchronized void pauseLocked() {
		pause();
	}

	public boolean isVideoViewPlaying() {
		boolean playing = false;
		if (this.videoView != null) {
			playing = this.videoView.isPlaying();
		}
		return playing;
	}

	private boolean suppressLoading;

	/**
	 * Shows the state icon, which isPlaying reads. Sets paused before pausing so that pending info
	 * callbacks keep the view paused.
	 */
	private void pauseForUser() {
		Log.i(logTag, "onClickPause");
		stateIcon.setVisibility(View.VISIBLE);

		setVisible(View.GONE);
		loadingView.setVisibility(View.GONE);

		paused = true;
		pause();
	}

	private void resumeForUser() {

		// stateIcon is hidden before start().
		stateIcon.setVisibility(View.GONE);
		setVisible(View.VISIBLE);
		start();
	}

	/**
	 * Order matters. The current player is paused, then getPLVideoView moves a pool player here,
	 * and setupPlayer mutes it. The volume set next overrides that mute, so it must follow. The
	 * pool always holds two players, so videoView is non-null here.
	 */
	final synchronized void prepareAndStart(boolean forceReload) {
		pauseLocked();

		videoView = getPLVideoView();
		paused = false;

		if (soundEnabled) {
			volumeLeft = 1.0f;
			volumeRight = 1.0f;
			videoView.setVolume(1.0f, 1.0f);
		} else {
			volumeLeft = 0.0f;
			volumeRight = 0.0f;
			videoView.setVolume(0.f, 0.f);
		}
		videoView.setVideoPath(videoPath);
		videoView.start();

	}

	/**
	 * Reports the overlay, not the player: it is false exactly when the state icon shows. A
	 * buffering or not-yet-rendering player therefore counts as playing.
	 */
	@Override
	public boolean isPlaying() {
		if (stateIcon.getVisibility() == View.VISIBLE) {
			return false;
		}
		return true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Leaving the window counts as a user pause, with the icon shown and paused set. It also
		// undoes the network observer registration made in initViews.
		Log.i(logTag, "onDetachedFromWindow");
		pauseForUser();
		LiveSysNetworkObserver.getInstance().unregister(this);
		super.onDetachedFromWindow();
	}

	private void initViews() {
		if (TextUtils.isEmpty(cacheDir)) {
			File externalCacheDir = AppInfo.getAppContext().getExternalCacheDir();
			if (externalCacheDir != null && externalCacheDir.exists()) {
				cacheDir = externalCacheDir.getAbsolutePath()
						+ "/QiNiu/PLDroidPlayer";
			} else {
				cacheDir = qiniuCacheDir;
			}
		}
		// Preview images are cached on disk only. The same default drawable serves as placeholder
		// and failure image.
		loadOptions = new LoadOptions();
		loadOptions.cacheOnDisk = true;
		loadOptions.cacheInMemory = false;
		loadOptions.defaultImageResId = R.drawable.video_international_default;
		loadOptions.failImageResId = R.drawable.video_international_default;

		inflater = LayoutInflater.from(context);
		rootView = inflater.inflate(
				R.layout.pl_texture_video_view_international, this);

		videoRoot = (FrameLayout) rootView.findViewById(R.id.video_root);
		coverView = rootView.findViewById(R.id.cover_view);
		coverView.setVisibility(View.VISIBLE);

		previewImage = (AutoAttachRecyclingImageView) rootView
				.findViewById(R.id.preview);
		stateIcon = (ImageView) rootView.findViewById(R.id.video_state_icon);
		screenIcon = (ImageView) rootView
				.findViewById(R.id.video_screent_icon);
		voiceIcon = (ImageView) rootView.findViewById(R.id.video_voice_icon);
		loadingView = rootView.findViewById(R.id.LoadingView);
		// Click handler that makes this the active view and starts loading its video.
		stateIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v(logTag,
						"android.os.Build.VERSION.SDK_INT = "
								+ Build.VERSION.SDK_INT);
				if (PLTextureVideoViewINT.activeView == null) {
					PLTextureVideoViewINT.activeView = new WeakReference<PLTextureVideoViewINT>(PLTextureVideoViewINT.this);
				} else {
					PLTextureVideoViewINT another = PLTextureVideoViewINT.activeView.get();
					// The previous active view is reset before this one replaces it.
					if (another != null && !PLTextureVideoViewINT.this.equals(another)) {
						another.reset();
					}

					PLTextureVideoViewINT.activeView = new WeakReference<PLTextureVideoViewINT>(PLTextureVideoViewINT.this);
				}
				// show loading view
				stateIcon.setVisibility(View.GONE);
				setVisible(View.VISIBLE);
				loadingView.setVisibility(View.VISIBLE);

				prepareAndStart(true);
			}
		});
		// Toggles mute from the current volume.
		voiceIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Exact float comparison holds because mute, prepareAndStart and setupPlayer store
				// exactly 0.
				if (volumeLeft == 0.f && volumeRight == 0.f) {
					unmute();
				} else {
					mute();
				}
			}
		});

		// Fills the static pool once with exactly two players, built with the application
		// context.
		if (playerPool != null && playerPool.size() < 2) {
			playerPool.clear();
			playerPool.add(new PLVideoTextureView(context.getApplicationContext()));
			playerPool.add(new PLVideoTextureView(context.getApplicationContext()));
		}

		// Runs on every construction with the shared static cacheDir.
		PLVideoUtils.initCacheDir(cacheDir);

		// Paired with the unregister in onDetachedFromWindow.
		LiveSysNetworkObserver.getInstance().register(this);
		Log.i(logTag, "init");

	}

	// players shared by all instances
	static List<PLVideoTextureView> playerPool = new ArrayList<PLVideoTextureView>();

	private void setupPlayer() {
		// Runs on each hand-off of a pool player. The previous owner's options, info, size and
		// error listeners and its volume are replaced by this instance's.
		if (videoView == null) {
			return;
		}

		AVOptions options = new AVOptions();
		/* the unit of timeout is ms */
		options.setInteger("timeout", 10 * 1000);
		options.setInteger("mediacodec", 0);
		options.setInteger("live-streaming", 0);
		options.setString("cache-dir", cacheDir);
		options.setInteger("log-level", 5);
		options.setInteger("prefer-format", 2);
		options.setInteger("start-position", (int) startPosition);
		options.setInteger("accurate-seek", 1);

		videoView.setAVOptions(options);
		videoView.setOnInfoListener(infoListener);
		videoView.setOnVideoSizeChangedListener(sizeChangedListener);
		videoView.setOnErrorListener(errorListener);
		videoView.setLooping(true);
		videoView.setVolume(0.f, 0.f);
		volumeLeft = 0;
		volumeRight = 0;
		// Re-applied now that a player exists, because an earlier call returned before creating a
		// controller.
		setMediaControlsEnabled(controlsHidden);
	}

	/**
	 * The argument is stored as controlsHidden. Only false builds a MediaController, attaches it
	 * with the completion listener and requests sensor orientation. A call with true changes only
	 * the stored flag.
	 */
	public void setMediaControlsEnabled(boolean enabled) {
		controlsHidden = enabled;
		if (videoView == null) {
			return;
		}
		if (!enabled) {
			mediaController = new MediaController(this.getContext(), !enabled,
					enabled);

			videoView.setMediaController(mediaController);

			videoView.setOnCompletionListener(completionListener);
			requestLandscape();
		}
	}

	@Override
	protected void onFinishInflate() {

		super.onFinishInflate();
	}

	private void showPreview() {
		previewImage.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		stateIcon.setVisibility(View.VISIBLE);
		setVisible(View.GONE);
	}

	/**
	 * Pauses and returns to the preview with the state icon showing, without setting paused.
	 * Another instance calls this when it takes over as active.
	 */
	public void reset() {
		pauseLocked();
		showPreview();
	}

	@Override
	public void setPlayConfig(final VideoPlayConfig playConfig) {

		Log.i(logTag, "initPlayData");
		if (playConfig == null) {
			return;
		}
		String previewURL = playConfig.imageUrl;
		String videoPath = playConfig.videoUrl;
		if (TextUtils.isEmpty(previewURL) && TextUtils.isEmpty(videoPath)) {
			return;
		}
		layoutWidth = playConfig.width;
		layoutHeight = playConfig.height;
		videoWidth = playConfig.getVideoWidth();
		videoHeight = playConfig.getVideoHeight();
		soundEnabled = true;
		suppressLoading = false;
		if (!TextUtils.isEmpty(previewURL) && !previewURL.contains("http")) {
			previewURL = RecyclingUtils.Scheme.FILE.wrap(previewURL);
		}

		Log.i(logTag, layoutWidth  + "  " + layoutHeight);
		this.videoPath = videoPath;
		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(-1, -1);

		params1.gravity = Gravity.CENTER;
		previewImage.setLayoutParams(params1);
		previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

		previewImage.setVisibility(View.VISIBLE);
		previewImage.loadImage(previewURL, loadOptions, null);
		
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (playConfig != null && playConfig.onClickListener != null) {
					playConfig.onClickListener.onClick(v);
				}
			}
		});
		
		rootView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (playConfig != null && playConfig.onLongClickListener != null) {
					playConfig.onLongClickListener.onLongClick(v);
				}
				return false;
			}
		});
		
		// Binding new data resets a different active view, so its playback stops and its preview
		// returns.
		if (activeView != null) {
			PLTextureVideoViewINT alreadyView = activeView.get();
			if (alreadyView != null && !equals(alreadyView)) {
				alreadyView.reset();
			}
		}
	}

	/**
	 * Shows the loading overlay before prepareAndStart, so it is visible until the rendering-start
	 * callback hides it.
	 */
	public void loadAndPlay() {
		this.loadingView.setVisibility(View.VISIBLE);
		stateIcon.setVisibility(View.GONE);
		setVisible(View.VISIBLE);
		prepareAndStart(true);

	}

	@Override
	public void setConfigInfo(VideoDetailConfig mConfigInfo) {
		if (mConfigInfo != null) {
			startPosition = mConfigInfo.startPosition;
			this.setMediaControlsEnabled(mConfigInfo.controlsHidden);
		}
	}

	public void setManageAudioFocus(boolean manage) {
		manageAudioFocus = manage;
	}

	/**
	 * Visibility becomes GONE at once. Because fillAfter is false, the view snaps back to full
	 * alpha when the animation ends.
	 */
	private void fadeOut(View view) {
		AlphaAnimation titleOutAnim = new AlphaAnimation(1.0f, 0.0f);
		titleOutAnim.setFillAfter(false);
		titleOutAnim.setDuration(500);
		view.setAnimation(titleOutAnim);
		titleOutAnim.start();
		view.setVisibility(View.GONE);
	}

	@Override
	public void setPlaying(boolean playing) {
		if (playing) {
			loadAndPlay();
			Log.v(logTag, "isVisibleToUser loadVideoWithPlay =  " + videoPath);
		} else {
			reset();
			Log.v(logTag, "isVisibleToUser resetLayout =  " + videoPath);
		}
	}

	private PLVideoTextureView getPLVideoView() {
		// Walks the whole pool. With an active view set, each player it does not own is assigned
		// in turn, so the last one wins. Example: the active view owns pool[0], so this gets
		// pool[1]. With no active view, or no assignment, videoView keeps its old value, or
		// becomes pool[0] if null.
		for (PLVideoTextureView mView : playerPool) {
			if (activeView != null) {
				PLTextureVideoViewINT alreadyView = activeView.get();
				if (alreadyView != null && alreadyView.videoView == mView) {
					continue;
				}
				Log.i(logTag, "get from 2");
				videoView = mView;
			}
		}
		if (videoView == null) {
			videoView = playerPool.get(0);
			Log.i(logTag, "get from 3");
		}

		// The chosen player is stopped and detached from any previous root before it is added
		// here. This empties the other instance's videoRoot, so that instance's start and pause
		// return early.
		if (videoView != null) {
			videoView.stopPlayback();
			ViewParent p = videoView.getParent();
			if (p instanceof ViewGroup) {
				((ViewGroup) p).removeView(videoView);
			}
			videoRoot.addView(videoView);
			setupPlayer();
		}

		return videoView;
	}

	@Override
	public void stop() {
		// With a player attached, a hidden stateIcon pauses playback and otherwise start() runs;
		// with none attached, a full load starts.
		if (videoView != null && videoRoot.getChildCount() != 0) {
			if (isPlaying()) {
				pauseForUser();
			} else {
				start();
			}
		} else {
			loadAndPlay();
		}
	}

	@Override
	public synchronized void release() {
		pauseLocked();
	}

	public void setVolumeProgress(int progressVolume) {
	}

	public void hideMediaController() {
		if (mediaController != null) {
			mediaController.hide();
		}
	}

	/**
	 * Unlike stop, this asks the player rather than the state icon. The two can choose differently
	 * when the icon is hidden but the player reports that it is not playing.
	 */
	public void togglePlayback() {
		if (videoView != null && videoRoot.getChildCount() != 0) {
			if (videoView.isPlaying()) {
				pauseForUser();
			} else {
				resumeForUser();
			}
		} else {
			loadAndPlay();
		}
	}
}
