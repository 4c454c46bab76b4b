/*
 * Registers the app's server hosts and the relative paths of its endpoints and pages with the
 * framework's HostConfig and UrlConfig. Each HOST key gets a pair of alternative addresses. Each
 * endpoint key in MAIN, PAY, H5 or LIVE gets its path fragments under the base URL set for its
 * group. init fills both registries, and no path is registered anywhere else in this file.
 */
package com.zenrinex.xiaogege.constant;

import com.bramevo.android.framework.urlmanager.HostConfig;
import com.bramevo.android.framework.urlmanager.UrlConfig;

public class HttpUrls {

    /**
     * HostConfig.init() comes first, then the hosts, and only then the URL groups. Every group
     * reads its base address with HostConfig.getHost, and a host must be added before it can be
     * read back.
     */
    public static void init() {
        HostConfig.init();
        initHosts();
        initMainUrls();
        initH5Urls();
        initLiveUrls();
        initPayUrls();
    }

    /**
     * Each host gets two addresses, a secure one and a plain-http test one. Which of the pair is
     * used is left to HostConfig.
     */
    private static void initHosts() {
        HostConfig.addHost(HOST.MAIN, new String[]{
                "https://user.live-app.example",
                "http://user-test.live-app.example",
        });

        HostConfig.addHost(HOST.PAY, new String[]{
                "https://pay.live-app.example",
                "http://pay-test.live-app.example",
        });

        HostConfig.addHost(HOST.H5, new String[]{
                "https://webapp.live-app.example",
                "http://webapp-test.live-app.example",
        });

        HostConfig.addHost(HOST.LIVE, new String[]{
                "https://live.live-app.example",
                "http://live-test.live-app.example",
        });

        // Unlike the other hosts, the DATA entries carry no scheme, and none of the URL groups
        // below uses DATA as its base.
        HostConfig.addHost(HOST.DATA, new String[]{
                "stats.live-app.example",
                "stats-test.live-app.example",
        });
    }

    private static void initMainUrls() {
        // Every group calls setBaseUrl right before its addUrl calls. A new path belongs in the
        // group for the host it is served from.
        UrlConfig.setBaseUrl(HostConfig.getHost(HOST.MAIN));

        //短信验证
        UrlConfig.addUrl(MAIN.passport_mobile_send, new String[]{"/passport/mobile/send"});
        UrlConfig.addUrl(MAIN.passport_mobile_verify, new String[]{"/passport/mobile/verify"});

        UrlConfig.addUrl(MAIN.passport_logout, new String[]{"/passport/logout"});

        //token
        UrlConfig.addUrl(MAIN.passport_renew, new String[]{"/passport/renew"});

        //个人信息
        UrlConfig.addUrl(MAIN.self_profile, new String[]{"/self/profile"});

        //获取用户详细信息
        UrlConfig.addUrl(MAIN.user_profile, new String[]{"/user/", "/profile"});

        //获取用户名片
        UrlConfig.addUrl(MAIN.user_card, new String[]{"/user/", "/card"});

        //获取粉丝列表
        UrlConfig.addUrl(MAIN.user_follower, new String[]{"/user/follower"});

        //点赞
        UrlConfig.addUrl(MAIN.user_like, new String[]{"/user/", "/like"});

        //我关注的人列表
        UrlConfig.addUrl(MAIN.user_followed, new String[]{"/user/followed"});

        //关注
        UrlConfig.addUrl(MAIN.user_follow, new String[]{"/user/", "/follow"});

        //举报
        UrlConfig.addUrl(MAIN.common_report, new String[]{"/common/report"});

        //反馈
        UrlConfig.addUrl(MAIN.common_feedback, new String[]{"/common/feedback"});

        //打招呼列表
        UrlConfig.addUrl(MAIN.users_call, new String[]{"/users/call"});

        //表情包配置
        UrlConfig.addUrl(MAIN.blued_emotions, new String[]{"/blued/emotions"});

        // Like user_profile, user_card, user_like and user_follow above, this path is stored as
        // two fragments, "/users/" and "/emotions", rather than one joined string.
        UrlConfig.addUrl(MAIN.users_emotions, new String[]{"/users/", "/emotions"});

        // live_onair_share and lives_share are also two-fragment paths; they differ in their
        // "/live/onair/" and "/lives/" prefixes.
        UrlConfig.addUrl(MAIN.live_onair_share, new String[]{"/live/onair/", "/share"});

        UrlConfig.addUrl(MAIN.lives_share, new String[]{"/lives/", "/share"});
    }

    private static void initPayUrls() {
        UrlConfig.setBaseUrl(HostConfig.getHost(HOST.PAY));

        //余额信息
        UrlConfig.addUrl(PAY.sums_android, new String[]{"/sums/android"});

        //获取充值配置
        UrlConfig.addUrl(PAY.config_beans, new String[]{"/pay/config/beans"});

        //生成订单 提交充值
        UrlConfig.addUrl(PAY.unified, new String[]{"/pay/unified"});

        //兑换
        UrlConfig.addUrl(PAY.android_exchange, new String[]{"/pay/android/exchange"});
    }

    private static void initH5Urls() {
        UrlConfig.setBaseUrl(HostConfig.getHost(HOST.H5));

        //勋章说明页面
        UrlConfig.addUrl(H5.MedalIntroduce, new String[]{"/medal"});

        UrlConfig.addUrl(H5.PkCenter, new String[]{"/blued/faq"});

        UrlConfig.addUrl(H5.MsgHello, new String[]{"/home/fans/huhuan"});

        // This path ends in an open query parameter, "?lid=", so its value has to come right after
        // the registered path.
        UrlConfig.addUrl(H5.recordshare, new String[]{"/recordshare?lid="});

        //申请直播条款
        UrlConfig.addUrl(H5.applyLiveTerms, new String[]{"/apply-live-terms"});

        //用户协议
        UrlConfig.addUrl(H5.userTerms, new String[]{"/user-terms"});

        //隐私协议
        UrlConfig.addUrl(H5.privateTerms, new String[]{"/private-terms"});

        //行为协议
        UrlConfig.addUrl(H5.conductTerms, new String[]{"/conduct-terms"});

        //直播协议
        UrlConfig.addUrl(H5.liveTerms, new String[]{"/live-terms"});

        //乐币说明协议
        UrlConfig.addUrl(H5.coinTerms, new String[]{"/coin-terms"});

        //礼物纪录
        UrlConfig.addUrl(H5.giftsRecord, new String[]{"/gifts-record"});

        //用户帐单
        UrlConfig.addUrl(H5.userBills, new String[]{"/user-bills"});

        //添加银行卡
        UrlConfig.addUrl(H5.authBankCard, new String[]{"/bind-card-form"});

        UrlConfig.addUrl(H5.zanRecord, new String[]{"/like-rank"});

        //主播协议
        UrlConfig.addUrl(H5.anchorProtocol, new String[]{"/anchor-agreement"});

        UrlConfig.addUrl(H5.anchorReport, new String[]{"/anchor-report"});

        //意见反馈
        UrlConfig.addUrl(H5.feedback, new String[]{"/problem-feedback"});

        //用户等级
        UrlConfig.addUrl(H5.userLevel, new String[]{"/user-level"});

        //任务中心
        UrlConfig.addUrl(H5.taskCenter, new String[]{"/task-center"});
    }

    private static void initLiveUrls() {
        // LIVE is the only group whose base adds a path, "/live", to the host, so paths such as
        // "/room/create" sit under that prefix.
        UrlConfig.setBaseUrl(HostConfig.getHost(HOST.LIVE) + "/live");

        //认证
        UrlConfig.addUrl(LIVE.auth, new String[]{"/auth"});

        //创建直播
        UrlConfig.addUrl(LIVE.room_create, new String[]{"/room/create"});

        //关闭直播
        UrlConfig.addUrl(LIVE.room_close, new String[]{"/room/close"});

        //直播回放
        UrlConfig.addUrl(LIVE.record, new String[]{"/record"});

        //加入直播
        UrlConfig.addUrl(LIVE.room_join, new String[]{"/room/join"});

        //离开直播
        UrlConfig.addUrl(LIVE.room_leave, new String[]{"/room/leave"});

        //禁言
        UrlConfig.addUrl(LIVE.room_mute, new String[]{"/room/mute"});

        //取消禁言
        UrlConfig.addUrl(LIVE.room_unmute, new String[]{"/room/unmute"});

        //直播间排行榜
        UrlConfig.addUrl(LIVE.room_rank, new String[]{"/room/rank"});

        UrlConfig.addUrl(LIVE.room_watcher_list, new String[]{"/room/watcher/list"});

        //直播间礼物表
        UrlConfig.addUrl(LIVE.goods_list, new String[]{"/goods/list"});

        //直播间购买礼物
        UrlConfig.addUrl(LIVE.goods_buy, new String[]{"/goods/buy"});

        //弹幕功能
        UrlConfig.addUrl(LIVE.barrage, new String[]{"/barrage"});

        //直播主界面轮播图
        UrlConfig.addUrl(LIVE.show_banner, new String[]{"/show/banner"});

        UrlConfig.addUrl(LIVE.show_main_list, new String[]{"/show/main_list"});

        //直播列表中的关注
        UrlConfig.addUrl(LIVE.show_follow_list, new String[]{"/show/follow_list"});

        UrlConfig.addUrl(LIVE.room_rank_month, new String[]{"/room/rank/monthly"});

        UrlConfig.addUrl(LIVE.anchor_rank_month, new String[]{"/room/rank/anchor/monthly"});
    }

    /**
     * Keys for HostConfig.addHost and getHost; initHosts adds one address pair for each key.
     */
    public enum HOST {
        MAIN,
        PAY,
        H5,
        LIVE,
        DATA,
    }

    /**
     * Endpoint keys for the MAIN host. Each is given its path in initMainUrls, so a new constant
     * also needs an addUrl call there.
     */
    public enum MAIN {

        passport_mobile_send,
        passport_mobile_verify,

        passport_logout,

        passport_renew,

        self_profile,

        user_profile,

        user_card,

        user_follower,

        user_like,

        user_followed,

        user_follow,

        common_report,

        common_feedback,

        users_call,

        blued_emotions,

        users_emotions,

        live_onair_share,

        lives_share,
    }

    /**
     * Keys whose paths initPayUrls registers on the PAY host.
     */
    public enum PAY {
        sums_android,

        config_beans,

        unified,

        android_exchange
    }

    /**
     * Keys whose page paths initH5Urls registers on the H5 host.
     */
    public enum H5 {
        MedalIntroduce,

        PkCenter,

        MsgHello,
        recordshare,

        applyLiveTerms,

        userTerms,

        privateTerms,

        conductTerms,

        liveTerms,

        coinTerms,

        giftsRecord,

        userBills,

        authBankCard,

        zanRecord,

        anchorProtocol,

        anchorReport,

        feedback,

        userLevel,

        taskCenter,
    }

    /**
     * Keys whose paths initLiveUrls registers under the LIVE host's "/live" base.
     */
    public enum LIVE {
        auth,

        room_create,

        room_close,

        record,

        room_join,

        room_leave,

        room_mute,

        room_unmute,

        room_rank,
        room_watcher_list,

        goods_list,

        goods_buy,

        barrage,

        show_banner,

        show_main_list,

        show_follow_list,

        room_rank_month,
        anchor_rank_month,
    }
}
