package com.bramevo.android.core.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bramevo.android.core.AppInfo;
import com.zenrinex.xiaogege.R;

import java.util.List;

/**
 * Hosts one fragment, named by the extra arg_fragment_class_name; the intent's extras are its
 * arguments. The fragment ends the page with setResult and finish of this activity, and a fragment
 * that opened it for a result gets that result in its onActivityResult.
 */
public class TerminalActivity extends BaseFragmentActivity {

    public static final String ARG_FRAGMENT_CLASS_NAME = "arg_fragment_class_name";
    /**
     * Set by prepareLiveArguments: the screen stays on while the page shows.
     */
    public static final String ARG_KEEP_SCREEN_ON = "arg_keep_screen_on";
    /**
     * Set by prepareExtraArguments: the page covers the status bar.
     */
    public static final String ARG_FULL_SCREEN = "arg_full_screen";

    protected Handler handler = new Handler(Looper.getMainLooper());
    protected View fragmentContainer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.terminal_fragment_container);
        setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fragmentContainer = container;

        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        if (extras.getBoolean(ARG_KEEP_SCREEN_ON)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (extras.getBoolean(ARG_FULL_SCREEN)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (AppInfo.useCustomStatusBar()) {
            StatusBarHelper.setStatusBar(this, true);
        }
        String fragmentName = extras.getString(ARG_FRAGMENT_CLASS_NAME);
        // After a restart the fragment manager restores the fragment itself.
        if (savedInstanceState == null && fragmentName != null) {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), fragmentName);
            fragment.setArguments(extras);
            getSupportFragmentManager().beginTransaction()
                    .add(getFragmentContainerId(), fragment, fragment.getClass().getSimpleName())
                    .commitNow();
        }
    }

    @Override
    public String getPageName() {
        Intent intent = getIntent();
        String name = intent != null ? intent.getStringExtra(ARG_FRAGMENT_CLASS_NAME) : null;
        return name != null ? name.substring(name.lastIndexOf('.') + 1) : super.getPageName();
    }

    public int getFragmentContainerId() {
        return fragmentContainer != null ? fragmentContainer.getId() : R.id.terminal_fragment_container;
    }

    /**
     * The hosted page gets the back press first; when it does not consume it, the activity
     * handles it as usual.
     */
    @Override
    public void onBackPressed() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof BaseFragment && fragment.isVisible()) {
                if (((BaseFragment) fragment).onBackPressed()) {
                    return;
                }
                break;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * An intent for activityClass that hosts fragmentClass with args. It may be changed before
     * start is called.
     */
    public static class WrapIntent extends Intent {
        private final Context context;

        public WrapIntent(Context context, Class<? extends Fragment> fragmentClass, Bundle args, Class<? extends Activity> activityClass) {
            super(context, activityClass);
            this.context = context;
            if (args != null) {
                putExtras(args);
            }
            putExtra(ARG_FRAGMENT_CLASS_NAME, fragmentClass.getName());
        }

        /**
         * Starts from any context: one that is no activity starts a new task.
         */
        public void start() {
            if (!(context instanceof Activity)) {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(this);
        }

        public void startForResult(Fragment fragment, int requestCode) {
            fragment.startActivityForResult(this, requestCode);
        }

        public void startForResult(Activity activity, int requestCode) {
            activity.startActivityForResult(this, requestCode);
        }
    }

    public static Bundle prepareArguments(Bundle args) {
        return args != null ? args : new Bundle();
    }

    public static void prepareLiveArguments(Bundle args) {
        args.putBoolean(ARG_KEEP_SCREEN_ON, true);
    }

    public static void prepareExtraArguments(Bundle args) {
        args.putBoolean(ARG_FULL_SCREEN, true);
    }

    public static void startFragment(Context context, Class<? extends Fragment> fragmentClass, Bundle args) {
        new WrapIntent(context, fragmentClass, args, TerminalActivity.class).start();
    }

    public static void launchFragment(Context context, Class<? extends Fragment> fragmentClass, Bundle args) {
        startFragment(context, fragmentClass, args);
    }

    public static void showFragment(Context context, Class<? extends Fragment> fragmentClass, Bundle args) {
        startFragment(context, fragmentClass, args);
    }

    public static void startFromContext(Context context, Class<? extends Fragment> fragmentClass, Bundle args) {
        startFragment(context, fragmentClass, args);
    }

    /**
     * Opens the page from another page, with no result.
     */
    public static void showFragment(Fragment from, Class<? extends Fragment> fragmentClass) {
        showFragment(from, fragmentClass, null);
    }

    public static void showFragment(Fragment from, Class<? extends Fragment> fragmentClass, Bundle args) {
        from.startActivity(new WrapIntent(from.getContext(), fragmentClass, args, TerminalActivity.class));
    }

    /**
     * Opens the page from another page; the result comes back to from's onActivityResult under
     * requestCode.
     */
    public static void showFragmentForResult(Fragment from, Class<? extends Fragment> fragmentClass, int requestCode) {
        showFragmentForResult(from, fragmentClass, null, requestCode);
    }

    public static void showFragmentForResult(Fragment from, Class<? extends Fragment> fragmentClass, Bundle args, int requestCode) {
        new WrapIntent(from.getContext(), fragmentClass, args, TerminalActivity.class).startForResult(from, requestCode);
    }

    public static void showFragmentForResult(Activity from, Class<? extends Fragment> fragmentClass, Bundle args, int requestCode) {
        new WrapIntent(from, fragmentClass, args, TerminalActivity.class).startForResult(from, requestCode);
    }

    public static void startFromFragment(Fragment from, Class<? extends Fragment> fragmentClass, Bundle args, int requestCode) {
        showFragmentForResult(from, fragmentClass, args, requestCode);
    }

    public static void startFromActivity(Activity from, Class<? extends Fragment> fragmentClass, Bundle args, int requestCode) {
        showFragmentForResult(from, fragmentClass, args, requestCode);
    }
}
