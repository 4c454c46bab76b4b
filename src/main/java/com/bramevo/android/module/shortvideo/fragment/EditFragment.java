/*
 * Runs the short-video edit screen inside TerminalActivity: launch packs a copy of the caller's
 * CommonModel into the arguments, and the EditPresenter from createEditPresenter feeds the screen
 * through the IEditView callbacks (setModel, updateDimensions, onProgress, getPreviewView). The
 * main, config, filter, cover and volume views found in initViews are registered in onResume and
 * unregistered in onPause and onDestroy, together with this fragment on ObserverMgr, so events
 * reach them only while the screen is resumed. Opening a config panel hides the top bar, and
 * saving a panel or hiding the cover shows it again. Back asks the presenter for its mode: modes 1
 * to 4 return to mode 0 through resetEditor, and any other mode releases the presenter and
 * finishes the activity.
 */
package com.bramevo.android.module.shortvideo.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.core.ui.StatusBarHelper;
import com.bramevo.android.core.ui.TerminalActivity;
import com.bramevo.android.module.base.chat.ChatHelperV4Proxy;
import com.bramevo.android.module.shortvideo.R;
import com.bramevo.android.module.shortvideo.contract.ICoverSlideListener;
import com.bramevo.android.module.shortvideo.contract.IEditContentView;
import com.bramevo.android.module.shortvideo.contract.IEditView;
import com.bramevo.android.module.shortvideo.manager.ObserverMgr;
import com.bramevo.android.module.shortvideo.model.CommonModel;
import com.bramevo.android.module.shortvideo.model.EditDataModel;
import com.bramevo.android.module.shortvideo.model.EventType;
import com.bramevo.android.module.shortvideo.observer.EventObserver;
import com.bramevo.android.module.shortvideo.presenter.EditPresenter;
import com.bramevo.android.module.shortvideo.presenter.ShortVideoBasePresent;
import com.bramevo.android.module.shortvideo.utils.StvViewUtils;
import com.bramevo.android.module.shortvideo.view.ConfigView;
import com.bramevo.android.module.shortvideo.view.CoverView;
import com.bramevo.android.module.shortvideo.view.CustomProgressDialog;
import com.bramevo.android.module.shortvideo.view.EditMainView;
import com.bramevo.android.module.shortvideo.view.EditVolumeView;
import com.bramevo.android.module.shortvideo.view.FilterView;
import com.bramevo.android.similarity.activity.keyboardpage.KeyboardListenLinearLayout;

public class EditFragment extends ShortVideoBaseFragment implements View.OnClickListener, ICoverSlideListener, IEditContentView, IEditView, EventObserver {

    /**
     * Stores a new CommonModel filled by copyFrom under "commont_model", not editModel itself. The
     * caller's type picks the start path: an Activity or Fragment passes requestCode so a result
     * can come back, an Application starts without one, and any other object starts nothing.
     */
    public static void launch(Object object, CommonModel editModel, int requestCode) {
        Bundle arguments = new Bundle();
        CommonModel commonModel = new CommonModel();
        commonModel.copyFrom(editModel);
        arguments.putSerializable("commont_model", commonModel);

        TerminalActivity.prepareArguments(arguments);
        TerminalActivity.prepareExtraArguments(arguments);
        if (object instanceof Activity) {
            TerminalActivity.startFromActivity((Activity) object, EditFragment.class, arguments, requestCode);
        } else if (object instanceof Fragment) {
            TerminalActivity.startFromFragment((Fragment) object, EditFragment.class, arguments, requestCode);
        } else if (object instanceof Application) {
            TerminalActivity.startFromContext((Context) object, EditFragment.class, arguments);
        }
    }

    @Override
    protected ShortVideoBasePresent createPresenter(Bundle savedInstanceState) {
        return createEditPresenter(savedInstanceState);
    }

    /**
     * GL surface the edited video is previewed on, handed out through getPreviewView.
     */
    private GLSurfaceView previewView;

    //TOP
    private RelativeLayout topLayout;
    private ImageView backButton;

    private EditMainView mainView;
    private ConfigView configView;
    protected FilterView filterView;
    protected CoverView coverView;
    private EditVolumeView volumeView;
    private CustomProgressDialog progressDialog;
    private KeyboardListenLinearLayout keyboardLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Overridable hook that createPresenter delegates to, so a subclass can supply its own
     * EditPresenter.
     */
    protected EditPresenter createEditPresenter(Bundle savedInstanceState) {
        return new EditPresenter(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates only once; on later calls the existing view is detached from its old parent,
        // because a view that still has a parent cannot be added to a new container.
        if (rootView == null) {
            super.initContentView(inflater, R.layout.activity_stv_edit, container, savedInstanceState);
            initKeyboardLayout(keyboardLayout);
            // Paired with exitVideoEdit in onDestroy, and it runs only on first inflation.
            ChatHelperV4Proxy.getInstance().enterVideoEdit();
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onEvent(EventType.VALUE what) {
        // Any event type not listed here is ignored.
        switch (what) {
            case EDIT_FINISH:
                showProgress(true);
                break;
            case CONFIG_VOLUME:
            case CONFIG_FILTER:
            case CONFIG_COVER:
                hideTopLayout();
                break;
            case SAVE_VOLUME:
            case SAVE_FILTER:
            case HIDE_COVER:
                showTopLayout();
                break;
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The window resizes when the soft keyboard opens instead of panning over the content.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        keyboardLayout = rootView.findViewById(R.id.keyboardLinearLayout);
        topLayout = rootView.findViewById(R.id.layoutTop);
        StatusBarHelper.fitStatusBar(getActivity(), topLayout);
        backButton = rootView.findViewById(R.id.btnBack);
        previewView = rootView.findViewById(R.id.stv_edit_preview);
        mainView = rootView.findViewById(R.id.stv_main_view);
        configView = rootView.findViewById(R.id.stv_config_view);
        volumeView = rootView.findViewById(R.id.stv_volume_view);
        filterView = rootView.findViewById(R.id.stv_filter_view);
        coverView = rootView.findViewById(R.id.stv_cover_view);
        // bindListeners makes this dialog non-cancelable, so back cannot dismiss it while
        // showProgress(true) is in effect.
        progressDialog = new CustomProgressDialog(getContext());
    }

    @Override
    protected void bindListeners() {
        backButton.setOnClickListener(this);
        progressDialog.setCancelable(false);
    }

    @Override
    public void setModel(CommonModel model) {
        // The model must be an EditDataModel and presenter an EditPresenter, otherwise the casts
        // here throw ClassCastException.
        configView.setModel(model);
        configView.setConfigState(((EditDataModel)model).getConfigState());
        coverView.setSlideListener(this);
        mainView.setPresenter((EditPresenter) presenter);
        filterView.setModel(model);
        volumeView.setPresenter((EditPresenter) presenter);
    }

    /**
     * init view size
     */
    @Override
    public void updateDimensions(int originWidth, int originHeight, int outputWidth) {
        // The same three sizes go to all four views so their layouts agree with one another.
        configView.updateParams(originWidth, originHeight, outputWidth);
        coverView.updateSize(originWidth, originHeight, outputWidth);
        mainView.updateSize(originWidth, originHeight, outputWidth);
        filterView.updateFilters(originWidth, originHeight, outputWidth);
    }

    @Override
    public void onProgress(float progress) {
        // Expects progress as a fraction; for example 0.425 * 100 = 42.5, and the cast truncates
        // it to 42.
        progressDialog.setProgress((int) (progress * 100));
    }

    @Override
    public void onIndexChanged(int position) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here is undone by detachViews in onPause, so events arrive only while
        // resumed.
        ObserverMgr.getInstance().register(this);
        mainView.register();
        filterView.register();
        coverView.register();
        configView.register();
        volumeView.register();
    }

    @Override
    public void onPause() {
        super.onPause();
        detachViews();
        mainView.pause();
        filterView.onPause();
        coverView.onPause();
        configView.onPause();
        volumeView.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ChatHelperV4Proxy.getInstance().exitVideoEdit();
        // Unregisters again before the sub-views are destroyed.
        detachViews();
        mainView.destroy();
        filterView.onDestroy();
        coverView.onDestroy();
        configView.onDestroy();
        volumeView.onDestroy();
    }

    public void detachViews() {
        ObserverMgr.getInstance().unregister(this);
        mainView.unregister();
        filterView.unregister();
        coverView.unregister();
        configView.unregister();
        volumeView.unregister();
    }

    @Override
    public boolean onBackPressed() {
        // an active edit mode is left first; only without one the screen closes
        switch (((EditPresenter) presenter).getMode()) {
            // Mode 1 only resets the editor; modes 2, 3 and 4 first undo the filter, cover or
            // volume change, and each case consumes the back press by returning true.
            case 1:
                returnToStart();
                return true;
            case 2:
                discardFilter();
                return true;
            case 3:
                discardCover();
                return true;
            case 4:
                discardVolume();
                return true;
            // With no edit mode active, the presenter is released and the activity finishes; false
            // tells the caller the press was not consumed.
            default:
                onExit();
                if (presenter != null) {
                    ((EditPresenter) presenter).release();
                }
                getActivity().finish();
                return false;
        }
    }

    @Override
    public void showProgress(boolean show) {
        if (show) {
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    /**
     * Switching the presenter to mode 0 makes the next back press fall to the default branch and
     * close the screen.
     */
    public void resetEditor() {
        ((EditPresenter) presenter).switchMode(0);
        configView.reset();
        showTopLayout();
        mainView.reset();
    }

    @Override
    public GLSurfaceView getPreviewView() {
        return previewView;
    }

    /**
     * Acts only on a visible bar, so repeated config events do not replay the hide animation.
     */
    private void hideTopLayout() {
        if (topLayout.getVisibility() == View.VISIBLE) {
            StvViewUtils.hideWithAnimation(getContext(), topLayout);
        }
    }

    private void showTopLayout() {
        // Acts only on a GONE bar; a bar that is INVISIBLE is left unchanged.
        if (topLayout.getVisibility() == View.GONE) {
            topLayout.setVisibility(View.VISIBLE);
            StvViewUtils.showWithAnimation(getContext(), topLayout);
        }
    }

    private void returnToStart() {
        resetEditor();
    }

    @Override
    public void discardCover() {
        coverView.restore();
        resetEditor();
    }

    @Override
    public void discardVolume() {
        volumeView.restore();
        resetEditor();
    }

    @Override
    public void discardFilter() {
        // Unlike cover and volume, the filter view is restored after the reset rather than before
        // it.
        resetEditor();
        filterView.restore();
    }

    @Override
    public void onClick(View v) {
        // Routes the on-screen back button through onBackPressed so it leaves an edit mode the
        // same way the system back does.
        if (v.getId() == R.id.btnBack) {
            StvViewUtils.applyClickEffect(backButton);
            onBackPressed();
        }
    }

    @Override
    public EditPresenter getPresenter() {
        return (EditPresenter) presenter;
    }

    @Override
    public void setEditMode(int mode) {
        // Ignored while no presenter exists.
        if (presenter != null) {
            ((EditPresenter) presenter).setEditMode(mode);
        }
    }

    /**
     * Hands the keyboard-aware layout to the base fragment.
     */
    private void initKeyboardLayout(KeyboardListenLinearLayout keyboardLayout) { super.setKeyboardLayout(keyboardLayout); }

    @Override
    public BaseFragment asBaseFragment() {
        return this;
    }
}
