/*
 * Base fragment that ties a layout, a presenter and a loading dialog to the fragment lifecycle.
 * onCreate takes the presenter from MvpPresenterManager by id, or builds it by reflection from the
 * generic type argument and saves it. The view registers with the presenter when it is inflated.
 * tryLoadData runs only after onActivityCreated. For fragments that load lazily, it also waits for
 * visibility, including the parent's. onLoadData first pushes the presenter's cached lists to
 * showDataToUI, then calls refreshDataIfNeed, each once per view lifetime. When onCacheView
 * returns true, the view and these flags survive onDestroyView.
 */
package com.bramevo.android.framework.ui.mvp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.core.ui.StatusBarHelper;
import com.bramevo.android.framework.R;

import java.lang.reflect.ParameterizedType;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class MvpFragment<T extends MvpPresenter> extends BaseFragment implements MvpView {
    private final String TAG = "_MVP_" + getClass().getSimpleName();
    private Unbinder _butterKnifeBinder;

    protected T _mvpPresenter;
    protected View _contentView;
    protected Dialog _loadingDialog;

    /**
     * This holds the latest setUserVisibleHint value. tryLoadData reads it here, and parent and
     * child fragments read it through isParentVisible and dispatchParentVisibleState.
     */
    private boolean _isVisibleToUser = false;
    private boolean _activityCreated = false;

    /**
     * These two flags make each step of onLoadData run once per view. onReleaseView clears them so
     * a recreated view loads again.
     */
    private boolean _loadedCacheData = false;
    private boolean _loadedFetchData = false;
    private boolean _viewInited = false;
    /**
     * Only onDestroy clears this flag, not onReleaseView, so onRegisterLiveListener runs once per
     * fragment creation even when the view is rebuilt.
     */
    private boolean _liveListenerRegistered = false;

    abstract protected int onSetContentViewId();

    /**
     * Returning true defers loading: tryLoadData then waits until the parent is visible and holds
     * back the refresh while this fragment is not visible.
     */
    protected boolean onLazyLoadData() {
        return false;
    }

    /**
     * Returning true keeps _contentView and its bindings across onDestroyView, so onCreateView
     * reuses the view instead of inflating a new one.
     */
    protected boolean onCacheView() {
        return false;
    }

    protected void onCreateConfigured() {

    }


    @CallSuper
    protected void onInitView() {
        // The ButterKnife binding to _contentView is made here, so an override must call super
        // before it uses any bound field.
        _butterKnifeBinder = ButterKnife.bind(this, _contentView);
    }

    /**
     * Resets the visibility, load and init flags and drops the content view, so the next
     * onCreateView inflates again and onLoadData repeats both of its steps.
     */
    @CallSuper
    protected void onReleaseView() {
        _isVisibleToUser = false;
        _activityCreated = false;

        _loadedCacheData = false;
        _loadedFetchData = false;
        _contentView = null;
        _viewInited = false;

        if (_loadingDialog != null && _loadingDialog.isShowing()) {
            _loadingDialog.dismiss();
        }

        if (_butterKnifeBinder != null) {
            _butterKnifeBinder.unbind();
            _butterKnifeBinder = null;
        }
    }

    @CallSuper
    protected String onGetPresenterId() {
        return getSimpleName();
    }

    @CallSuper
    protected void onLoadData(boolean isSetUserVisibleHint) {
        Log.v(TAG, " onLoadData()");

        if (_mvpPresenter == null) {
            return;
        }

        if (!isUIActive()) {
            return;
        }

        if (!_loadedCacheData) {
            _loadedCacheData = true;

            // 显示缓存数据
            Set<Map.Entry<String, List>> allCacheData = _mvpPresenter.getAllCacheData();
            if (allCacheData != null) {
                for (Map.Entry<String, List> entry : allCacheData) {
                    Log.v(TAG, "showDataToUI(), type:" + entry.getKey());
                    showDataToUI(entry.getKey(), entry.getValue());
                }
            }
        }

        // For example, a lazy fragment loaded while hidden got true, so only the cache was shown;
        // once it becomes visible it gets false, refreshDataIfNeed runs, and the flag blocks any
        // repeat.
        if (!_loadedFetchData && !isSetUserVisibleHint) {
            _loadedFetchData = true;

            // 刷新数据
            _mvpPresenter.refreshDataIfNeed();
        }
    }

    protected T onCreatePresenter() {
        // The reflection reads only the direct superclass. For example, with class A extends
        // MvpFragment<P>, it calls P.newInstance(). A subclass of A has no parameterized
        // superclass, so the presenter stays null unless the manager already holds one.
        T presenter = (T) MvpPresenterManager.getInstance().getPresenter(onGetPresenterId());
        if (presenter == null) {
            try {
                if (getClass().getGenericSuperclass() instanceof ParameterizedType) {
                    Class<T> mClass = (Class<T>) ((ParameterizedType) (getClass()
                            .getGenericSuperclass())).getActualTypeArguments()[0];
                    presenter = mClass.newInstance();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Reflection failures are rethrown unchecked, so onCreate fails instead of going
                // on without a presenter.
                throw new RuntimeException(e);
            }

            if (presenter != null) {
                MvpPresenterManager.getInstance().savePresenter(onGetPresenterId(), presenter, getActivity().getLifecycle());
            }
        }
        return presenter;
    }

    @Nullable
    public T getPresenter() {
        return _mvpPresenter;
    }

    // ---------------Fragment life method------------
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG, " onCreate()");

        // This hook runs before the presenter is looked up or created.
        onCreateConfigured();

        _mvpPresenter = onCreatePresenter();
        if (_mvpPresenter != null) {
            _mvpPresenter.onInit(getActivity(), getArguments(), savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (_mvpPresenter != null) {
            _mvpPresenter.onSaveInstanceState(outState);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.v(TAG, " onCreateView()");

        if (_contentView != null) {
            // A cached view can still be attached to its old container. It is detached first
            // because a view can have only one parent.
            if (_contentView.getParent() != null) {
                ((ViewGroup) _contentView.getParent()).removeView(_contentView);
            }
        } else {
            _contentView = inflater.inflate(onSetContentViewId(), container, false);
            _loadingDialog = onCreateDefaultLoadingDialog();
            if (_mvpPresenter != null) {
                // Registration happens only when a view is newly inflated, and a reused cached
                // view is not registered again.
                _mvpPresenter.registerMvpView(getActivity(), this);
            }
        }

        return _contentView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.v(TAG, " onViewCreated()");

        // The flag keeps onInitView from binding a cached view a second time.
        if (!_viewInited) {
            onInitView();
            _viewInited = true;
        }

        if (!_liveListenerRegistered) {
            _liveListenerRegistered = true;
            if (_mvpPresenter != null) {
                _mvpPresenter.onRegisterLiveListener(getActivity().getLifecycle());
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.v(TAG, " onDestroyView()");

        // A cached view stays registered with the presenter and keeps its flags, so it can be
        // shown again without reloading.
        if (!onCacheView()) {
            if (_mvpPresenter != null) {
                _mvpPresenter.unregisterMvpView(this);
            }

            onReleaseView();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.v(TAG, " setUserVisibleHint() " + isVisibleToUser);

        _isVisibleToUser = isVisibleToUser;

        // This can arrive before onActivityCreated, in which case tryLoadData ignores it and the
        // later onActivityCreated call loads instead.
        tryLoadData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.v(TAG, " onActivityCreated()");

        _activityCreated = true;

        tryLoadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v(TAG, " onDestroy()");

        // Clearing this flag lets a newly created instance register the live listener again.
        _liveListenerRegistered = false;
    }


    // ---------------MvpView------------
    @Override
    public boolean isUIActive() {
        // Returns false before onInitView has run and after onReleaseView; otherwise it depends
        // only on the lifecycle state.
        if (!_viewInited) {
            return false;
        }

        return getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED;
    }

    @Override
    public void showDataLoading(String loadType) {
        // The load type is ignored: every type shares the one default dialog.
        showDefaultLoading();
    }

    @Override
    public void dismissDataLoading(String loadType, boolean isFetchSuccess) {
        dismissDefaultLoading();
    }

    @Override
    public void enableLoadMore() {

    }

    @Override
    public void disableLoadMore() {

    }

    public void showDefaultLoading() {
        // The dialog is shown only while getFragmentActive reports active and onCreateView has
        // created a dialog.
        if (getFragmentActive().isActive() && _loadingDialog != null) {
            _loadingDialog.show();
        }
    }

    public void dismissDefaultLoading() {
        if (getFragmentActive().isActive() && _loadingDialog != null) {
            _loadingDialog.dismiss();
        }
    }

    protected Dialog onCreateDefaultLoadingDialog() {
        Dialog loadingDialog = new Dialog(getContext(), R.style.TranslucentBackground);
        loadingDialog.setContentView(R.layout.common_loading_dialog);
        StatusBarHelper.setTranslucentStatusBar(loadingDialog.getWindow());
        // A cancelable dialog can be dismissed with the back key even while loading is still under
        // way.
        loadingDialog.setCancelable(true);
        return loadingDialog;
    }

    // ---------------Activity method------------
    public final void finish() {
        // Each of these forwards to the host activity and does nothing when the fragment is
        // detached and getActivity returns null.
        Activity act = getActivity();
        if (act != null) {
            act.finish();
        }
    }

    public final void setResult(int resultCode) {
        Activity act = getActivity();
        if (act != null) {
            act.setResult(resultCode);
        }
    }

    public final void setResult(int resultCode, Intent data) {
        Activity act = getActivity();
        if (act != null) {
            act.setResult(resultCode, data);
        }
    }

    @Nullable
    private final View findViewById(@IdRes int id) {
        // The search covers only the content view, and it returns null once onReleaseView has
        // cleared that view.
        if (_contentView != null) {
            return _contentView.findViewById(id);
        }
        return null;
    }

    /**
     * For example, a lazy child that is hidden under a visible parent gets onLoadData(true). When
     * its setUserVisibleHint(true) arrives, it gets onLoadData(false), and then it re-runs
     * tryLoadData on its visible lazy children.
     */
    private void tryLoadData() {
        if (!_activityCreated) {
            return;
        }

        if (!onLazyLoadData()) {
            onLoadData(false);
        } else if (isParentVisible()) {
            onLoadData(!_isVisibleToUser);
            // Children whose earlier tryLoadData was blocked because this fragment was hidden get
            // another chance now that it loads.
            dispatchParentVisibleState();
        }
    }

    private boolean isParentVisible() {
        Fragment fragment = getParentFragment();
        if (fragment instanceof MvpFragment) {
            MvpFragment parentFragment = (MvpFragment) fragment;
            // Returns false only for a lazy MvpFragment parent that is not visible. Having no
            // parent, or a parent of another type, counts as visible.
            if (parentFragment.onLazyLoadData() && !parentFragment._isVisibleToUser) {
                return false;
            }
        }

        return true;
    }

    private void dispatchParentVisibleState() {
        FragmentManager fragmentManager = getChildFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments.isEmpty()) {
            return;
        }

        for (Fragment child : fragments) {
            if (child instanceof MvpFragment) {
                MvpFragment childFragment = (MvpFragment) child;
                if (childFragment.onLazyLoadData() && childFragment._isVisibleToUser) {
                    childFragment.tryLoadData();
                }
            }
        }
    }


}
