package com.bramevo.android.core;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.bramevo.android.core.ui.AppLifecycleCallbacks;
import com.bramevo.android.core.ui.UIPageCallback;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Process-wide app state: the application context, channel and device ids, screen size, the
 * shared Gson and main-thread handler, and the listeners that the framework calls back.
 */
public class AppInfo {

    public static String channel = "";
    public static String imei = "";

    public static int screenWidth;
    public static int screenHeight;
    public static int screenWidthForPortrait;
    public static int screenHeightForPortrait;
    public static int screenHeightPixels;
    public static int realScreenHeight;

    private static Application application;
    private static Handler uiHandler;
    private static final Gson gson = new Gson();

    private static AppHandoverListener appHandoverListener;
    private static CrashInfoInterface crashInfo;
    private static UIPageCallback pageCallback;

    private static boolean lifecycleObserved;

    private static boolean customStatusBar;
    private static int statusBarColor;
    private static int statusBarTextColor;

    /**
     * Keeps the application, reads the screen size and starts watching the whole app go to the
     * background and come back, for the handover listener.
     */
    public static void init(Application app, String appChannel, boolean isInstall) {
        application = app;
        channel = appChannel;
        uiHandler = new Handler(Looper.getMainLooper());
        initScreen(app);
        // The process lifecycle lives as long as the process: it is watched once however often
        // init runs.
        if (!lifecycleObserved) {
            lifecycleObserved = true;
            ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleCallbacks());
        }
    }

    private static void initScreen(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        screenHeightPixels = dm.heightPixels;
        screenWidthForPortrait = Math.min(dm.widthPixels, dm.heightPixels);
        screenHeightForPortrait = Math.max(dm.widthPixels, dm.heightPixels);
        DisplayMetrics real = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(real);
        realScreenHeight = real.heightPixels;
    }

    public static boolean isInitialized() {
        return application != null;
    }

    public static Context getAppContext() {
        return application;
    }

    public static boolean isDebug() {
        return application != null
                && (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void setChannel(String appChannel) {
        channel = appChannel;
    }

    public static void setImei(String deviceImei) {
        imei = deviceImei;
    }

    public static Gson getGson() {
        return gson;
    }

    public static Handler getUIHandler() {
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        return uiHandler;
    }

    public static void setPageCallback(UIPageCallback callback) {
        pageCallback = callback;
    }

    /**
     * The page callback that setPageCallback installed; pages report attach, resume, pause,
     * saved state and permission results to it. Null until one is set.
     */
    public static UIPageCallback getPageLifecycleListener() {
        return pageCallback;
    }

    public static void setAppHandoverListener(AppHandoverListener listener) {
        appHandoverListener = listener;
    }

    public static AppHandoverListener getAppHandoverListener() {
        return appHandoverListener;
    }

    /**
     * From now on an uncaught exception writes the crash info and its stack trace to the crash
     * file in the app's files dir, calls onCrash, then goes on to the handler that was there.
     */
    public static void setCrashInfo(CrashInfoInterface info) {
        crashInfo = info;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                writeCrash(e);
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }

    static void writeCrash(Throwable e) {
        CrashInfoInterface info = crashInfo;
        if (info == null || application == null) {
            return;
        }
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(application.getFilesDir(), info.getCrashFileName()), true))) {
            out.println(info.getCrashInfo());
            e.printStackTrace(out);
        } catch (Throwable ignored) {
        }
        info.onCrash(e);
    }

    /**
     * @param useCustom     whether pages draw their own status bar
     * @param barColor      the status bar colour pages set, 0 for transparent
     * @param barTextColor  0 for light icons, any other value for dark icons
     */
    public static void initStatusBar(boolean useCustom, int barColor, int barTextColor) {
        customStatusBar = useCustom;
        statusBarColor = barColor;
        statusBarTextColor = barTextColor;
    }

    public static boolean useCustomStatusBar() {
        return customStatusBar;
    }

    public static int getStatusBarColor() {
        return statusBarColor;
    }

    public static boolean isStatusBarTextDark() {
        return statusBarTextColor != 0;
    }

    public static boolean isCustomFontEnabled() {
        return false;
    }
}
