package com.bramevo.android.core.ui;

import androidx.fragment.app.Fragment;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.net.IRequestHost;
import com.bramevo.android.core.utils.PageTimeUtils;

/**
 * Base of every page fragment. Requests made for the page are tied to it through
 * getFragmentActive, and its time on screen and resume or pause are reported.
 */
public class BaseFragment extends Fragment implements PageTimeUtils.APMInterface {

    private ActivityFragmentActive fragmentActive;

    /**
     * The request host of this page: active while the page is added and its activity lives.
     */
    public IRequestHost getFragmentActive() {
        if (fragmentActive == null) {
            fragmentActive = new ActivityFragmentActive(this);
        }
        return fragmentActive;
    }

    /**
     * @return true when the page consumed the back press
     */
    public boolean onBackPressed() {
        return false;
    }

    public String getSimpleName() {
        return getClass().getSimpleName();
    }

    @Override
    public String getPageBizName() {
        return null;
    }

    /**
     * A page that returns true is not timed.
     */
    public boolean isClosePageAPM() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!isClosePageAPM()) {
            PageTimeUtils.pageStart(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseFragmentActivity.topFragmentName = getSimpleName();
        if (AppInfo.getPageLifecycleListener() != null) {
            AppInfo.getPageLifecycleListener().onPageResume(getSimpleName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (AppInfo.getPageLifecycleListener() != null) {
            AppInfo.getPageLifecycleListener().onPagePause(getSimpleName());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!isClosePageAPM()) {
            PageTimeUtils.pageStop(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fragmentActive != null) {
            fragmentActive.clearHost();
        }
    }
}
