/*
 * Runs the short-video shooting screen: it builds the full-screen camera preview, header buttons
 * and child views, and passes user actions to a ShinePresenter. The presenter calls back through
 * IShineView to refresh controls, show progress and update recorded sections. Events from
 * ObserverMgr drive the top bar, the concat progress dialog and tab switching. If sections are
 * already recorded, a tab switch first asks for confirmation and discards them. Observers and
 * child views are registered in onResume and unregistered in onPause and onDestroy, so events only
 * arrive while the screen is in the foreground.
 */
package com.bramevo.android.module.shortvideo.fragment;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.core.ui.StatusBarHelper;
import com.bramevo.android.module.base.chat.ChatHelperV4Proxy;
import com.bramevo.android.module.base.data_statistics.StatisticsProxy;
import com.bramevo.android.module.shortvideo.R;
import com.bramevo.android.module.shortvideo.contract.IShineView;
import com.bramevo.android.module.shortvideo.manager.ObserverMgr;
import com.bramevo.android.module.shortvideo.model.CommonModel;
import com.bramevo.android.module.shortvideo.model.EventType;
import com.bramevo.android.module.shortvideo.observer.EventObserver;
import com.bramevo.android.module.shortvideo.observer.ReturnObserver;
import com.bramevo.android.module.shortvideo.presenter.ShinePresenter;
import com.bramevo.android.module.shortvideo.presenter.ShortVideoBasePresent;
import com.bramevo.android.module.shortvideo.utils.StvLogUtils;
import com.bramevo.android.module.shortvideo.utils.StvViewUtils;
import com.bramevo.android.module.shortvideo.view.ConfigView;
import com.bramevo.android.module.shortvideo.view.ControllerView;
import com.bramevo.android.module.shortvideo.view.CustomProgressDialog;
import com.bramevo.android.module.shortvideo.view.FilterView;
import com.bramevo.android.module.shortvideo.view.FocusIndicator;
import com.bramevo.android.module.shortvideo.view.SectionProgressBar;
import com.bramevo.android.module.shortvideo.view.StvCustomDialog;
import com.bramevo.android.module.shortvideo.view.TimeDownView;

/**
 *  拍视频界面
 */
public class ShineFragment extends ShortVideoBaseFragment implements View.OnClickListener, IShineView, EventObserver, ReturnObserver {

    // header
    private ImageView backButton;          //返回
    /**
     * Shown only when the presenter reports flash support; the activated state mirrors flashOn.
     */
    private ImageView flashButton;         //闪光灯
    private ImageView cameraButton;        //翻转摄像头
    private TextView titleText;
    private TextView cancelText;
    private TextView descText;

    // views
    private SectionProgressBar recordProgressBar;
    private ControllerView controllerView;
    private GLSurfaceView previewView;
    private FocusIndicator focusIndicator;
    private ConfigView configView;
    private FilterView filterView;
    private TimeDownView timeDownView;
    /**
     * Header container that is hidden while recording, filtering or counting down, and shown again
     * afterwards.
     */
    private RelativeLayout topLayout;

    //guide
    private View guideSwitchCameraView;

    // statuses
    private boolean flashOn;   //闪光灯开启&关闭
    private CustomProgressDialog progressDialog;
    /**
     * Created on the first showSwitchDialog call and reused after that; it shows dialogView, which
     * initDialog builds.
     */
    private StvCustomDialog customDialog;
    private TextView okText;
    private View dialogView;

    /**
     * 创建presenter
     */
    @Override
    protected ShortVideoBasePresent createPresenter(Bundle savedViewState) {
        // Delegates to newPresenter, so a subclass can supply its own ShinePresenter; every cast
        // of presenter in this class relies on it being a ShinePresenter.
        return newPresenter(savedViewState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window flags are set before the layout is inflated, so the screen opens full screen
        // with the keyboard hidden and the status bar removed.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //隐藏状态栏
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.initContentView(inflater, R.layout.activity_stv_shoot_v, container, savedInstanceState);

        StvLogUtils.logDebug(logTag + "ShineFragment onCreate()");

        StatisticsProxy.getInstance().logEvent("sv_page", (Object) "shoot");

        // Paired with onExitShortVideo in onDestroy.
        ChatHelperV4Proxy.getInstance().onEnterShortVideo();

        return rootView;
    }

    /**
     * 初始化view视图
     */
    @Override
    protected void initViews(Bundle savedViewState) {
        //dialog
        initDialog();

        recordProgressBar = rootView.findViewById(R.id.record_progressbar);
        previewView = rootView.findViewById(R.id.preview);
        topLayout = rootView.findViewById(R.id.layoutTop);
        // Adjusts the top bar for the status bar area after the window has been made full screen.
        StatusBarHelper.fitStatusBar(getActivity(), topLayout);
        backButton = rootView.findViewById(R.id.btnBack);
        flashButton = rootView.findViewById(R.id.switch_flash);
        cameraButton = rootView.findViewById(R.id.switch_camera);
        guideSwitchCameraView = rootView.findViewById(R.id.stv_guide_switch_camera_v);
        focusIndicator = rootView.findViewById(R.id.focus_indicator);
        controllerView = rootView.findViewById(R.id.stv_controller_view);
        configView = rootView.findViewById(R.id.stv_config_view);
        filterView = rootView.findViewById(R.id.stv_filter_view);
        timeDownView = rootView.findViewById(R.id.stv_timedown_view);
        timeDownView.setVisibility(View.VISIBLE);
    }

    /**
     * 绑定视图事件
     */
    @Override
    protected void bindListeners() {
        backButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
    }

    /**
     * view绑定数据
     */
    @Override
    public void bindModel(CommonModel model) {
        // The casts assume the presenter came from newPresenter; the timer and controller views
        // talk to the presenter directly.
        timeDownView.setPresenter((ShinePresenter) presenter);
        controllerView.setPresenter((ShinePresenter) presenter);
        configView.setModel(model);
        filterView.setModel(model);
    }

    @Override
    public void applyParams(int width, int height, int gop) {
        // Passes the same width, height and gop values to the controller, config and filter views
        // so they stay consistent with the recorder settings.
        controllerView.updateParams(width, height, gop);
        configView.updateParams(width, height, gop);
        filterView.updateFilters(width, height, gop);
    }

    protected ShinePresenter newPresenter(Bundle savedViewState) {
        ShinePresenter presenter = new ShinePresenter(savedViewState);
        return presenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The casts select which register overload to call, because this class implements both
        // observer interfaces.
        ObserverMgr.getInstance().register((EventObserver) this);
        ObserverMgr.getInstance().register((ReturnObserver) this);

        recordProgressBar.register();
        controllerView.register();
        configView.register();
        filterView.register();
        timeDownView.register();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Restores the header so the screen does not come back with the top bar hidden after
        // pausing mid-recording or mid-countdown.
        showTopBar();
        recordProgressBar.onPause();
        controllerView.onPause();
        configView.onPause();
        filterView.onPause();
        // Dismisses any running countdown so it cannot finish while the screen is not visible.
        timeDownView.dismiss();

        unregisterObservers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ChatHelperV4Proxy.getInstance().onExitShortVideo();
        recordProgressBar.onDestroy();
        controllerView.onDestroy();
        configView.onDestroy();
        filterView.onDestroy();
        timeDownView.cancelCountdown();

        // Also called from onPause, so a pause followed by destroy unregisters twice.
        unregisterObservers();
    }

    public void unregisterObservers() {
        ObserverMgr.getInstance().unregister((EventObserver) this);
        ObserverMgr.getInstance().unregister((ReturnObserver) this);

        recordProgressBar.unregister();
        controllerView.unregister();
        configView.unregister();
        filterView.unregister();
        timeDownView.unregister();
    }

    private void initDialog() {
        // Inflated once with no parent; the same views are then reused by every switch dialog.
        dialogView = LayoutInflater.from(getContext()).inflate(R.layout.similary_common_dialog, null);
        titleText = dialogView.findViewById(R.id.tv_title);
        titleText.setVisibility(View.GONE);
        cancelText = dialogView.findViewById(R.id.tv_cancel);
        cancelText.setText(R.string.stv_cancel);
        okText = dialogView.findViewById(R.id.tv_ok);
        okText.setText(R.string.stv_sure);
        descText = dialogView.findViewById(R.id.tv_des);

        progressDialog = new CustomProgressDialog(getContext());
        // Not cancelable, so the user cannot dismiss the concat progress before
        // CONCAT_SECTION_FINISH hides it.
        progressDialog.setCancelable(false);
    }

    /**
     * 刷新闪光灯按钮和控制栏
     */
    @Override
    public void refreshControls() {
        flashButton.setVisibility(((ShinePresenter) presenter).isFlashSupported() ? View.VISIBLE : View.GONE);
        // Always starts with the flash off after a refresh, for example after a camera switch,
        // whatever state it had before.
        flashOn = false;
        flashButton.setActivated(flashOn);
        controllerView.refresh();
    }

    private void showConcatProgress() {
        // Shows the blocking progress dialog first, then asks the presenter to join the recorded
        // sections; CONCAT_SECTION_FINISH hides it again.
        setProgressVisible(true);
        ((ShinePresenter) presenter).concatSections();
    }

    @Override
    public void showSwitchDialog(final int type) {
        // Builds the dialog only on the first call; later calls reuse it and only rebind the
        // listeners.
        if (customDialog == null) {
            customDialog = new StvCustomDialog(getContext(), R.style.TranslucentBackground);
            customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //去除标题
            customDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            customDialog.setContentView(dialogView);
            customDialog.setCancelable(false);
        }
        // Dismisses a dialog that is already showing before showing it again, so it is never left
        // open twice.
        if (customDialog != null && customDialog.isShowing()) {
            customDialog.dismiss();
        }

        // The listeners are set again on each call so the OK handler captures the current type.
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
            }
        });

        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
                // Clears the progress bar first, then has the presenter delete every section and
                // reset the recorder, so the target tab starts with nothing recorded.
                recordProgressBar.resetSections(false);
                if (presenter != null) {
                    ((ShinePresenter) presenter).deleteAllSections();
                    ((ShinePresenter) presenter).resetRecorder();
                }
                // Type 1 and any unknown value close the activity, 2 goes to the local-file tab,
                // and 3 goes to the camera tab; onEvent uses 2 and 3.
                switch (type) {
                    case 1:
                        getActivity().finish();
                        break;
                    case 2:
                        if (presenter != null) {
                            ((ShinePresenter) presenter).switchToLocalFileTab();
                        }
                        break;
                    case 3:
                        if (presenter != null) {
                            ((ShinePresenter) presenter).switchToCameraTab();
                        }
                        break;
                    default:
                        getActivity().finish();
                        break;
                }
            }
        });

        descText.setText(getString(R.string.stv_switch_channel_title));
        // The back callback has an empty body, so a back press on the dialog does not run any
        // action here.
        customDialog.setOnBackCallBack(new StvCustomDialog.OnBackCallBack() {
            @Override
            public void onBack() {

            }
        });
        customDialog.show();
    }

    /**
     * 是否显示加载中
     */
    @Override
    public void setProgressVisible(boolean visible) {
        // Does nothing before initDialog has created the dialog.
        if (progressDialog != null) {
            if (visible) {
                progressDialog.show();
            } else {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * 预览设置
     */
    @Override
    public GLSurfaceView getPreviewView() {
        return previewView;
    }

    @Override
    public void resetRecordState() {
        filterView.onHide();
        showTopBar();
        configView.onSectionDeleted();
        controllerView.onSectionDeleted();
        // Removes the last section from the progress bar in every mode except mode 5.
        if (((ShinePresenter) presenter).getMode() != 5) {
            recordProgressBar.removeLastSection();
        }
    }

    @Override
    public SectionProgressBar getProgressBar() {
        return recordProgressBar;
    }

    @Override
    public FocusIndicator getFocusIndicator() {
        return focusIndicator;
    }

    @Override
    public void setProgress(float v) {
        // Converts a fraction into a percentage and truncates it, for example 0.375 gives 37.
        progressDialog.setProgress((int) (v * 100));
    }

    @Override
    public void onSectionUpdate(int duration, long frameCount, boolean isRecording) {
        // A section update during recording clears the ended flag, so the record-ended state
        // reflects the latest recording.
        if (isRecording) {
            setRecordEnded(false);
        }

        controllerView.onSectionUpdate(duration, frameCount);
        configView.onSectionUpdate(duration, frameCount);
    }

    @Override
    public void showGuide() {
        // Shows the switch-camera hint; tapping the hint hides it.
        if (guideSwitchCameraView != null) {
            guideSwitchCameraView.setVisibility(View.VISIBLE);
            guideSwitchCameraView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideSwitchCameraView.setVisibility(View.GONE);
                }
            });
        }
    }

    //翻转摄像头按钮
    private void switchCamera() {
        ((ShinePresenter) presenter).switchCamera();
        // Resets the focus indicator after the switch, because a focus point from the old camera
        // no longer applies.
        focusIndicator.resetFocus();
    }

    //闪光灯按钮
    private void toggleFlash() {
        // Flips the local state first, so the presenter and the button both get the new value.
        flashOn = !flashOn;
        ((ShinePresenter) presenter).setFlashEnabled(flashOn);
        flashButton.setActivated(flashOn);
    }

    @Override
    public void onClick(View v) {
        // Gives StvViewUtils the clicked view before the click is dispatched by id; ids not listed
        // here are ignored.
        StvViewUtils.onViewClicked(v);
        int id = v.getId();
        if (id == R.id.btnBack) {
            onBackPressed();
        } else if (id == R.id.switch_flash) {
            toggleFlash();
        } else if (id == R.id.switch_camera) {
            switchCamera();
        }
    }

    //隐藏顶部栏
    private void hideTopBar() {
        // The visibility check means the hide animation runs only while the bar is visible.
        if (topLayout.getVisibility() == View.VISIBLE) {
            StvViewUtils.hideWithAnimation(getContext(), topLayout);
        }
    }

    //显示顶部栏
    private void showTopBar() {
        // Acts only when the bar is GONE, not INVISIBLE; it sets VISIBLE before animating so the
        // animation is seen.
        if (topLayout.getVisibility() == View.GONE) {
            topLayout.setVisibility(View.VISIBLE);
            StvViewUtils.showWithAnimation(getContext(), topLayout);
        }
    }

    @Override
    public void onEvent(EventType.VALUE value) {
        switch (value) {
            case RECOVER_SHINE_V:
                showTopBar();
                break;
            case CONFIG_FILTER:
            case START_TIMEDOWN:
                hideTopBar();
                break;
            case CONCAT_SECOTION:
                showConcatProgress();
                break;
            // After hiding the progress dialog this case falls through into SAVE_FILTER, so the
            // top bar is shown as well.
            case CONCAT_SECTION_FINISH:
                setProgressVisible(false);
            case SAVE_FILTER:
                showTopBar();
                break;
            case SHINE_ENDRECORD:
                setRecordEnded(true);
                showTopBar();
                break;
            case SHINE_TABS_LOCATION_FILE:
                // With sections already recorded, the switch goes through the confirmation dialog,
                // whose OK button discards them; with none, the tab switches at once.
                if (recordProgressBar.hasSections()) {
                    showSwitchDialog(2);
                } else {
                    if (presenter != null) {
                        ((ShinePresenter) presenter).switchToLocalFileTab();
                    }
                }
                break;
            case SHINE_TABS_CAMERA:
                if (recordProgressBar.hasSections()) {
                    showSwitchDialog(3);
                } else {
                    if (presenter != null) {
                        ((ShinePresenter) presenter).switchToCameraTab();
                    }
                }
                break;

            case SHINE_TABS_SHINE:
                if (presenter != null) {
                    ((ShinePresenter) presenter).switchToShineTab();
                }

                break;
        }
    }

    @Override
    public void onEventWithFlag(EventType.VALUE value, boolean flag) {
        // Events whose flag is false are ignored completely.
        if (!flag) return;
        switch (value) {
            case SHINE_ENDRECORD:
                showTopBar();
                break;
            case SHINE_RECORD:
                hideTopBar();
                break;

        }
    }

    @Override
    public BaseFragment getBaseFragment() {
        return this;
    }
}
