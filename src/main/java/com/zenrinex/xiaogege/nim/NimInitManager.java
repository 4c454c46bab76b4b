/*
 * Initializes the NIM client with an optional stored login, a full set of SDK options and
 * localized notification strings. It also re-applies those strings whenever the device locale
 * changes. buildSdkOptions gathers the status bar settings, a user info provider, the notification
 * text hooks and vendor push credentials. The status bar config is a static object built once and
 * reused by later option builds. init has to run before the strings and the locale listener take
 * effect.
 */
package com.zenrinex.xiaogege.nim;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.framework.utils.LogUtils;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.chat.ChatUtils;
import com.zenrinex.xiaogege.framework.manager.BroadcastReceiverListener;
import com.zenrinex.xiaogege.framework.manager.BroadcastReceiverManager;
import com.zenrinex.xiaogege.framework.utils.DisplayUtil;
import com.zenrinex.xiaogege.framework.utils.FileUtils;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.model.CustomNotificationMsgModel;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimStrings;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

public class NimInitManager {

    /**
     * Created lazily by applyStatusBarConfig and then shared. Because it is public, other code can
     * read or change the same object the SDK options point to.
     */
    public static StatusBarNotificationConfig statusBarConfig;

    public static void init(Context context) {
        // Login info is null unless both stored tokens are present.
        NIMClient.init(context, buildLoginInfo(), buildSdkOptions());
        // Strings are applied right after init and again from localeReceiver, so notification text
        // follows the current language.
        updateNimStrings();
        // localeReceiver is a static field set when the class initializes, so it is already
        // non-null before init can run.
        BroadcastReceiverManager.getInstance().registerReceiver(Intent.ACTION_LOCALE_CHANGED, localeReceiver);
    }

    private static LoginInfo buildLoginInfo() {
        // Both tokens are required. The access token is used as the account and the refresh token
        // as the token.
        if (!TextUtils.isEmpty(UserInfo.getInstance().getAccessToken())
                && !TextUtils.isEmpty(UserInfo.getInstance().getRefreshToken())) {
            return new LoginInfo(UserInfo.getInstance().getAccessToken()
                    , UserInfo.getInstance().getRefreshToken());
        }
        return null;
    }

    static BroadcastReceiverListener localeReceiver = new BroadcastReceiverListener() {
        @Override
        public void onReceive(String action, Intent intent) {
            updateNimStrings();
        }
    };


    private static void updateNimStrings() {
        // This uses the application context, so it also works when called from the locale receiver
        // with no activity around.
        Context context = AppInfo.getAppContext();
        NimStrings strings = new NimStrings();
        strings.status_bar_multi_messages_incoming =
                context.getString(
                        R.string.nim_status_bar_multi_messages_incoming);
        strings.status_bar_image_message =
                context.getString(
                        R.string.nim_status_bar_image_message);
        strings.status_bar_audio_message =
                context.getString(R.string.nim_status_bar_audio_message);
        strings.status_bar_custom_message =
                context.getString(R.string.nim_status_bar_custom_message);
        strings.status_bar_file_message =
                context.getString(R.string.nim_status_bar_file_message);
        strings.status_bar_location_message =
                context.getString(
                        R.string.nim_status_bar_location_message);
        strings.status_bar_notification_message =
                context.getString(
                        R.string.nim_status_bar_notification_message);
        strings.status_bar_ticker_text =
                context.getString(R.string.nim_status_bar_ticker_text);
        strings.status_bar_unsupported_message =
                context.getString(R.string.nim_status_bar_unsupported_message);
        strings.status_bar_video_message =
                context.getString(R.string.nim_status_bar_video_message);
        strings.status_bar_hidden_message_content =
                context.getString(R.string.nim_status_bar_hidden_msg_content);

        // Each call builds a new NimStrings. Fields not set above keep their default values.
        NIMClient.updateStrings(strings);
    }

    private static SDKOptions buildSdkOptions() {
        // Options not set below keep SDK defaults. The thumbnail size is half the screen width cut
        // to an int, so a 1080 px screen asks for 540, and SDK files go under the storage root in
        // /xiaogege/nim.
        SDKOptions options = new SDKOptions();

        // 如果将新消息通知提醒托管给SDK完成，需要添加以下配置。
        applyStatusBarConfig(options);

        // appKey
        options.appKey = "YOUR_NIM_APP_KEY";


        // sdk存放log及其他大文件的目录
        options.sdkStorageRootPath = FileUtils.getStorageRootPath() + "/xiaogege/nim";

        // 配置是否需要预下载附件缩略图
        options.preloadAttach = true;

        // 配置附件缩略图的尺寸大小，表示向服务器请求缩略图文件的大小
        options.thumbnailSize = (int) (DisplayUtil.getScreenWidth() * 0.5);

        // 开启动图缩略图
        options.animatedImageThumbnailEnabled = true;

        // 是否异步初始化SDK数据
        options.asyncInitSDK = false;

        // 是否缩减初始化与登录逻辑
        options.reducedIM = false;

        // SDK会检查AndroidManifest.xml中的配置是否正确
        options.checkManifestConfig = true;

        // 撤回消息时考虑未读数
        options.shouldConsiderRevokedMessageUnreadCount = true;

        // 开启群消息已读回执
        options.enableTeamMsgAck = true;

        // The requested accid is only logged. The returned object's getters read the current local
        // user's data each time they are called.
        options.userInfoProvider = new UserInfoProvider() {
            @Override
            public com.netease.nimlib.sdk.uinfo.model.UserInfo getUserInfo(String accid) {
                LogUtils.logWithTag("NIM", "getUserInfo: " + accid);
                return new com.netease.nimlib.sdk.uinfo.model.UserInfo() {
                    @Override
                    public String getAccount() {
                        // Reports the access token as the account, the same value buildLoginInfo
                        // uses as the login account.
                        return UserInfo.getInstance().getAccessToken();
                    }

                    @Override
                    public String getName() {

                        return UserInfo.getInstance().getUserInfoModel().getName();
                    }

                    @Override
                    public String getAvatar() {
                        return UserInfo.getInstance().getUserInfoModel().getAvatar();
                    }
                };
            }

            @Override
            public String getDisplayNameForMessageNotifier(String account, String sessionId,
                                                           SessionTypeEnum sessionType) {
                LogUtils.logWithTag("NIM", "getDisplayNameForMessageNotifier: " + account + ", " + sessionId + ", " + sessionType);
                // The notifier shows the app name for every sender and session type.
                return AppInfo.getAppContext().getString(R.string.app_name);
            }

            @Override
            public Bitmap getAvatarForMessageNotifier(SessionTypeEnum sessionType, String account) {
                LogUtils.logWithTag("NIM", "getAvatarForMessageNotifier: " + account);
                // Takes the bitmap from the launcher drawable on each call. This depends on that
                // resource being a BitmapDrawable.
                return ((BitmapDrawable) AppInfo.getAppContext().getResources().getDrawable(R.drawable.ic_launcher)).getBitmap();
            }
        };

        // 配置消息提醒
        options.messageNotifierCustomization = notifierCustomization;
        // 在线多端同步未读数
        options.sessionReadAck = true;

        // Vendor push credentials are built fresh each time the options are built.
        options.mixPushConfig = buildMixPushConfig();

        // 登录自定义标签
        options.loginCustomTag = "欢迎加入聊天室";
        return options;
    }

    /**
     * Fills the app ids, keys and certificate names for each vendor push channel. The vivo channel
     * gets only a certificate name.
     */
    private static MixPushConfig buildMixPushConfig() {
        MixPushConfig config = new MixPushConfig();
        config.hwCertificateName = "YOUR_HW_CERTIFICATE_NAME";
        config.xmAppId = "YOUR_XM_APP_ID";
        config.xmAppKey = "YOUR_XM_APP_KEY";
        config.xmCertificateName = "YOUR_XM_CERTIFICATE_NAME";

        config.oppoAppId = "YOUR_OPPO_APP_ID";
        config.oppoAppKey = "YOUR_OPPO_APP_KEY";
        config.oppoAppSercet = "YOUR_OPPO_APP_SECRET";
        config.oppoCertificateName = "YOUR_OPPO_CERTIFICATE_NAME";

        config.vivoCertificateName = "YOUR_VIVO_CERTIFICATE_NAME";

        config.mzAppId = "YOUR_MZ_APP_ID";
        config.mzAppKey = "YOUR_MZ_APP_KEY";
        config.mzCertificateName = "YOUR_MZ_CERTIFICATE_NAME";

        return config;
    }

    /**
     * Notification content comes from the converted chat message and is null when the conversion
     * returns null. The ticker is always null, and the revoke tip passes the SDK's text through
     * unchanged.
     */
    private static MessageNotifierCustomization notifierCustomization = new MessageNotifierCustomization() {
        @Override
        public String makeNotifyContent(String nick, IMMessage message) {
            CustomNotificationMsgModel msgModel = ChatUtils.convertMessage(message);
            return msgModel != null ? msgModel.content : null;
        }

        @Override
        public String makeTicker(String nick, IMMessage message) {
            return null;
        }

        @Override
        public String makeRevokeMsgTip(String s, IMMessage message) {
            return s;
        }
    };

    /**
     * 状态栏配置项
     */
    private static void applyStatusBarConfig(SDKOptions options) {
        // The config is built only once, so later calls reuse the first colors and sound even if
        // resources have changed since.
        if (statusBarConfig == null) {
            statusBarConfig = new StatusBarNotificationConfig();
            statusBarConfig.notificationSmallIconId = R.drawable.ic_launcher;
            // The notification color is read from a color resource through the application
            // context.
            statusBarConfig.notificationColor = AppInfo.getAppContext().getResources().getColor(R.color.biao_shape_role_blue);
            // 通知铃声的uri字符串
            statusBarConfig.notificationSound = "android.resource://" + AppInfo.getAppContext().getPackageName() + "/raw/msg";
            statusBarConfig.notificationFolded = true;
            statusBarConfig.downTimeEnableNotification = true;
            // 呼吸灯配置
            statusBarConfig.ledARGB = Color.GREEN;
            // The LED stays on for 1000 ms and off for 1500 ms, a 2.5 s cycle.
            statusBarConfig.ledOnMs = 1000;
            statusBarConfig.ledOffMs = 1500;
            statusBarConfig.showBadge = true;
        }

        // Every options object gets the same shared config instance.
        options.statusBarNotificationConfig = statusBarConfig;

    }

}
