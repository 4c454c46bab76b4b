/*
 * Builds the app's start-up work as named InitTask objects for InitTaskManager. The tasks cover
 * channel lookup, device id reporting, locale and pull-to-refresh setup, third-party SDKs
 * including Bugly, the statistics connection, status bar and module registration, and page-time
 * tracking. The builder only creates the tasks and appends them in this order; running them is
 * left to the manager. Later tasks read AppInfo.channel, which the first task sets, so their
 * position after it matters when the tasks run in sequence.
 */
package com.zenrinex.xiaogege.init;

import android.app.Application;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.Utils;
import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.utils.PageTimeUtils;
import com.bramevo.android.framework.http.HappyDnsUtils;
import com.bramevo.android.framework.init.InitTask;
import com.bramevo.android.framework.init.InitTaskManager;
import com.bramevo.android.framework.urlmanager.HostConfig;
import com.bramevo.android.module.shortvideo.ShortVideoModule;
import com.bramevo.android.statistics.BluedStatistics;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.constant.HttpUrls;
import com.zenrinex.xiaogege.framework.utils.AppUtils;
import com.zenrinex.xiaogege.framework.utils.LocaleUtils;
import com.zenrinex.xiaogege.framework.utils.NetUtil;
import com.zenrinex.xiaogege.manager.LiveFloatManager;
import com.zenrinex.xiaogege.utils.CommonMethod;
import com.zenrinex.xiaogege.utils.PublishModule;
import com.zenrinex.xiaogege.view.WaveLoadingLayout;
import com.zenrinex.xiaogege.view.pulltorefresh.PullToRefreshHelper;
import com.kiwi.tracker.common.Config;
import com.mcxiaoke.packer.helper.PackerNg;
import com.qiniu.pili.droid.rtcstreaming.RTCMediaStreamingManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;

public class InitTaskUtil {
    private static String TAG = "InitTaskUtil";

    public static InitTaskManager.OnTaskListBuilder createTaskListBuilder() {
        return new InitTaskManager.OnTaskListBuilder() {
            @Override
            public void buildTaskList(final Application application, ArrayList<InitTask> list) {
                if (list == null) {
                    list = new ArrayList<>();
                }
                //获取渠道号
                list.add(new InitTask("setChannel") {
                    @Override
                    public void execute() {
                        // PackerNg reads the channel from the installed package. An empty or null
                        // result falls back to the fixed "x00000", so later tasks never see an
                        // empty channel.
                        String channel = PackerNg.getChannel(AppInfo.getAppContext());
                        if (TextUtils.isEmpty(channel)) {
                            channel = "x00000";
                        }
                        LogUtils.d("getChannel: " + channel);
                        AppInfo.setChannel(channel);
                    }
                });
                //IMEI
                list.add(new InitTask("IMEI和AsyncTask") {
                    @Override
                    public void execute() {
                        CommonMethod.reportDeviceId(application);
                        try {
                            // Loads AsyncTask by name so its class is initialised during this
                            // task. Any Throwable from that load is swallowed.
                            Class.forName("android.os.AsyncTask");
                        } catch (Throwable ignored) {
                        }
                    }
                });
                //设置App语言
                list.add(new InitTask("语言和悬浮窗") {
                    @Override
                    public void execute() {
                        LogUtils.d("set language and float window");
                        LocaleUtils.initLocale();
                        PullToRefreshHelper.setLoadingLayoutClassPath(WaveLoadingLayout.class.getName());
                        WaveLoadingLayout.preloadLoadingAnimation(AppInfo.getAppContext());
                        LiveFloatManager.getInstance().init(AppInfo.getAppContext());
                        // Passes the label resources in this order: pull, release, refreshing,
                        // click-to-load-more and no-more.
                        PullToRefreshHelper.initString(
                                R.string.pull_to_refresh_pull_label, R.string.pull_to_refresh_release_label,
                                R.string.pull_to_refresh_refreshing_label, R.string.click_to_load_more,
                                R.string.load_more_no_more);
                    }
                });
                //第三方sdk初始化
                list.add(new InitTask("init3rdSDK") {
                    @Override
                    public void execute() {
                        // Bugly is started first, using the AppInfo.channel set by the setChannel
                        // task, so it is running before the other SDKs in this task start.
                        LogUtils.d("initialize third adk");
                        //初始化Bugly
                        initCrashReport(AppInfo.channel);
                        //InitUtil Module.
                        try {
                            // Any Exception from these two initialisers is ignored, so the RTC
                            // start-up below still runs.
                            Utils.init(AppInfo.getAppContext());
                            Config.init(AppInfo.getAppContext());
                        } catch (Exception ignored) {
                        }
                        //七牛webRTC sdk
                        try {
                            // Only UnsatisfiedLinkError, which is thrown when a native library
                            // cannot be loaded, is caught and printed. Any other exception from
                            // this call leaves the task.
                            RTCMediaStreamingManager.init(AppInfo.getAppContext(), 0);
                        } catch (UnsatisfiedLinkError e) {
                            e.printStackTrace();
                        }
                    }
                });
                //APM统计
                list.add(new InitTask("APM统计") {
                    @Override
                    public void execute() {
                        // Connects statistics to the DATA host from HostConfig on port 443 with
                        // the shared DNS manager. It then fills the object returned by getCommon
                        // with the platform, channel, network operator and type, app version, and
                        // screen size in pixels.
                        BluedStatistics.initConnection(HostConfig.getHost(HttpUrls.HOST.DATA),
                                443, true, HappyDnsUtils.getDnsManager());
                        DisplayMetrics dm = application.getResources().getDisplayMetrics();
                        BluedStatistics.getCommon()
                                .setPlatform("android_china")
                                .setChannel(AppInfo.channel)
                                .setNetOp(NetUtil.getNetOperator())
                                .setNet(NetUtil.getNetType())
                                .setAppVersion("1.2.0")
                                .setScreenSize(new Point(dm.widthPixels, dm.heightPixels));
                    }
                });
                //配置状态栏
                list.add(new InitTask("配置状态栏") {
                    @Override
                    public void execute() {
                        AppInfo.initStatusBar(true, 0, 0);
                        ShortVideoModule.init();
                        PublishModule.register();
                    }
                });
                //页面时长统计
                list.add(new InitTask("页面时长统计") {
                    @Override
                    public void execute() {
                        PageTimeUtils.init("pagebiz_table.json");
                    }
                });
            }
        };
    }

    /**
     * Sets up Bugly: the device is marked as not a development device, and BuglyCrashRecorder is
     * attached so its custom fields accompany each crash report.
     */
    private static void initCrashReport(String channelName) {
        CrashReport.setIsDevelopmentDevice(AppInfo.getAppContext(), false);
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(AppInfo.getAppContext());            //获取自定义策略实例
        // Gets true only when running in the app's main process.
        strategy.setUploadProcess(AppUtils.isMainProcess(AppInfo.getAppContext()));
        // 此处分别做自定义设置
        strategy.setCrashHandleCallback(new BuglyCrashRecorder());
        strategy.setAppChannel(channelName);
        // The strategy is passed in here, so it must be fully set up before this call. The false
        // argument turns Bugly's debug mode off.
        CrashReport.initCrashReport(AppInfo.getAppContext(), "YOUR_BUGLY_APP_ID", false, strategy);
    }
}
