/*
 * Collects static helpers that read the app's package and process details and build an address
 * string from the active network. They also open the store page, check activity and fragment
 * lifecycle state, and launch the camera after a permission request. Version code and name are
 * read from the PackageManager once and cached in static fields, where an empty string marks a
 * value not yet loaded. Several helpers take their context from AppInfo.getAppContext() rather
 * than from the caller, so that context must be set before they run.
 */
package com.zenrinex.xiaogege.framework.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.AppMethods;
import com.bramevo.android.framework.permission.PermissionHelper;
import com.bramevo.android.framework.utils.LogUtils;
import com.zenrinex.xiaogege.framework.R;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * @AppModule 应用相关
 */

public class AppUtils {

    /**
     * Cached version code as text. Empty means it has not been read yet, so a failed lookup leaves
     * it empty and the next call tries again.
     */
    private static String versionCode = "";
    /**
     * Cached version name. It is read again while empty, which includes a package that reports no
     * name, since TextUtils.isEmpty treats null as empty.
     */
    private static String versionName = "";
    private static String reservedString = "";
    private static String userAgent = "Mozilla/5.0 ( Linux; U; NEM-AL10 Build/HONORNEM-AL10;) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Mobile Safari/537.36 iPhone/7.1 Android/8.0";


    /**
     * 获得版本号
     * @return
     */
    public static String getVersionCode() {
        if (TextUtils.isEmpty(versionCode)) {
            try {
                Context context = AppInfo.getAppContext();
                PackageInfo packageInfo = context.getPackageManager().
                        getPackageInfo(context.getPackageName(), 0);
                // The int versionCode is stored as a decimal string, so 42 becomes "42".
                versionCode = String.valueOf(packageInfo.versionCode);
            } catch (Exception e) {
                // Any failure, not only a missing package, is just printed, and the cache stays
                // empty.
                e.printStackTrace();
            }
        }
        return versionCode;
    }

    /**
     * Finds the device address for the active connection and writes it to the debug log. The
     * address stays empty unless a network is connected.
     */
    public static String getIpAddress2() {
        String ipAddress = "";
        ConnectivityManager connectivityManager = (ConnectivityManager) AppInfo.getAppContext().
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                try {
                    // On mobile data every interface is scanned, and each non-loopback IPv4
                    // address overwrites the previous one, so the last one enumerated is kept.
                    // IPv6 addresses are skipped.
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                         en.hasMoreElements(); ) {
                        NetworkInterface networkInterface = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses();
                             enumIpAddr.hasMoreElements(); ) {
                            InetAddress inetAddress = enumIpAddr.nextElement();

                            if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                                ipAddress = inetAddress.getHostAddress();
                            }
                        }
                    }
                } catch (SocketException ex) {
                    ex.printStackTrace();
                }
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                // On Wi-Fi the address comes from WifiManager as a packed int and is turned into
                // dotted form by intToIp.
                WifiManager wifiManager = (WifiManager) AppInfo.getAppContext().getApplicationContext().
                        getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                int ipAddr = wifiInfo.getIpAddress();
                ipAddress = intToIp(ipAddr);
            }
        }
        // The logged string is empty when the network is neither mobile nor Wi-Fi, or when
        // interface enumeration failed.
        LogUtils.debug("ipAddress: "+ipAddress);
        return null;
    }

    /**
     * Compares this process's name with the package name. An app's default process carries the
     * package name, while a process declared with android:process gets a different name, such as
     * package:remote. An empty name from getProcessName gives false.
     */
    public static boolean isMainProcess(Context context) {
        String processName = getProcessName(context);
        String packageName = context.getApplicationContext().getPackageName();
        if (processName.equals(packageName)) {
            return true;
        }
        return false;
    }

    /**
     * Finds the running process whose pid equals the current pid and returns its name. Returns an
     * empty string when the list is null or holds no match.
     */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // The list is raw, so each element is cast to RunningAppProcessInfo as it is read.
        List listAppProcess = am.getRunningAppProcesses();

        if (listAppProcess != null) {
            Iterator iterator = listAppProcess.iterator();
            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo appProcess = (ActivityManager.RunningAppProcessInfo) iterator
                        .next();
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        }
        return "";
    }

    public static String intToIp(int ipAddr) {

        return ((ipAddr & 0xff) + "." + (ipAddr >> 8 & 0xff) + "."
                + (ipAddr >> 16 & 0xff) + "."
                + (ipAddr >> 24 & 0xff));
    }

    public static String getVersionName() {
        // Reads versionName once and caches it. A missing package resets the cache to empty so the
        // next call retries.
        if (TextUtils.isEmpty(versionName)) {
            try {
                Context context = AppInfo.getAppContext();
                PackageInfo packageInfo = context.getPackageManager().
                        getPackageInfo(context.getPackageName(), 0);
                versionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                versionName = "";
            }
        }
        return versionName;
    }

    /**
     * Opens the store listing for this package. It tries the market: scheme first, then the web
     * URL on the same intent, and shows a toast when neither has a handler.
     */
    public static void openAppMarket(Context context) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("market://details?id=" + AppInfo.getAppContext().getPackageName()));
        // NEW_TASK lets the caller pass a non-activity context, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // resolveActivity is checked first so that startActivity is never called without a
        // handler, which would throw ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+AppInfo.getAppContext().getPackageName()));
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }else {
                AppMethods.showToast((CharSequence)"A browser error!");
            }
        }

    }

    /**
     * Whether the given fragment is in an active state or not. That is the
     * fragment is added to its host activity and the host activity didn't
     * finish or get destroyed.
     *
     * @param fragment The fragment to test.
     * @return True if the fragment is active, false otherwise.
     */
    public static boolean isFragmentActive(Fragment fragment) {
        // Short-circuits, so getActivity is only called on a non-null fragment that is added.
        return fragment != null && fragment.isAdded() && !isActivityDead(fragment.getActivity());
    }

    /**
     * Whether the given activity has been destroyed.
     *
     * @param activity The activity to test.
     * @return True if the activity has been destroyed or is finishing off.
     */
    public static boolean isActivityDead(final Activity activity) {
        // A null activity counts as dead, as does one that is finishing or, from API 17, destroyed.
        return (isSdkAtLeast(17) ?
                isActivityDestroyed(activity) :
                (activity == null || activity.isFinishing()));
    }

    /**
     * Only reached when the SDK is 17 or higher, because Activity.isDestroyed exists from that
     * level.
     */
    @TargetApi(17)
    private static boolean isActivityDestroyed(final Activity activity) {
        return (activity == null || activity.isFinishing() || activity.isDestroyed());
    }

    /**
     *
     * @param sdkVersion such as {@link Build.VERSION_CODES.ICE_CREAM_SANDWICH}
     * @return true if running on the sdk equal to or higher than sdkVersion.
     */
    public static boolean isSdkAtLeast(final int sdkVersion) {
        return (Build.VERSION.SDK_INT >= sdkVersion);
    }

    /**
     * 检查存储权限
     * @return
     */
    public static boolean checkStoragePermission(Context context) {
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) { // 先判断有没有权限
            // Checks READ_EXTERNAL_STORAGE only and never requests it. When it is denied, a
            // generic failure toast is shown and false is returned. Below Android 6.0 permissions
            // are granted at install, so true is returned there.
            if (ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                AppMethods.showToast(R.string.operate_failed);
                return false;
            }
        }
        return true;
    }


    public static String takePhoto(Fragment fragment, String path) {
        // Uses request code 0, so the result reaches the fragment's onActivityResult with that
        // code.
        return takePhotoForResult(fragment, path, 0);
    }

    /**
     * Returns null only when the device has no camera. Otherwise it returns path at once, before
     * any permission result or photo exists, because the camera is launched later from the
     * callback.
     */
    public static String takePhotoForResult(Fragment fragment, String path, int requestCode) {
        if (!fragment.getActivity().getPackageManager().
                hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            AppMethods.showToast((CharSequence)(AppInfo.getAppContext().getResources().
                    getString(R.string.group_camera_error)));
            return null;
        }

        // The camera intent is built inside onPermissionsGranted, so nothing launches until the
        // helper reports a grant. The denied callback does nothing, and the caller is left with a
        // path that may never be written.
        PermissionHelper.requestPermissions(fragment.getActivity(), new PermissionHelper.PermissionCallbacks() {
            @Override
            public void onPermissionsGranted(int permissionRequestCode, List<String> perms) {
                try {
                    Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 调用android自带的照相机
                    intentFromCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intentFromCapture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // EXTRA_OUTPUT makes the camera write the full image to the Uri made from
                    // path. The grant flags let the camera app read and write that Uri.
                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, UriUtils.getUriForPath(path));
                    // Started from the fragment, so the result goes to the fragment's
                    // onActivityResult with requestCode.
                    fragment.startActivityForResult(intentFromCapture, requestCode);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    AppMethods.showToast(R.string.operate_fail);
                }
            }

            @Override
            public void onPermissionsDenied(int permissionRequestCode, List<String> perms) {

            }
        });
        return path;
    }

    public static boolean canResolveIntent(Intent intent) {
        // MATCH_DEFAULT_ONLY limits the match to activities that accept CATEGORY_DEFAULT, which is
        // the set an implicit startActivity can reach.
        List<ResolveInfo> list =
                AppInfo.getAppContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // True when at least one activity matches. A null list counts as no match.
        return list != null && list.size() > 0;
    }
}
