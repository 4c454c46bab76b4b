/*
 * A DialogFragment base that makes itself the back-press and key listener of a
 * BaseFragmentActivity host on attach and steps down on detach. Its default handlers report back
 * and key events as not handled. onStart and onStop drive page timing unless isPageTimeDisabled
 * says otherwise. onResume and onPause report the page name to the app-wide page listener, and
 * onDestroy clears the weak host holder.
 */
package com.bramevo.android.core.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.imagecache.RecyclingImageLoader;
import com.bramevo.android.core.utils.Log;
import com.bramevo.android.core.utils.PageTimeUtils;

public class BaseDialogFragment extends DialogFragment implements BaseFragmentActivity.IOnBackPressedListener, BaseFragmentActivity.IOnKeyListener, PageTimeUtils.APMInterface {

    private ActivityFragmentActive activeHost = new ActivityFragmentActive(this);

    /**
     * Registering replaces any listener the activity already had, so the most recently attached
     * fragment receives back and key events.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof BaseFragmentActivity) {
            BaseFragmentActivity act = (BaseFragmentActivity) activity;
            act.setOnBackPressedListener(this);
            act.setOnKeyListener(this);
        }
    }

    /**
     * Same registration as the Activity overload, for callers that pass a Context.
     */
    @TargetApi(22)
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof BaseFragmentActivity) {
            BaseFragmentActivity act = (BaseFragmentActivity) activity;
            act.setOnBackPressedListener(this);
            act.setOnKeyListener(this);
        }
    }

    @Override
    public void onDetach() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseFragmentActivity) {
            BaseFragmentActivity act = (BaseFragmentActivity) activity;
            // Only unhooks when this fragment is still the registered listener, so one attached
            // later and now registered keeps its place.
            if (this == act.getOnBackPressedListener()) {
                act.setOnBackPressedListener((BaseFragmentActivity.IOnBackPressedListener) null);
            }
            if (this == act.getOnKeyListener()) {
                act.setOnKeyListener((BaseFragmentActivity.IOnKeyListener) null);
            }
        }
        super.onDetach();
    }

    /**
     * Returning false reports the back press as not handled here; subclasses return true to
     * consume it.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Only logs the hint; the superclass method is not called.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.d("BaseDialogFragment", getClass().getName() + " setUserVisibleHint(), isVisibleToUser:" + isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d("BaseDialogFragment", getClass().getName() + " onCreateView()");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both pageStart and pageStop read isPageTimeDisabled, so a subclass answer that does not
        // change keeps them paired.
        if (!isPageTimeDisabled()) {
            PageTimeUtils.pageStart(this);
        }
        Log.d("BaseDialogFragment", getClass().getName() + " onStart()");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("BaseDialogFragment", getClass().getName() + " onResume()");
        RecyclingImageLoader.onResume();
        // The page listener is optional; when none is set, resume is not reported.
        if (null != AppInfo.getPageLifecycleListener()) {
            AppInfo.getPageLifecycleListener().onPageResume(getPageName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports pause under the same getPageName value used on resume.
        if (null != AppInfo.getPageLifecycleListener()) {
            AppInfo.getPageLifecycleListener().onPagePause(getPageName());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!isPageTimeDisabled()) {
            PageTimeUtils.pageStop(this);
        }
        Log.d("BaseDialogFragment", getClass().getName() + " onStop()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("BaseDialogFragment", getClass().getName() + " onDestroy()");
        // The null check and reset make a repeated onDestroy harmless.
        if (activeHost != null) {
            activeHost.clearHost();
            activeHost = null;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Defaults to the runtime class's simple name, so a subclass named FooDialog reports
     * "FooDialog"; override to give another name.
     */
    public String getPageName() {
        return getClass().getSimpleName().toString();
    }

    public boolean isPageTimeDisabled() {
        return false;
    }

    @Override
    public String getPageBizName() {
        // No business name is supplied unless a subclass overrides this.
        return null;
    }
}
