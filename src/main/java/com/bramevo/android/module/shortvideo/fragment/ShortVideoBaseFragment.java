package com.bramevo.android.module.shortvideo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.bramevo.android.module.shortvideo.manager.StvFragmentManager;
import com.bramevo.android.module.shortvideo.presenter.ShortVideoBasePresent;
import com.bramevo.android.similarity.activity.keyboardpage.KeyBoardFragment;

/**
 * Base of the short-video screens: builds the root view, the presenter and the views in that
 * order, and passes the lifecycle on to the presenter. Back (the key or a screen's back button) is
 * ignored while a recording runs, goes to the presenter first, and otherwise closes the screen.
 */
public abstract class ShortVideoBaseFragment extends KeyBoardFragment {
    protected View rootView;
    protected ShortVideoBasePresent presenter;
    protected String logTag = getClass().getSimpleName() + " ";
    private boolean recordEnded = true;

    protected abstract ShortVideoBasePresent createPresenter(Bundle savedInstanceState);

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void bindListeners();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StvFragmentManager.getInstance().addFragmentTag(logTag);
    }

    /**
     * Inflates layoutId into rootView, then creates the presenter, the views and their listeners,
     * and lets the presenter load its model.
     */
    @SuppressWarnings("unchecked")
    protected void initContentView(LayoutInflater inflater, int layoutId, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);
        presenter = createPresenter(savedInstanceState);
        presenter.setView(this);
        initViews(savedInstanceState);
        bindListeners();
        presenter.onCreate(savedInstanceState);
        presenter.initPlayer();
    }

    public void setRecordEnded(boolean recordEnded) {
        this.recordEnded = recordEnded;
    }

    protected void onExit() {
        StvFragmentManager.getInstance().removeFragmentTag(logTag);
    }

    @Override
    public boolean onBackPressed() {
        if (!recordEnded) {
            return true;
        }
        if (presenter != null && presenter.onBackPressed()) {
            return true;
        }
        onExit();
        getActivity().finish();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (presenter != null) {
            presenter.onActivityResult(getActivity(), requestCode, resultCode, data);
        }
    }
}
