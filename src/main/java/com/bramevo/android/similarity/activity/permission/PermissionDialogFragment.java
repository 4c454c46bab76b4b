/*
 * Hosts a permission rationale dialog inside a TransparentActivity opened by show. The arguments
 * supply the dialog texts, a keyword to highlight, a request code and the permission names. OK
 * opens the app's system settings page. On return, either onActivityResult or a delayed check
 * after a later resume asks PermissionHelper.hasPermissions and reports granted or denied to the
 * static PermissionHelper.callbacks, which is then cleared. Cancel and back report denied, and
 * every outcome closes the dialog and finishes the host activity.
 */
package com.bramevo.android.similarity.activity.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.core.ui.TerminalActivity;
import com.bramevo.android.core.ui.TransparentActivity;
import com.bramevo.android.framework.permission.PermissionHelper;
import com.bramevo.android.similarity.view.CustomDialog;
import com.bramevo.similarity.R;

import java.util.Arrays;

public class PermissionDialogFragment extends BaseFragment {

    /**
     * These defaults are replaced by argument values, which are null when a key is missing.
     * TextUtils.isEmpty in buildDialog treats null as empty.
     */
    private String title = "";
    private String content = "";
    private String keyword = "";
    private String okText = "";
    private String cancelText = "";
    private int requestCode = -1;
    private String[] permissions = {};

    /**
     * Counts onResume calls. The first is the initial display; later ones mean the user came back,
     * for example from the settings page.
     */
    private int resumeCount;
    private CustomDialog dialog;
    private Context context;
    private View rootView;

    /**
     * Both the argument preparation and the launch run 300 ms later on the UI handler. show
     * therefore returns at once, and args must not be changed in the meantime.
     */
    public static void show(final Context context, final Bundle args) {
        //调用前加个延时
        AppInfo.getUIHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                TerminalActivity.prepareArguments(args);
                TransparentActivity.showFragment(context, PermissionDialogFragment.class, args);
            }
        }, 300);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("PermissionDialog", "onCreate");
        // Cached because buildDialog and its click listeners use it as the dialog's context.
        context = getActivity();

        // Zero animation resources turn off the host activity's transition; the same call precedes
        // every finish below.
        getActivity().overridePendingTransition(0, 0);

        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("title");
            content = args.getString("content");
            keyword = args.getString("keyword");
            okText = args.getString("okstr");
            cancelText = args.getString("cancelstr");
            requestCode = args.getInt("request_code", -1);
            permissions = args.getStringArray("permission");
        } else {
            // Without arguments there is nothing to ask for, so it reports denial and finishes the
            // host at once.
            onPermissionsDenied();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and the dialog built only once per instance. A retained root view
        // is first detached from its old parent, because a view that already has a parent cannot
        // be added to another.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_permission, container, false);
            buildDialog();
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup)rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    private void buildDialog() {
        // Skips the rebuild while a dialog is on screen; a dismissed dialog is replaced.
        if (dialog != null) {
            if (dialog.isShowing()) {
                return;
            }
        }
        // A separate parentless layout, kept GONE until the dialog shows it, then faded from alpha
        // 0 to 1 over 300 ms.
        View layout = LayoutInflater.from(context).inflate(R.layout.similary_common_dialog, null);
        layout.setVisibility(View.GONE);
        TextView tvTitle = layout.findViewById(R.id.tv_title);
        tvTitle.setText(title);

        TextView tvCancel = layout.findViewById(R.id.tv_cancel);
        tvCancel.setText(cancelText);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDismissed();
            }
        });
        TextView tvOk = layout.findViewById(R.id.tv_ok);
        tvOk.setText(okText);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first matters because checkRunnable does nothing while the dialog is
                // showing; after the return from settings it can then evaluate the grants.
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                PermissionHelper.PermissionCallbacks callbacks = PermissionHelper.callbacks;
                Intent intent = new Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package",
                        getActivity().getPackageName(), null);
                intent.setData(uri);
                // Request code 999 is the one onActivityResult checks.
                startResultActivity(PermissionDialogFragment.this, intent, 999);
            }
        });

        TextView tvDes = layout.findViewById(R.id.tv_des);
        // Only the first occurrence of keyword is colored. Example: content "Allow camera access"
        // with keyword "camera" gives start 6 and a span from 6 to 12. If keyword is absent, start
        // is -1 and plain text is shown.
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(keyword)) {
            int start = content.indexOf(keyword);
            if (start >= 0) {
                SpannableStringBuilder ssb = new SpannableStringBuilder(content);
                ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#2593f4"));
                ssb.setSpan(fcs, start, start + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvDes.setText(ssb);
            } else {
                tvDes.setText(content);
            }
        } else {
            tvDes.setText(content);
        }
        dialog = new CustomDialog(context, R.style.TranslucentBackground);
        // Back while the dialog is showing counts as a cancel.
        dialog.show(layout, new CustomDialog.OnBackCallBack() {
            @Override
            public void onBack() {
                onDismissed();
            }
        });
        layout.setVisibility(View.VISIBLE);
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setFillAfter(false);
        animation.setDuration(300);
        layout.setAnimation(animation);
        animation.start();
    }

    Handler handler = new Handler();

    @Override
    public void onResume() {
        super.onResume();
        resumeCount ++;
        Log.i("PermissionDialog", "onResume times:" + resumeCount);
        // From the second resume on, any pending check is removed before one is posted, so at most
        // one check is pending at a time.
        if (resumeCount >= 2) {
            handler.removeCallbacks(checkRunnable);
            handler.postDelayed(checkRunnable, 800);
        }
    }

    /**
     * While the dialog is still showing, the user has not chosen yet, so it returns without
     * reporting. Otherwise it reports the current grant state.
     */
    Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    handler.removeCallbacks(checkRunnable);
                    return;
                }
            }
            Log.v("PermissionDialog", "onResume finish");
            if (PermissionHelper.hasPermissions(permissions)) {
                onPermissionsGranted();
            } else {
                onPermissionsDenied();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a pending check so it cannot run after destruction, and dismisses the dialog so
        // its window is not left on a finished activity.
        handler.removeCallbacks(checkRunnable);
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        Log.i("PermissionDialog", "onDestroy");
    }

    /**
     * Dispatches on the caller's type, covering Activity, the AndroidX Fragment and the framework
     * Fragment. Any other object starts nothing.
     */
    private static void startResultActivity(Object obj, Intent intent, int requestCode) {
        if (obj instanceof Activity) {
            ((Activity) obj).startActivityForResult(intent, requestCode);
        } else if (obj instanceof Fragment) {
            Fragment fragment = (Fragment) obj;
            fragment.startActivityForResult(intent, requestCode);
        } else if (obj instanceof android.app.Fragment) {
            android.app.Fragment fragment = (android.app.Fragment) obj;
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Denial is reported and the host finished before the base class handles the key.
        onDismissed();
        return super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v("PermissionDialog", "requestCode:" + requestCode);
        handler.removeCallbacks(checkRunnable);
        // resultCode is ignored and the grant state is read directly. Other request codes only
        // cancel the pending check.
        if (requestCode == 999) {
            if (PermissionHelper.hasPermissions(permissions)) {
                onPermissionsGranted();
            } else {
                onPermissionsDenied();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private synchronized void onPermissionsGranted() {
        handler.removeCallbacks(checkRunnable);
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        // callbacks is cleared after the first report, so a later call in the same flow reports
        // nothing but still finishes the host. Arrays.asList wraps the permission array for the
        // callback.
        if (PermissionHelper.callbacks != null) {
            Log.v("PermissionDialog", "demoapp permission setting Granted, requestCode:" + requestCode);
            PermissionHelper.callbacks.onPermissionsGranted(requestCode, Arrays.asList(permissions));
            PermissionHelper.callbacks = null;
        }
        getActivity().overridePendingTransition(0, 0);
        getActivity().finish();
    }

    private synchronized void onPermissionsDenied() {
        handler.removeCallbacks(checkRunnable);
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        if (PermissionHelper.callbacks != null) {
            Log.v("PermissionDialog", "demoapp permission setting Denied, requestCode:" + requestCode);
            PermissionHelper.callbacks.onPermissionsDenied(requestCode, Arrays.asList(permissions));
            PermissionHelper.callbacks = null;
        }
        getActivity().overridePendingTransition(0, 0);
        getActivity().finish();
    }

    private synchronized void onDismissed() {
        handler.removeCallbacks(checkRunnable);
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        // Reports denial exactly as onPermissionsDenied does; only the log line marks it as a
        // cancel.
        if (PermissionHelper.callbacks != null) {
            Log.v("PermissionDialog", "demoapp permission setting Denied and cancel, requestCode:" + requestCode);
            PermissionHelper.callbacks.onPermissionsDenied(requestCode, Arrays.asList(permissions));
            PermissionHelper.callbacks = null;
        }
        getActivity().overridePendingTransition(0, 0);
        getActivity().finish();
    }

}
