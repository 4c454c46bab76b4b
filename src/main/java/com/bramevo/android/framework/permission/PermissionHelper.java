package com.bramevo.android.framework.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bramevo.android.core.AppInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks Android for runtime permissions. The answer comes back through the page's
 * onRequestPermissionsResult and the page callback (CorePageCallback) to onRequestPermissionsResult
 * here, which tells the waiting callbacks.
 */
public class PermissionHelper {

    public static final int REQUEST_CODE = 0x7e57;

    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    /**
     * The callbacks of the request under way, or null. Each request replaces it, and it is
     * cleared once told.
     */
    public static PermissionCallbacks callbacks;

    public static boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(AppInfo.getAppContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermissions(String[] permissions) {
        if (permissions != null) {
            for (String permission : permissions) {
                if (!hasPermission(permission)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Whether every runtime permission the manifest asks for is held.
     */
    public static boolean hasAllPermissions() {
        return hasPermissions(getAppPermissions());
    }

    /**
     * The dangerous permissions of the manifest.
     */
    public static String[] getAppPermissions() {
        Context context = AppInfo.getAppContext();
        List<String> result = new ArrayList<>();
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    try {
                        PermissionInfo pi = pm.getPermissionInfo(permission, 0);
                        if ((pi.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS) {
                            result.add(permission);
                        }
                    } catch (PackageManager.NameNotFoundException ignored) {
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return result.toArray(new String[0]);
    }

    /**
     * Asks for every runtime permission of the app that is not held yet.
     */
    public static void requestPermissions(Activity activity, PermissionCallbacks cb) {
        requestPermissions(activity, getAppPermissions(), cb);
    }

    /**
     * Asks for those of permissions that are not held yet; when all are held, cb hears so at once.
     */
    public static void requestPermissions(Activity activity, String[] permissions, PermissionCallbacks cb) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (cb != null) {
                cb.onPermissionsGranted(REQUEST_CODE, Arrays.asList(permissions));
            }
            return;
        }
        callbacks = cb;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * The system's answer to a request made here; answers to other requests are ignored.
     */
    public static void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || callbacks == null) {
            return;
        }
        PermissionCallbacks cb = callbacks;
        callbacks = null;
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty() && !granted.isEmpty()) {
            cb.onPermissionsGranted(requestCode, granted);
        } else {
            cb.onPermissionsDenied(requestCode, denied);
        }
    }

    /**
     * PermissionActivity's requests, one per action number. Nothing in the app names a permission
     * set per action, so each asks for all of the app's runtime permissions. Held ones are asked
     * too: the system then answers at once, and PermissionActivity finishes on every answer.
     */
    public static void requestForAction1(Activity activity, PermissionCallbacks cb) {
        requestForAction(activity, cb);
    }

    public static void requestForAction2(Activity activity, PermissionCallbacks cb) {
        requestForAction(activity, cb);
    }

    public static void requestForAction3(Activity activity, PermissionCallbacks cb) {
        requestForAction(activity, cb);
    }

    public static void requestForAction4(Activity activity, PermissionCallbacks cb) {
        requestForAction(activity, cb);
    }

    public static void requestForAction5(Activity activity, PermissionCallbacks cb) {
        requestForAction(activity, cb);
    }

    public static void requestForAction6(Activity activity, PermissionCallbacks cb) {
        requestForAction(activity, cb);
    }

    public static void requestForAction7(Activity activity, PermissionCallbacks cb) {
        requestForAction(activity, cb);
    }

    public static void requestForAction8(Activity activity, PermissionCallbacks cb) {
        requestForAction(activity, cb);
    }

    public static void requestForAction9(Activity activity, PermissionCallbacks cb) {
        requestForAction(activity, cb);
    }

    public static void requestForAction10(Activity activity, PermissionCallbacks cb) {
        requestForAction(activity, cb);
    }

    public static void requestForAction11(Activity activity, PermissionCallbacks cb) {
        requestForAction(activity, cb);
    }

    public static void requestForAction12(Activity activity, PermissionCallbacks cb) {
        requestForAction(activity, cb);
    }

    private static void requestForAction(Activity activity, PermissionCallbacks cb) {
        callbacks = cb;
        ActivityCompat.requestPermissions(activity, getAppPermissions(), REQUEST_CODE);
    }
}
