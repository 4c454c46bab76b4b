/*
 * Hosts live screens as fragments inside the container that TerminalActivity provides, and hands
 * every touch event to registered listeners before normal dispatch. The static launch helpers wrap
 * a fragment class and its arguments in a WrapIntent aimed at this activity. The fragment methods
 * build transactions on the container id and act only while switchEnabled is set and that id is
 * positive. When those checks fail, showFragment and switchFragment do nothing, while
 * commitFragment opens the fragment through startFragment instead. A back press goes to the last
 * fragment in the manager's list, and that fragment is closed with code 0 if it does not consume
 * the press.
 */
package com.zenrinex.xiaogege.ui.live.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.core.ui.TerminalActivity;
import com.bramevo.android.framework.utils.LogUtils;
import com.zenrinex.xiaogege.framework.utils.Method;
import com.zenrinex.xiaogege.framework.utils.StringUtils;
import com.zenrinex.xiaogege.listener.IDispatchTouchEvent;
import com.zenrinex.xiaogege.router.UiRouterUtils;

import java.util.ArrayList;
import java.util.List;

public class LiveActivity extends TerminalActivity {

    /**
     * Each listener sees every MotionEvent before super handles it. The list allows duplicates,
     * and removeTouchListener drops one occurrence. Listeners must not add or remove listeners
     * from inside dispatchTouch, because the for-each loop would then throw
     * ConcurrentModificationException.
     */
    private List<IDispatchTouchEvent> touchListeners = new ArrayList<>();

    private boolean switchEnabled = true;

    public void addTouchListener(IDispatchTouchEvent touchListener) {
        touchListeners.add(touchListener);
    }

    public void removeTouchListener(IDispatchTouchEvent touchListener) {
        touchListeners.remove(touchListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Listener results are ignored: listeners only observe the event, and super's result alone
        // decides whether it is consumed.
        if (!Method.isListEmpty(touchListeners)) {
            for (IDispatchTouchEvent touchListener : touchListeners) {
                touchListener.dispatchTouch(ev);
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    public static void launch(Context context, Class<? extends Fragment> fragmentClass, Bundle bundle) {
        WrapIntent intent = buildLaunchIntent(context, fragmentClass, bundle);
        intent.start();
    }


    /**
     * Returns the intent without starting it, so a caller can adjust it first. launch is this
     * method followed by start().
     */
    public static WrapIntent buildLaunchIntent(Context context, Class<? extends Fragment> fragmentClass, Bundle bundle) {
        WrapIntent intent = new WrapIntent(context, fragmentClass, bundle, LiveActivity.class);
        return intent;
    }

    /**
     * Removes toFragment and reveals the fragment tagged contentTag. That fragment is re-added
     * under the same tag if it is not attached, and shown if it is hidden.
     */
    public void showFragment(String contentTag, Fragment toFragment) {
        int resourceId = this.getFragmentContainerId();
        if (this.switchEnabled && resourceId > 0) {
            String tag = toFragment.getClass().getSimpleName();
            FragmentManager fm = this.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment contentFragment = null;
            if (!TextUtils.isEmpty(contentTag)) {
                contentFragment = fm.findFragmentByTag(contentTag);
            }

            // The removal happens even when contentTag is empty or unknown. In that case the
            // transaction only takes toFragment away.
            ft.remove(toFragment);
            if (contentFragment != null) {
                if (!contentFragment.isAdded()) {
                    ft.add(resourceId, contentFragment, contentTag);
                }

                if (contentFragment.isHidden()) {
                    ft.show(contentFragment);
                }
            }

            ft.commit();
        }
    }

    /**
     * Swaps fromFragment for toFragment in the container, with no tag and no back-stack entry. Any
     * target fragment of fromFragment is carried over with the fixed request code 4772, so a
     * result can still reach the original requester.
     */
    public void switchFragment(Fragment fromFragment, Fragment toFragment) {
        int resourceId = this.getFragmentContainerId();
        if (this.switchEnabled && resourceId > 0) {
            if (fromFragment.getTargetFragment() != null) {
                toFragment.setTargetFragment(fromFragment.getTargetFragment(), 4772);
            }

            FragmentManager fm = this.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(fromFragment);
            ft.add(resourceId, toFragment);
            ft.commit();
        }
    }

    /**
     * @param fragmentManager FragmentManager
     * @param tag             当前Fragment的tag
     * @param fragment        添加的Fragment
     * @param addToBackStack  是否加入回退栈
     * @param hideCurrent     是否隐藏tag对应的Fragment
     */
    public void addFragment(FragmentManager fragmentManager, String tag, Fragment fragment, boolean addToBackStack, boolean hideCurrent) {
        commitFragment(fragmentManager, tag, fragment, addToBackStack, hideCurrent, false);
    }

    /**
     * Uses the fragment's simple class name as both its tag and its back-stack name, while tag
     * names the fragment currently shown. With reuseExisting, an existing fragment carrying that
     * class-name tag is re-added or shown in place of the new instance. For example, tag
     * "ListFragment" with a hidden DetailFragment already present shows the old DetailFragment and
     * ignores the passed one.
     */
    public void commitFragment(FragmentManager fragmentManager, String tag, Fragment fragment, boolean addToBackStack, boolean hideCurrent, boolean reuseExisting) {
        if (fragment != null && fragmentManager != null) {
            int containerId = this.fragmentContainer.getId();
            if (this.switchEnabled && containerId > 0) {
                String backName = fragment.getClass().getSimpleName();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                Fragment fromFragment = null;
                if (!TextUtils.isEmpty(tag)) {
                    fromFragment = fragmentManager.findFragmentByTag(tag);
                }

                Fragment toFragment = fragmentManager.findFragmentByTag(backName);
                // Reuse is skipped when the class name equals tag, because then the match would be
                // the current fragment itself; a fresh instance is added instead.
                if (reuseExisting && toFragment != null && !StringUtils.equalsNonNull(backName, tag)) {
                    if (!toFragment.isAdded()) {
                        ft.add(containerId, toFragment, backName);
                    } else if (toFragment.isHidden()) {
                        ft.show(toFragment);
                    }
                } else {
                    ft.add(containerId, fragment, backName);
                }

                if (hideCurrent && fromFragment != null) {
                    ft.hide(fromFragment);
                }

                if (addToBackStack) {
                    ft.addToBackStack(backName);
                }

                // Commits even if the activity state was already saved. In that case the change
                // can be lost when the state is restored.
                ft.commitAllowingStateLoss();
            } else {
                // Fallback when switching is off or the container has no valid id: the fragment is
                // opened as a new screen from its class and arguments.
                startFragment(fragment.getContext(), fragment.getClass(), fragment.getArguments());
            }

        }
    }

    /**
     * Pushes targetFragment onto the back stack, using this activity's simple class name as the
     * current tag. It then makes the top-most ancestor of sourceFragment the target, so any result
     * goes to the outermost fragment. An exception during the walk, for example a null
     * sourceFragment, is logged and leaves the target unset.
     */
    public void setTargetFragment(BaseFragment sourceFragment, BaseFragment targetFragment, int requestCode, boolean hideCurrent) {
        if (targetFragment != null) {
            Fragment tempFragment = sourceFragment;
            addFragment(this.getSupportFragmentManager(), this.getClass().getSimpleName(), targetFragment, true, hideCurrent);

            try {
                while (tempFragment.getParentFragment() != null) {
                    tempFragment = tempFragment.getParentFragment();
                }

                targetFragment.setTargetFragment(tempFragment, requestCode);
            } catch (Exception e) {
                LogUtils.error("", e);
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Assumes the manager holds at least one fragment and that the last one is a BaseFragment.
        // super.onBackPressed is never called, so the activity only closes through UiRouterUtils.
        List<Fragment> fragments = this.getSupportFragmentManager().getFragments();
        if (!((BaseFragment)fragments.get(fragments.size() - 1)).onBackPressed()) {
            UiRouterUtils.closeWithCode((BaseFragment)fragments.get(fragments.size() - 1), 0);
        }

    }

}
