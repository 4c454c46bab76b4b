/*
 * Reads an integer "action" from the launch extras and asks PermissionHelper to run the matching
 * request (1 to 12) with a null callback. Any other value finishes the activity at once. Whenever
 * a permission result arrives, the activity finishes itself 500 ms later.
 */
package com.bramevo.android.similarity.activity.permission;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.ui.BaseFragmentActivity;
import com.bramevo.android.core.ui.StatusBarHelper;
import com.bramevo.android.framework.permission.PermissionHelper;

public class PermissionActivity extends BaseFragmentActivity {

    /**
     * Stays -1 when there is no intent or no extras. getInt returns 0 when the bundle lacks the
     * key. Both values fall through to finish().
     */
    private int action = -1;
    /**
     * Bound to the looper of the thread that constructs the activity, the main thread, so the
     * delayed finish runs there.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("PermissionActivity", "onCreate");
        if (AppInfo.useCustomStatusBar()) {
            StatusBarHelper.setStatusBar(this, false);
        }
        if (getIntent() != null) {
            Bundle arguments = getIntent().getExtras();
            if (arguments != null) {
                action = arguments.getInt("action");
            }
        }
        // The request is started before super.onCreate, which runs last on every branch, including
        // the finish() branch.
        if (action == 1) {
            PermissionHelper.requestForAction1(this, null);
        } else if (action == 2) {
            PermissionHelper.requestForAction2(this, null);
        } else if (action == 3) {
            PermissionHelper.requestForAction3(this, null);
        } else if (action == 4) {
            PermissionHelper.requestForAction4(this, null);
        } else if (action == 5) {
            PermissionHelper.requestForAction5(this, null);
        } else if (action == 6) {
            PermissionHelper.requestForAction6(this, null);
        } else if (action == 7) {
            PermissionHelper.requestForAction7(this, null);
        }
        else if (action == 9) {
            PermissionHelper.requestForAction9(this, null);
        }
        else if (action == 8) {
            PermissionHelper.requestForAction8(this, null);
        }
        else if (action == 10) {
            PermissionHelper.requestForAction10(this, null);
        } else if (action == 11) {
            PermissionHelper.requestForAction11(this, null);
        } else if(action == 12){
            PermissionHelper.requestForAction12(this, null);
        } else {
            finish();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        Log.i("PermissionActivity", "onRequestPermissionsResult");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Finishes after every result, whatever the request code or outcome, once the base class
        // has received it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                Log.i("PermissionActivity", "finish");
            }
        }, 500);

    }

    @Override
    public void onDestroy() {
        Log.i("PermissionActivity", "onDestroy");
        super.onDestroy();
    }

}
