package com.bramevo.android.framework.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.framework.R;
import com.bramevo.android.framework.ui.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A page built in fixed steps: onPreConfigured sets up the window, onParseArguments reads args
 * (never null), then the view of onSetRootViewId is inflated into rootView, then onInitView,
 * onInitListener and onLoadData run.
 * The view is kept while the fragment lives, so coming back from the back stack shows it as it was.
 */
public abstract class SimpleFragment extends BaseFragment {

    protected View rootView;
    protected Bundle args;

    private LoadingDialog loadingDialog;
    private final List<Runnable> pendingRunnables = new ArrayList<>();

    public abstract int onSetRootViewId();

    /**
     * Runs first, before anything of the view exists: where a page sets its window up.
     */
    public void onPreConfigured() {
    }

    public void onParseArguments() {
    }

    public void onInitView() {
    }

    public void onInitListener() {
    }

    public void onLoadData() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        args = getArguments() != null ? getArguments() : new Bundle();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView != null) {
            if (rootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            return rootView;
        }
        if (args == null) {
            args = getArguments() != null ? getArguments() : new Bundle();
        }
        onPreConfigured();
        onParseArguments();
        rootView = inflater.inflate(onSetRootViewId(), container, false);
        onInitView();
        onInitListener();
        onLoadData();
        return rootView;
    }

    /**
     * True while the page is added and its activity is neither finishing nor destroyed.
     */
    public boolean isActive() {
        return getFragmentActive().isActive();
    }

    public void finish() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    public void setResult(int resultCode) {
        setResult(resultCode, null);
    }

    public void setResult(int resultCode, Intent data) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(resultCode, data);
        }
    }

    public void showLoading() {
        if (!isActive()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity()).setContentView(R.layout.common_loading_dialog);
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Runs r on the main thread, unless the page is no longer active by then.
     */
    public void postSafeRunOnUiThread(Runnable r) {
        postDelaySafeRunOnUiThread(r, 0);
    }

    public void postDelaySafeRunOnUiThread(final Runnable r, long delayMillis) {
        Runnable safe = new Runnable() {
            @Override
            public void run() {
                synchronized (pendingRunnables) {
                    pendingRunnables.remove(this);
                }
                if (isActive()) {
                    r.run();
                }
            }
        };
        synchronized (pendingRunnables) {
            pendingRunnables.add(safe);
            AppInfo.getUIHandler().postDelayed(safe, delayMillis);
        }
    }

    @Override
    public void onDestroy() {
        hideLoading();
        synchronized (pendingRunnables) {
            for (Runnable r : pendingRunnables) {
                AppInfo.getUIHandler().removeCallbacks(r);
            }
            pendingRunnables.clear();
        }
        super.onDestroy();
    }
}
