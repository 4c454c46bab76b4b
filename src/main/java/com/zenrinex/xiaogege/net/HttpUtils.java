/*
 * Builds and sends this app's HTTP requests for login, live rooms, gifts, rankings, profiles,
 * follows, reports, feedback, messages and level tasks. Nearly every public method follows the
 * same steps. It fills a String parameter map, resolves the URL either from a UrlConfig key or by
 * joining a host with a literal path, and creates a GET or POST wrapper through HttpManager with
 * the caller's handler. It then hands the wrapper to sendRequest, which adds headers and places
 * the params. updateProfile builds and executes its own wrapper, and appendQueryParams sends
 * nothing. A few methods build their own handler, which writes results into the LiveDataManager
 * singleton or broadcasts them on LiveEventBus channels. Values such as uid, the stored token and
 * device identifiers are read from singletons at call time.
 */
package com.zenrinex.xiaogege.net;

import android.text.TextUtils;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.net.HttpManager;
import com.bramevo.android.core.net.HttpRequestWrapper;
import com.bramevo.android.core.net.IRequestHost;
import com.bramevo.android.core.net.StringHttpResponseHandler;
import com.bramevo.android.framework.http.BluedHttpTools;
import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntity;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.bramevo.android.framework.urlmanager.HostConfig;
import com.bramevo.android.framework.urlmanager.UrlConfig;
import com.bramevo.android.framework.utils.LogUtils;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.constant.HttpUrls;
import com.zenrinex.xiaogege.eventbus.AttentionChangeEvent;
import com.zenrinex.xiaogege.eventbus.OperationResult;
import com.zenrinex.xiaogege.framework.utils.BluedDeviceIdentity;
import com.zenrinex.xiaogege.framework.utils.StringUtils;
import com.zenrinex.xiaogege.framework.utils.ToastUtils;
import com.zenrinex.xiaogege.log.TrackUtils;
import com.zenrinex.xiaogege.manager.LiveDataManager;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.model.RelationShipModel;
import com.zenrinex.xiaogege.model.UpdateUserProfileModel;
import com.zenrinex.xiaogege.model.UserInfoModel;
import com.zenrinex.xiaogege.utils.LoginUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求工具类
 */
public class HttpUtils {

    /**
     * Passes false for the common-parameter flag. In this class only requestMobileCode and
     * verifyMobileCode use this overload, and both send a single encrypted enc field.
     */
    private static void sendRequest(HttpRequestWrapper requestWrapper, Map<String, String> encryptParams) {
        sendRequest(requestWrapper, false, encryptParams);
    }

    /**
     * Dispatches every request built here except updateProfile. A null wrapper returns silently,
     * so its response handler then gets no callback. Otherwise the headers come from
     * createHeaders(isNeedCommonParams), and the params decide the shape of the request. No params
     * means a bare execute. A GET gets the map through setParams. Any other method gets the map
     * serialized to JSON text as the body.
     */
    private static void sendRequest(HttpRequestWrapper requestWrapper, boolean isNeedCommonParams, Map<String, String> encryptParams) {
        if (requestWrapper == null) {
            return;
        }

        // The wrapper returned by setHeaders is kept and used from here on, so the later
        // setParams, setBody and execute calls act on the object that carries these headers.
        requestWrapper = requestWrapper.setHeaders(BluedHttpTools.createHeaders(isNeedCommonParams));
        // A null or empty map skips both setParams and setBody. For example, getAnchorStatus
        // passes null and is executed with headers only.
        if (encryptParams == null || encryptParams.isEmpty()) {
            requestWrapper.execute();
        } else if (requestWrapper.getHttpType() == HttpRequestWrapper.HttpType.Get) {
            requestWrapper.setParams(encryptParams);
            requestWrapper.execute();
        } else {
            // Every non-GET type, which is POST in this class, gets the map as one JSON body.
            // closeLiveRoom for room 5, for example, sends room_id 5 inside that JSON. The wrapper
            // returned by setBody is the one executed.
            requestWrapper.setBody(BluedHttpTools.toJson(encryptParams)).execute();
        }
    }

    // ==================== 用户认证 (passport 模块) ====================

    /**
     * 发送手机验证码
     * 方法: POST
     */
    public static void requestMobileCode(BluedUIHttpResponse response, String mobile, IRequestHost iRequestHost) {
        // The plaintext fields are gathered first: the phone number plus two device identifiers
        // read from the device-identity singleton.
        Map<String, String> requestParams = BluedHttpTools.newParamMap();
        requestParams.put("mobile", mobile);
        requestParams.put("shumei_id", BluedDeviceIdentity.getInstance().getShumeiId());
        requestParams.put("shumeng_id", BluedDeviceIdentity.getInstance().getShumengId());
        String url = UrlConfig.getUrl(HttpUrls.MAIN.passport_mobile_send);
        HttpRequestWrapper requestWrapper = HttpManager.post(url, response, iRequestHost);
        // 参数整体加密后放入 enc 字段
        Map<String, String> encParams = new HashMap<>();
        // The whole plaintext map is turned into JSON, encrypted with LoginUtils.encryptString,
        // and stored as the only key of encParams. Because the wrapper is a POST, sendRequest then
        // sends a JSON body holding just enc, with headers that leave out the common parameters.
        encParams.put("enc", LoginUtils.encryptString(BluedHttpTools.toJson(requestParams)));
        sendRequest(requestWrapper, encParams);
    }

    /**
     * 验证手机验证码
     * 方法: POST
     */
    public static void verifyMobileCode(BluedUIHttpResponse response, String token, String code, IRequestHost iRequestHost) {
        // Same encrypted flow as requestMobileCode. The token and code, plus the app channel from
        // AppInfo.channel and the same two device identifiers, are all hidden inside the single
        // enc field built below.
        Map<String, String> requestParams = BluedHttpTools.newParamMap();
        requestParams.put("token", token);
        requestParams.put("code", code);
        requestParams.put("channel", AppInfo.channel);
        requestParams.put("shumei_id", BluedDeviceIdentity.getInstance().getShumeiId());
        requestParams.put("shumeng_id", BluedDeviceIdentity.getInstance().getShumengId());
        String url = UrlConfig.getUrl(HttpUrls.MAIN.passport_mobile_verify);
        HttpRequestWrapper requestWrapper = HttpManager.post(url, response, iRequestHost);
        // 参数整体加密后放入 enc 字段
        Map<String, String> encParams = new HashMap<>();
        // Encryption happens only after every field has been put. Any new field must therefore be
        // added above this line, or it will be missing from the enc payload.
        encParams.put("enc", LoginUtils.encryptString(BluedHttpTools.toJson(requestParams)));
        sendRequest(requestWrapper, encParams);
    }

    /**
     * 登出
     * 方法: POST
     */
    public static void logout(StringHttpResponseHandler httpResponse, IRequestHost iRequestHost) {
        // Unlike the two code calls, logout sends uid in clear as the JSON body, with
        // common-parameter headers (true). The uid is read from the UserInfo singleton at call
        // time.
        Map<String, String> requestParams = BluedHttpTools.newParamMap();
        requestParams.put("uid", UserInfo.getInstance().getUid());
        String url = UrlConfig.getUrl(HttpUrls.MAIN.passport_logout);
        sendRequest(HttpManager.post(url, httpResponse, iRequestHost), true, requestParams);
    }

    /**
     * 刷新 Token
     * 方法: POST
     */
    public static void renewToken(StringHttpResponseHandler httpResponse, IRequestHost iRequestHost) {
        Map<String, String> requestParams = BluedHttpTools.newParamMap();
        requestParams.put("uid", UserInfo.getInstance().getUid());
        // The token field is the password stored in UserInfo, passed through
        // LoginUtils.decryptString. UserInfo therefore holds it encrypted, and the decrypted value
        // is placed in this request map.
        requestParams.put("token", LoginUtils.decryptString(UserInfo.getInstance().getPassword()));
        requestParams.put("shumei_id", BluedDeviceIdentity.getInstance().getShumeiId());
        requestParams.put("shumeng_id", BluedDeviceIdentity.getInstance().getShumengId());
        String url = UrlConfig.getUrl(HttpUrls.MAIN.passport_renew);
        sendRequest(HttpManager.post(url, httpResponse, iRequestHost), true, requestParams);
    }

    // ==================== 用户/资料 (user 模块) ====================

    /**
     * 提交认证申请
     * URL: /user/apply/certification
     * 方法: POST
     */
    public static void applyCertification(BluedUIHttpResponse response, String videoUrl, IRequestHost iRequestHost) {
        // video_url is forwarded exactly as given; this method does not upload the video itself.
        Map<String, String> requestParams = BluedHttpTools.newParamMap();
        requestParams.put("video_url", videoUrl);
        // 使用完整 URL（MAIN 域名）
        String url = HostConfig.getHost(HttpUrls.HOST.MAIN) + "/user/apply/certification";
        sendRequest(HttpManager.post(url, response, iRequestHost), true, requestParams);
    }

    /**
     * 获取主播认证状态
     * URL: /anchor/status
     * 方法: GET
     */
    public static void getAnchorStatus(BluedUIHttpResponse response, IRequestHost iRequestHost) {
        // The path is joined to the MAIN host rather than resolved through UrlConfig, so moving
        // this endpoint means editing the literal here. Null params make sendRequest execute the
        // GET with headers only.
        String url = HostConfig.getHost(HttpUrls.HOST.MAIN) + "/anchor/status";
        sendRequest(HttpManager.get(url, response, iRequestHost), true, null);
    }

    // ==================== 直播间 (live 模块) ====================

    /**
     * 申请主播
     * URL: /anchor/apply
     * 方法: POST
     */
    public static void applyAnchor(BluedUIHttpResponse response, String idCardFront, String idCardBackend, String idCardHand, IRequestHost iRequestHost) {
        Map<String, String> requestParams = BluedHttpTools.newParamMap();
        // uid is taken from the logged-in UserInfo, not from a parameter. The three ID-card values
        // are forwarded untouched.
        requestParams.put("uid", UserInfo.getInstance().getUid());
        requestParams.put("id_card_front", idCardFront);
        requestParams.put("id_card_backend", idCardBackend);
        requestParams.put("id_card_hand", idCardHand);
        // 使用完整 URL（MAIN 域名）
        String url = HostConfig.getHost(HttpUrls.HOST.MAIN) + "/anchor/apply";
        sendRequest(HttpManager.post(url, response, iRequestHost), true, requestParams);
    }

    /**
     * 创建直播间
     * 方法: POST
     */
    public static void createLiveRoom(StringHttpResponseHandler httpResponse, String liveType, String screenPattern, String title, IRequestHost iRequestHost) {
        // The three room settings are sent as strings exactly as the caller supplies them. Nothing
        // here checks liveType, screenPattern or title.
        Map<String, String> requestParams = BluedHttpTools.newParamMap();
        requestParams.put("live_type", liveType);
        requestParams.put("title", title);
        requestParams.put("screen_pattern", screenPattern);
        String url = UrlConfig.getUrl(HttpUrls.LIVE.room_create);
        sendRequest(HttpManager.post(url, httpResponse, iRequestHost), true, requestParams);
    }

    /**
     * 关闭直播间
     * 方法: POST
     */
    public static void closeLiveRoom(StringHttpResponseHandler httpResponse, String roomId, IRequestHost iRequestHost) {
        Map<String, String> requestParams = BluedHttpTools.newParamMap();
        requestParams.put("room_id", roomId);
        String url = UrlConfig.getUrl(HttpUrls.LIVE.room_close);
        sendRequest(HttpManager.post(url, httpResponse, iRequestHost), true, requestParams);
    }

    /**
     * 获取直播间录像
     * 方法: GET
     */
    public static void getLiveRecord(StringHttpResponseHandler httpResponse, String roomId, IRequestHost iRequestHost) {
        Map<String, String> requestParams = BluedHttpTools.newParamMap();
        requestParams.put("room_id", roomId);
        String url = UrlConfig.getUrl(HttpUrls.LIVE.record);
        // Although this is a GET, room_id travels through setParams in sendRequest, not inside the
        // URL built here.
        sendRequest(HttpManager.get(url, httpResponse, iRequestHost), true, requestParams);
    }

    /**
     * 加入直播间
     * 方法: POST
     */
    public static void joinLiveRoom(StringHttpResponseHandler httpResponse, String roomId, IRequestHost iRequestHost) {
        Map<String, String> requestParams = BluedHttpTools.newParamMap();
        requestParams.put("room_id", roomId);
        // Join and leave send the same single room_id body and differ only in the UrlConfig key
        // they resolve.
        String url = UrlConfig.getUrl(HttpUrls.LIVE.room_join);
        sendRequest(HttpManager.post(url, httpResponse, iRequestHost), true, requestParams);
    }

    /**
     * 离开直播间
     * 方法: POST
     */
    public static void leaveLiveRoom(StringHttpResponseHandler httpResponse, String roomId, IRequestHost iRequestHost) {
        Map<String, String> requestParams = BluedHttpTools.newParamMap();
        requestParams.put("room_id", roomId);
        String url = UrlConfig.getUrl(HttpUrls.LIVE.room_leave);
        sendRequest(HttpManager.post(url, httpResponse, iRequestHost), true, requestParams);
    }

    // ==================== 礼物 (live 模块) ====================

    /**
     * 获取礼物列表
     * 方法: GET
     */
    public static void getGoodsList(StringHttpResponseHandler httpResponse, String roomId, IRequestHost iRequestHost) {
        // A null or empty roomId returns before any request is made, so the handler is never
        // called. A caller waiting on it for the gift list gets neither success nor failure.
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        Map<String, String> requestParams = BluedHttpTools.newParamMap();
        requestParams.put("room_id", roomId);
        String url = UrlConfig.getUrl(HttpUrls.LIVE.goods_list);
        sendRequest(HttpManager.get(url, httpResponse, iRequestHost), true, requestParams);
    }

    /**
     * 购买礼物
     * 方法: POST
     */
    public static void buyGoods(StringHttpResponseHandler httpResponse, String roomId, String target, String goodsId, int total, long combo, long requestTime, IRequestHost iRequestHost) {
        Map<String, String> requestParams = BluedHttpTools.newParamMap();
        requestParams.put("room_id", roomId);
        requestParams.put("target", target);
        requestParams.put("goods_id", goodsId);
        // count and combo_id are the int and the long turned into decimal strings. For example,
        // total 3 and combo 42 become "3" and "42".
        requestParams.put("count", String.valueOf(total));
        requestParams.put("combo_id", String.valueOf(combo));
        // expire_time is added only for a positive requestTime. A value of 0 or less leaves the
        // field out entirely rather than sending 0.
        if (requestTime > 0) {
            requestParams.put("expire_time", String.valueOf(requestTime));
        }
        String url = UrlConfig.getUrl(HttpUrls.LIVE.goods_buy);
        sendRequest(HttpManager.post(url, httpResponse, iRequestHost), true, requestParams);
    }

    // ==================== 弹幕 ====================

    /**
     * 发送弹幕
     * URL: /live/room/send_barrage
     * 方法: POST
     * 注意：使用 LIVE 域名
     */
    public static void sendBarrage(BluedUIHttpResponse response, String roomId, String uid, String content, IRequestHost iRequestHost) {
        Map<String, String> requestParams = BluedHttpTools.newParamMap();
        requestParams.put("room_id", roomId);
        requestParams.put("uid", uid);
        requestParams.put("content", content);
        // This path is joined to the LIVE host, not MAIN. The uid comes from the caller rather
        // than from UserInfo.
        String url = HostConfig.getHost(HttpUrls.HOST.LIVE) + "/live/room/send_barrage";
        sendRequest(HttpManager.post(url, response, iRequestHost), true, requestParams);
    }

    /**
     * 禁言用户
     * 方法: POST
     */
    public static void muteUser(StringHttpResponseHandler httpResponse, String roomId, String target, IRequestHost iRequestHost) {
        Map<String, String> requestParams = BluedHttpTools.newParamMap();
        requestParams.put("room_id", roomId);
        requestParams.put("target", target);
        // Mute and unmute send the identical room_id and target body; only the UrlConfig key
        // differs, so swapping the two keys would invert the action.
        String url = UrlConfig.getUrl(HttpUrls.LIVE.room_mute);
        sendRequest(HttpManager.post(url, httpResponse, iRequestHost), true, requestParams);
    }

    /**
     * 解除禁言
     * 方法: POST
     */
    public static void unmuteUser(StringHttpResponseHandler httpResponse, String roomId, String target, IRequestHost iRequestHost) {
        Map<String, String> requestParams = BluedHttpTools.newParamMap();
        requestParams.put("room_id", roomId);
        requestParams.put("target", target);
        String url = UrlConfig.getUrl(HttpUrls.LIVE.room_unmute);
        sendRequest(HttpManager.post(url, httpResponse, iRequestHost), true, requestParams);
    }

    // ==================== 直播大厅 ====================

    /**
     * 获取首页 Banner
     * 方法: GET
     */
    public static void getShowBanner(StringHttpResponseHandler httpResponse, IRequestHost iRequestHost) {
        // No params are given, so sendRequest executes this GET with headers only.
        String url = UrlConfig.getUrl(HttpUrls.LIVE.show_banner);
        sendRequest(HttpManager.get(url, httpResponse, iRequestHost), true, null);
    }

    /**
     * 获取直播分类列表
     * URL: /live/show/live_cate
     * 方法: GET
     */
    public static void getLiveCategories(BluedUIHttpResponse response, IRequestHost iRequestHost) {
        // Nothing is put into this map, so whether the GET carries params depends only on what
        // newParamMap returns. If that map is empty, sendRequest treats it like null.
        Map<String, String> requestParams = BluedHttpTools.newParamMap();
        String url = HostConfig.getHost(HttpUrls.HOST.LIVE) + "/live/show/live_cate";
        sendRequest(HttpManager.get(url, response, iRequestHost), true, requestParams);
    }

    /**
     * 获取关注直播间列表
     * 方法: GET
     */
    public static void getFollowLiveList(BluedUIHttpResponse response, int page, IRequestHost iRequestHost) {
        Map<String, String> requestParams = BluedHttpTools.newParamMap();
        requestParams.put("page", String.valueOf(page));
        // Page size is fixed at 20 here. page is sent as given, with no check for zero or negative
        // values.
        requestParams.put("size", String.valueOf(20));
        String url = UrlConfig.getUrl(HttpUrls.LIVE.show_follow_list);
        sendRequest(HttpManager.get(url, response, iRequestHost), true, requestParams);
    }

    /**
     * 获取全部直播间列表
     * 方法: GET
     */
    public static void getMainLiveList(BluedUIHttpResponse response, int page, IRequestHost iRequestHost) {
        Map<String, String> requestParams = BluedHttpTools.newParamMap();
        requestParams.put("page", String.valueOf(page));
        requestParams.put("size", String.valueOf(20));
        String url = UrlConfig.getUrl(HttpUrls.LIVE.show_main_list);
        sendRequest(HttpManager.get(url, response, iRequestHost), true, requestParams);
    }

    /**
     * 获取分类下直播间列表
     * URL: /live/show/live_cate/room
     * 方法: GET
     */
    public static void getCategoryRooms(BluedUIHttpResponse response, int cateId, int page, IRequestHost iRequestHost) {
        Map<String, String> requestParams = BluedHttpTools.newParamMap();
        // cate_id is the numeric category turned into a string. For example, cateId 7 and page 1
        // send cate_id=7, page=1 and size=20 as GET params.
        requestParams.put("cate_id", String.valueOf(cateId));
        requestParams.put("page", String.valueOf(page));
        requestParams.put("size", String.valueOf(20));
        String url = HostConfig.getHost(HttpUrls.HOST.LIVE) + "/live/show/live_cate/room";
        sendRequest(HttpManager.get(url, response, iRequestHost), true, requestParams);
    }

    // ==================== 排行榜 ====================

    /**
     * 获取房间送礼贡献榜
     * 方法: GET
     */
    public static void getRoomRank(BluedUIHttpResponse response, String roomId, int page, IRequestHost iRequestHost) {
        Map<String, String> requestParams = BluedHttpTools.newParamMap();
        requestParams.put("room_id", roomId);
        requestParams.put("page", String.valueOf(page));
        // Unlike the hall lists, this ranking sends no size, only room_id and page.
        String url = UrlConfig.getUrl(HttpUrls.LIVE.room_rank);
        sendRequest(HttpManager.get(url, response, iRequestHost), true, requestParams);
    }

    /**
     * 获取房间月榜
     * 方法: GET
     */
    public static void getRoomMonthRank(BluedUIHttpResponse response, String target, int page, IRequestHost iRequestHost) {
        Map<String, String> requestParams = BluedHttpTools.newParamMap();
        // The month ranking is keyed by target rather than room_id; page is sent without a size.
        requestParams.put("target", target);
        requestParams.put("page", String.valueOf(page));
        String url = UrlConfig.getUrl(HttpUrls.LIVE.room_rank_month);
        sendRequest(HttpManager.get(url, response, iRequestHost), true, requestParams);
    }

    /**
     * 获取主播月榜
     * 方法: GET
     */
    public static void getAnchorMonthRank(BluedUIHttpResponse response, int page, IRequestHost iRequestHost) {
        Map<String, String> requestParams = BluedHttpTools.newParamMap();
        requestParams.put("page", String.valueOf(page));
        // The anchor month ranking asks for pages of 10, half the 20 used by the live lists.
        requestParams.put("size", String.valueOf(10));
        String url = UrlConfig.getUrl(HttpUrls.LIVE.anchor_rank_month);
        sendRequest(HttpManager.get(url, response, iRequestHost), true, requestParams);
    }

    // ==================== 房间观众 ====================

    /**
     * 获取房间内观众列表
     * 方法: GET
     */
    public static void getRoomWatchers(String roomId, IRequestHost iRequestHost) {
        // The caller supplies no handler here. The result reaches the UI only through
        // LiveDataManager and the live_watcher_update event posted below.
        Map<String, String> requestParams = BluedHttpTools.newParamMap();
        requestParams.put("room_id", roomId);
        String url = UrlConfig.getUrl(HttpUrls.LIVE.room_watcher_list);
        // iRequestHost is given both to the anonymous handler's constructor and to
        // HttpManager.get.
        sendRequest(HttpManager.get(url, new BluedUIHttpResponse<BluedEntityA<UserInfoModel>>(iRequestHost) {
            @Override
            public void onEntityParsed(BluedEntityA<UserInfoModel> data) {
                // The typed entity is cast to a raw BluedEntityA and forwarded to onDataReceived,
                // which holds all the handling.
                onDataReceived((BluedEntityA) data);
            }

            protected void onDataReceived(BluedEntityA<UserInfoModel> bluedEntityA) {
                // Null or empty data changes nothing and posts no event, so the previous watcher
                // list and count stay in LiveDataManager.
                if (bluedEntityA != null && bluedEntityA.hasData()) {
                    int onlineCount = bluedEntityA.data.size();
                    // The count starts as the number of returned entries and is replaced by
                    // extra.total when that is positive. For example, 20 entries with total 135
                    // give 135, while a missing extra or a total of 0 keeps 20.
                    if (bluedEntityA.extra != null && bluedEntityA.extra.total > 0) {
                        onlineCount = bluedEntityA.extra.total;
                    }
                    // The list and the count are both stored before the event is posted, so a
                    // listener reacting to it reads the new values.
                    LiveDataManager.getInstance().setUserList(bluedEntityA.data);
                    LiveDataManager.getInstance().setOnlineCount(onlineCount);
                    // The payload is just 0, so listeners must read the list and count back from
                    // LiveDataManager.
                    com.jeremyliao.liveeventbus.LiveEventBus.get("live_watcher_update").post(0);
                }
            }
        }, iRequestHost), true, requestParams);
    }

    // ==================== 直播大厅推荐 ====================

    /**
     * 获取注册页推荐主播
     * URL: /live/show/register_recommend
     * 方法: GET
     * 注意：使用 LIVE 域名
     */
    public static void getRegisterRecommend(BluedUIHttpResponse response, IRequestHost iRequestHost) {
        // The recommendation endpoints are built from the LIVE host plus a literal path and sent
        // with no params.
        String url = HostConfig.getHost(HttpUrls.HOST.LIVE) + "/live/show/register_recommend";
        sendRequest(HttpManager.get(url, response, iRequestHost), true, null);
    }

    /**
     * 获取关注列表推荐主播
     * URL: /live/show/follow_list/recommend
     * 方法: GET
     * 注意：使用 LIVE 域名
     */
    public static void getFollowListRecommend(BluedUIHttpResponse response, IRequestHost iRequestHost) {
        String url = HostConfig.getHost(HttpUrls.HOST.LIVE) + "/live/show/follow_list/recommend";
        sendRequest(HttpManager.get(url, response, iRequestHost), true, null);
    }

    /**
     * 获取分类下推荐主播
     * URL: /live/show/live_cate/recommend
     * 方法: GET
     * 注意：使用 LIVE 域名
     */
    public static void getCategoryRecommend(BluedUIHttpResponse response, int cateId, IRequestHost iRequestHost) {
        Map<String, String> requestParams = BluedHttpTools.newParamMap();
        requestParams.put("cate_id", String.valueOf(cateId));
        // Only cate_id is sent. Unlike getCategoryRooms, there is no page or size.
        String url = HostConfig.getHost(HttpUrls.HOST.LIVE) + "/live/show/live_cate/recommend";
        sendRequest(HttpManager.get(url, response, iRequestHost), true, requestParams);
    }

    // ==================== 用户资料 (user 模块) ====================

    /**
     * 获取直播快捷评论
     * URL: /live/show/shortcut_comment
     * 方法: GET
     * 注意：使用 LIVE 域名
     */
    public static void getShortcutComments(BluedUIHttpResponse response, IRequestHost iRequestHost) {
        // A bodiless GET on the LIVE host; the response goes straight to the caller's handler.
        String url = HostConfig.getHost(HttpUrls.HOST.LIVE) + "/live/show/shortcut_comment";
        sendRequest(HttpManager.get(url, response, iRequestHost), true, null);
    }

    /**
     * 更新用户资料
     * 方法: POST
     */
    public static void updateProfile(StringHttpResponseHandler httpResponse, UpdateUserProfileModel updateUserProfileModel, IRequestHost iRequestHost) {
        // This request is built by hand instead of through sendRequest because its values are
        // Objects, including the profile model, while sendRequest takes only a String map.
        Map<String, Object> hashMap = BluedHttpTools.newObjectParamMap();
        hashMap.put("uid", UserInfo.getInstance().getUid());
        // A null model leaves info out, so the body then carries uid alone.
        if (updateUserProfileModel != null) {
            hashMap.put("info", updateUserProfileModel);
        }
        String url = UrlConfig.getUrl(HttpUrls.MAIN.self_profile);
        // Common-parameter headers (true) are set here the same way sendRequest would set them.
        HttpRequestWrapper httpRequestWrapper = HttpManager.post(url, httpResponse, iRequestHost).setHeaders(BluedHttpTools.createHeaders(true));
        // 参数非空时作为请求体
        if (hashMap != null && !hashMap.isEmpty()) {
            // The whole map, model included, is serialized to JSON as the POST body. Because uid
            // is put above, the map reaching this check is not empty.
            httpRequestWrapper = httpRequestWrapper.setBody(BluedHttpTools.toJson(hashMap));
        }
        // execute runs on whichever wrapper was assigned last, with or without a body.
        httpRequestWrapper.execute();
    }

    /**
     * 获取用户资料详情
     * 方法: GET
     */
    public static void getUserProfile(BluedUIHttpResponse response, String uid, IRequestHost iRequestHost) {
        // formatUrl places uid into the user_profile URL template. No params are sent.
        String url = UrlConfig.formatUrl(HttpUrls.MAIN.user_profile, uid);
        sendRequest(HttpManager.get(url, response, iRequestHost), true, null);
    }

    /**
     * 获取用户资料详情（弹窗展示域）
     * 方法: GET
     */
    public static void getUserCard(BluedUIHttpResponse response, String uid, String roomId, IRequestHost iRequestHost) {
        Map<String, String> requestParams = BluedHttpTools.newParamMap();
        // room_id is added only for a non-empty roomId, so the same card request also works
        // outside a room.
        if (!TextUtils.isEmpty(roomId)) {
            requestParams.put("room_id", roomId);
        }
        String url = UrlConfig.formatUrl(HttpUrls.MAIN.user_card, uid);
        sendRequest(HttpManager.get(url, response, iRequestHost), true, requestParams);
    }

    /**
     * 获取用户关注者列表（粉丝）
     * 方法: GET
     */
    public static void getUserFollowers(BluedUIHttpResponse response, String uid, int page, IRequestHost iRequestHost) {
        Map<String, String> requestParams = BluedHttpTools.newParamMap();
        requestParams.put("page", String.valueOf(page));
        requestParams.put("page_size", "20");
        // target_uid names the user whose followers are listed. page_size is the literal string
        // "20".
        requestParams.put("target_uid", uid);
        // This list uses "page_size", not the "size" used by the live lists.
        String url = UrlConfig.getUrl(HttpUrls.MAIN.user_follower);
        sendRequest(HttpManager.get(url, response, iRequestHost), true, requestParams);
    }

    /**
     * 点赞用户
     * 方法: POST
     */
    public static void likeUser(BluedUIHttpResponse response, String uid, IRequestHost iRequestHost) {
        // Liking is a POST with the uid in the URL and no body, because null params make
        // sendRequest execute with headers only.
        String url = UrlConfig.formatUrl(HttpUrls.MAIN.user_like, uid);
        sendRequest(HttpManager.post(url, response, iRequestHost), true, null);
    }

    /**
     * 获取用户关注列表
     * 方法: GET
     */
    public static void getUserFollowed(BluedUIHttpResponse response, String uid, int page, IRequestHost iRequestHost) {
        Map<String, String> requestParams = BluedHttpTools.newParamMap();
        requestParams.put("page", String.valueOf(page));
        // This sends the same query as getUserFollowers (page, a page_size of 20 and target_uid)
        // against the user_followed key.
        requestParams.put("page_size", "20");
        requestParams.put("target_uid", uid);
        String url = UrlConfig.getUrl(HttpUrls.MAIN.user_followed);
        sendRequest(HttpManager.get(url, response, iRequestHost), true, requestParams);
    }

    /**
     * 添加或取消关注
     * 方法: POST
     */
    public static void addOrCancelAttention(final String followUid, String roomId, final int newRelation) {
        // The caller supplies no handler or host. The outcome is reported only as an
        // AttentionChangeEvent on attention_change_result, for both success and failure.
        Map<String, String> requestParams = BluedHttpTools.newParamMap();
        // type carries newRelation as a decimal string. The same value is copied into each event
        // posted below.
        requestParams.put("type", String.valueOf(newRelation));
        if (!TextUtils.isEmpty(roomId)) {
            requestParams.put("room_id", roomId);
        }
        String url = UrlConfig.formatUrl(HttpUrls.MAIN.user_follow, followUid);
        // The handler is built with no host, and null is passed as the host to post as well.
        sendRequest(HttpManager.post(url, new BluedUIHttpResponse<BluedEntityA<RelationShipModel>>() {
            @Override
            public void onEntityParsed(BluedEntityA<RelationShipModel> data) {
                // Parsed entities go to onDataReceived, which decides between SUCCESS and FAIL.
                onDataReceived((BluedEntityA) data);
            }

            @Override
            public void onFailure(Throwable error, int errorCode, Object content) {
                // Low-level failures are routed to onRequestFailed with content cast to String, so
                // both failure paths post the same FAIL event.
                onRequestFailed(error, errorCode, (String) content);
            }

            @Override
            public void onRequestFailed(Throwable error, int errorCode, String msg) {
                // super runs first, keeping the base class's failure handling, and then the FAIL
                // event with the requested relation is posted.
                super.onRequestFailed(error, errorCode, msg);
                AttentionChangeEvent changeEvent = new AttentionChangeEvent(followUid, OperationResult.FAIL, newRelation);
                com.jeremyliao.liveeventbus.LiveEventBus.get("attention_change_result").post(changeEvent);
            }

            protected void onDataReceived(BluedEntityA<RelationShipModel> data) {
                RelationShipModel relationShipModel = null;
                // Only the first entry is used, and only when the list has data and that entry is
                // not null.
                if (data != null && data.hasData() && data.data.get(0) != null) {
                    relationShipModel = data.data.get(0);
                }
                AttentionChangeEvent changeEvent;
                if (relationShipModel != null) {
                    changeEvent = new AttentionChangeEvent(followUid, OperationResult.SUCCESS, newRelation, relationShipModel.relation);
                    // If the target is the user held by LiveDataManager.getUser, that object's
                    // relation is overwritten with the server's value.
                    if (StringUtils.equalsNonNull(changeEvent.uid, LiveDataManager.getInstance().getUser().uid)) {
                        LiveDataManager.getInstance().getUser().relation = relationShipModel.relation;
                    } else if ((!StringUtils.equalsNonNull(changeEvent.uid, UserInfo.getInstance().getUid()))
                            && LiveDataManager.getInstance().getUserByUid(changeEvent.uid) != null) {
                        // Otherwise the cached entry is updated, but only when the target is not
                        // the logged-in user and getUserByUid finds it. getUserByUid is called
                        // twice, once to test and once to write.
                        LiveDataManager.getInstance().getUserByUid(changeEvent.uid).relation = relationShipModel.relation;
                    }
                } else {
                    LogUtils.log("addOrCancelAttention result: model == null");
                    // A missing model is reported as FAIL even though the response was parsed.
                    changeEvent = new AttentionChangeEvent(followUid, OperationResult.FAIL, newRelation);
                }
                // Posting sits after both branches, so each parsed response yields one event.
                com.jeremyliao.liveeventbus.LiveEventBus.get("attention_change_result").post(changeEvent);
            }
        }, null), true, requestParams);
    }

    // ==================== 举报系统 ====================

    /**
     * 举报用户
     * 方法: POST
     */
    public static void reportUser(String uid, String reason, IRequestHost iRequestHost) {
        // The report is posted with a handler built here, so the caller gets no callback.
        Map<String, String> requestParams = BluedHttpTools.newParamMap();
        requestParams.put("uid", uid);
        requestParams.put("reason", reason);
        String url = UrlConfig.getUrl(HttpUrls.MAIN.common_report);
        sendRequest(HttpManager.post(url, new BluedUIHttpResponse(iRequestHost) {
            @Override
            public void onEntityParsed(BluedEntity data) {
                // Any parsed entity is cast to BluedEntityA and handed to onDataReceived.
                onDataReceived((BluedEntityA) data);
            }

            protected void onDataReceived(BluedEntityA bluedEntityA) {
                // The toast is shown whenever a response is parsed, without inspecting its
                // content.
                ToastUtils.showToast(R.string.biao_report_ok);
            }
        }, iRequestHost), true, requestParams);
    }

    /**
     * 举报直播间用户
     * 方法: POST
     */
    public static void reportLiveUser(String roomId, String uid, String reason, IRequestHost iRequestHost) {
        Map<String, String> requestParams = BluedHttpTools.newParamMap();
        // This uses the same report endpoint as reportUser, with room_id added to tie the report
        // to a room.
        requestParams.put("room_id", roomId);
        requestParams.put("uid", uid);
        requestParams.put("reason", reason);
        String url = UrlConfig.getUrl(HttpUrls.MAIN.common_report);
        sendRequest(HttpManager.post(url, new BluedUIHttpResponse(iRequestHost) {
            @Override
            public void onEntityParsed(BluedEntity data) {
                onDataReceived((BluedEntityA) data);
            }

            protected void onDataReceived(BluedEntityA bluedEntityA) {
                ToastUtils.showToast(R.string.biao_report_ok);
            }
        }, iRequestHost), true, requestParams);
        // Tracking runs right after the request is handed off, so it records the click whether or
        // not the report later succeeds.
        TrackUtils.trackLiveReportClick(uid);
    }

    // ==================== 用户反馈 ====================

    /**
     * 发送意见反馈
     * 方法: POST
     */
    public static void sendFeedback(BluedUIHttpResponse response, String content, IRequestHost iRequestHost) {
        Map<String, String> requestParams = BluedHttpTools.newParamMap();
        // The key is "contents", plural, unlike the "content" key used by sendBarrage.
        requestParams.put("contents", content);
        String url = UrlConfig.getUrl(HttpUrls.MAIN.common_feedback);
        sendRequest(HttpManager.post(url, response, iRequestHost), true, requestParams);
    }

    // ==================== 私信/消息 ====================

    /**
     * 获取客户端消息列表
     * URL: /message/interactive
     * 方法: GET
     * 注意：使用 MAIN 域名
     */
    public static void getInteractiveMessages(BluedUIHttpResponse response, long cursor, int size, IRequestHost iRequestHost) {
        Map<String, String> requestParams = BluedHttpTools.newParamMap();
        // cursor is sent only when positive; 0 or less leaves it out. size is always sent as
        // given.
        if (cursor > 0) {
            requestParams.put("cursor", String.valueOf(cursor));
        }
        requestParams.put("size", String.valueOf(size));
        String url = HostConfig.getHost(HttpUrls.HOST.MAIN) + "/message/interactive";
        sendRequest(HttpManager.get(url, response, iRequestHost), true, requestParams);
    }

    // ==================== 批量关注 ====================

    /**
     * 批量关注用户
     * URL: /user/follow/batch
     * 方法: POST
     * 注意：使用 MAIN 域名
     */
    public static void batchFollowUsers(String uids) {
        Map<String, String> requestParams = BluedHttpTools.newParamMap();
        // type is fixed to "1" for every batch. uids is one string passed through untouched, so
        // its format is set entirely by the caller.
        requestParams.put("type", String.valueOf(1));
        requestParams.put("uids", uids);
        String url = HostConfig.getHost(HttpUrls.HOST.MAIN) + "/user/follow/batch";
        // A null handler and a null host are passed, so nothing in this code observes whether the
        // batch follow succeeded.
        sendRequest(HttpManager.post(url, null, null), true, requestParams);
    }

    // ==================== 账号注销/等级体系 ====================

    /**
     * 提交注销申请
     * URL: /passport/cancel
     * 方法: POST
     * 注意：使用 MAIN 域名
     */
    public static void cancelPassport(BluedUIHttpResponse response, IRequestHost iRequestHost) {
        Map<String, String> requestParams = BluedHttpTools.newParamMap();
        // The map is created but nothing is put into it. It reaches sendRequest the same way as in
        // getLiveCategories.
        String url = HostConfig.getHost(HttpUrls.HOST.MAIN) + "/passport/cancel";
        sendRequest(HttpManager.post(url, response, iRequestHost), true, requestParams);
    }

    /**
     * 提交直播间评论任务
     * URL: /level/task (typethird: liveComments)
     * 方法: POST
     * 注意：使用 MAIN 域名
     */
    public static void taskLiveComments(BluedUIHttpResponse response, IRequestHost iRequestHost) {
        // Each task wrapper passes a fixed typethird string to submitLevelTask; changing that
        // literal changes which task is submitted.
        submitLevelTask(response, "liveComments", iRequestHost);
    }

    /**
     * 提交每日一言任务
     * URL: /level/task (typethird: dailyLiveComments)
     * 方法: POST
     * 注意：使用 MAIN 域名
     */
    public static void taskDailyLiveComments(BluedUIHttpResponse response, IRequestHost iRequestHost) {
        submitLevelTask(response, "dailyLiveComments", iRequestHost);
    }

    /**
     * 提交分享任务
     * URL: /level/task (typethird: share)
     * 方法: POST
     * 注意：使用 MAIN 域名
     */
    public static void taskShare(BluedUIHttpResponse response, IRequestHost iRequestHost) {
        submitLevelTask(response, "share", iRequestHost);
    }

    /**
     * 提交用户观看任务
     * URL: /level/task (typethird: watchLive)
     * 方法: POST
     * 注意：使用 MAIN 域名
     */
    public static void taskWatchLive(BluedUIHttpResponse response, IRequestHost iRequestHost) {
        submitLevelTask(response, "watchLive", iRequestHost);
    }

    /**
     * 提交每日首次用户观看任务
     * URL: /level/task (typethird: dailyWatchLive)
     * 方法: POST
     * 注意：使用 MAIN 域名
     */
    public static void taskDailyWatchLive(BluedUIHttpResponse response, IRequestHost iRequestHost) {
        submitLevelTask(response, "dailyWatchLive", iRequestHost);
    }

    /**
     * 提交主播开播任务
     * URL: /level/task (typethird: startLive)
     * 方法: POST
     * 注意：使用 MAIN 域名
     */
    public static void taskStartLive(BluedUIHttpResponse response, IRequestHost iRequestHost) {
        submitLevelTask(response, "startLive", iRequestHost);
    }

    /**
     * Shared by the six task methods. It makes one POST to the MAIN host's /level/task path, with
     * a body carrying only typethird; taskShare, for example, sends typethird=share.
     */
    public static void submitLevelTask(BluedUIHttpResponse response, String taskType, IRequestHost iRequestHost) {
        Map<String, String> requestParams = BluedHttpTools.newParamMap();
        requestParams.put("typethird", taskType);
        String url = HostConfig.getHost(HttpUrls.HOST.MAIN) + "/level/task";
        sendRequest(HttpManager.post(url, response, iRequestHost), true, requestParams);
    }

    /**
     * 获取等级和经验
     * URL: /level/experience
     * 方法: GET
     * 注意：使用 MAIN 域名
     */
    public static void getExperience(BluedUIHttpResponse response, IRequestHost iRequestHost) {
        // Level and experience come from a bodiless GET on the MAIN host.
        String url = HostConfig.getHost(HttpUrls.HOST.MAIN) + "/level/experience";
        sendRequest(HttpManager.get(url, response, iRequestHost), true, null);
    }

    // ==================== 工具方法 ====================

    /**
     * 将查询参数追加到基础路径
     */
    public static String appendQueryParams(Map<String, String> params, String path) {
        // A null or empty map returns path unchanged. When the map has entries, path must not be
        // null, because contains is called on it.
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The separator is chosen per entry, by checking whether the path built so far
                // already has a ?. For example, "/a" with x=1 and y=2 gives "/a?x=1&y=2", and
                // "/a?z=0" gives "/a?z=0&x=1&y=2".
                if (path.contains("?")) {
                    // Keys and values are joined exactly as given, in the map's iteration order,
                    // with no encoding applied.
                    path = path + "&" + entry.getKey() + "=" + entry.getValue();
                } else {
                    path = path + "?" + entry.getKey() + "=" + entry.getValue();
                }
            }
        }
        return path;
    }
}
