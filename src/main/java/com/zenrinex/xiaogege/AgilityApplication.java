/*
 * Starts the app process. onCreate first runs initFramework, which in order sets up app info with
 * a foreground/background listener, the HTTP client, URI routing and providers, device identity
 * and the main host. It then starts the messaging SDK and hands the startup activity names and
 * task list to InitTaskManager. The static isAppOnForeground flag is shared: the handover listener
 * flips it and isAppForeground reads it. The app info, HTTP and device identity steps are guarded
 * by isInitialized checks, so a second initFramework call skips them, while routing and host setup
 * run again.
 */
package com.zenrinex.xiaogege;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;

import com.bramevo.android.core.AppHandoverListener;
import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.net.HttpManager;
import com.bramevo.android.framework.http.HappyDnsUtils;
import com.bramevo.android.framework.init.InitTaskManager;
import com.bramevo.android.framework.provider.ProviderHolder;
import com.bramevo.android.framework.urlmanager.HostConfig;
import com.bramevo.android.framework.urlroute.BluedURIRouter;
import com.bramevo.android.framework.utils.LogUtils;
import com.bramevo.android.statistics.BluedStatistics;
import com.zenrinex.xiaogege.constant.HttpUrls;
import com.zenrinex.xiaogege.framework.utils.BluedDeviceIdentity;
import com.zenrinex.xiaogege.framework.utils.FrameworkHttpUtil;
import com.zenrinex.xiaogege.init.CrashReportUtils;
import com.zenrinex.xiaogege.init.InitTaskUtil;
import com.zenrinex.xiaogege.manager.LiveFloatManager;
import com.zenrinex.xiaogege.nim.NimInitManager;
import com.zenrinex.xiaogege.provider.StringResourceProvider;
import com.zenrinex.xiaogege.provider.UserInfoProvider;
import com.jeremyliao.liveeventbus.LiveEventBus;

/**
 @Description: 应用启动入口
 */
public class AgilityApplication extends Application {

    public static Uri uri;
    /**
     * Starts true, so the first onAppBackground call registers a real transition, and an
     * onAppForeground call that arrives while the flag is still true does nothing.
     */
    private static boolean isAppOnForeground = true;


    private static final String[] startupActivities = {
            "com.zenrinex.xiaogege.icon0",
            "com.zenrinex.xiaogege.ui.start.FirstActivity",
            "com.zenrinex.xiaogege.ui.start.PushClickActivity"
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the messaging and task managers start, so the framework state it sets up
        // already exists when they run.
        initFramework(this);

        NimInitManager.init(getApplicationContext());

        // 应用入口初始化
        InitTaskManager.getInstance().init(this, startupActivities, InitTaskUtil.createTaskListBuilder());

    }


    /**
     * 初始化路由
     */
    public static void initRouter() {

        // Debug mode is switched on unconditionally. The provider class is given by name, and the
        // prefix and route tables are read from the two named JSON asset files; nothing guards
        // this method, so each call loads them again.
        BluedURIRouter.getInstance().setDebugMode(true);
        BluedURIRouter.getInstance().setProviderClassName("com.zenrinex.xiaogege.provider.UriRouterProvider");
        BluedURIRouter.getInstance().loadPrefixConfig("xiaogege_uri_prefix.json");
        BluedURIRouter.getInstance().loadRouterConfig("xiaogege_uri_router.json");

        ProviderHolder.getInstance().setUserInfoProvider(new UserInfoProvider());
        ProviderHolder.getInstance().setStringResourceProvider(new StringResourceProvider());
    }



    public static void initFramework(Application application) {
        // 1. 应用信息初始化
        initAppInfo(application);
        // 2. Http管理
        initHttpManager(application);
        // 3. 路由初始化
        initRouter();
        // 4. 设备标识
        initDeviceIdentity();
        // 5. 设置域名
        HttpUrls.init();
        // Comes after HttpUrls.init in this sequence; the host HostConfig returns for
        // HttpUrls.HOST.MAIN becomes the base host for FrameworkHttpUtil.
        FrameworkHttpUtil.setHost(HostConfig.getHost(HttpUrls.HOST.MAIN));
    }


    /**
     * 初始化应用信息，并监听前后台切换
     */
    private static void initAppInfo(Application application) {
        if (!AppInfo.isInitialized()) {
            // The channel is fixed to "1" and installApp to false for every launch.
            String channel = String.valueOf(1);
            boolean installApp = false;
            AppInfo.init(application, channel, installApp);

            AppInfo.setCrashInfo(CrashReportUtils.createCrashInfo());

            AppInfo.setAppHandoverListener(new AppHandoverListener() {
                @Override
                public void onAppBackground() {
                    // The flag makes transitions one-way: only a true-to-false change reports the
                    // DAU background event, posts false on "app_status_update" and closes the live
                    // float, so repeated background callbacks do none of this twice.
                    LogUtils.log("tempTest", "onAppBack, last_isAppOnForeground:", isAppOnForeground);
                    if (isAppOnForeground) {
                        isAppOnForeground = false;
                        BluedStatistics.getDau().onBackground();
                        //后台
                        LiveEventBus
                                .get("app_status_update")
                                .post(false);
                        LiveFloatManager.getInstance().closeFloat();
                    }
                }

                @Override
                public void onAppForeground(Activity activity) {
                    LogUtils.log("tempTest", "onAppFore, last_isAppOnForeground:", isAppOnForeground);
                    // Mirror of the background branch: only a false-to-true change reports DAU
                    // foreground and posts true; the activity argument is not used.
                    if (!isAppOnForeground) {
                        isAppOnForeground = true;
                        BluedStatistics.getDau().onForeground();
                        //前台
                        LiveEventBus
                                .get("app_status_update")
                                .post(true);
                    }
                }
            });
        }
    }

    private static void initHttpManager(Application application) {
        if (!HttpManager.isInitialized()) {
            HttpManager.Builder builder = new HttpManager.Builder(application.getApplicationContext());
            // Debug is off and DNS resolution goes through HappyDnsUtils; the built manager is not
            // kept here, and the isInitialized guard skips this on later calls.
            builder.setDebug(false).setDns(HappyDnsUtils.getDns()).build();
        }
    }

    /**
     * Returns true before any handover callback has fired, because of the field's initial value.
     */
    public static boolean isAppForeground() {
        return isAppOnForeground;
    }



    private static void initDeviceIdentity() {
        // The context is read from AppInfo, which initFramework initializes in its first step, so
        // this must stay after initAppInfo.
        if (!BluedDeviceIdentity.getInstance().isInitialized()) {
            BluedDeviceIdentity.getInstance().init(AppInfo.getAppContext());
        }
    }
}
