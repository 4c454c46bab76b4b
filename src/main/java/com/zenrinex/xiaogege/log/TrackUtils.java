/*
 * Turns app events (login and registration, the home feed, personal pages, live rooms, private
 * messages and push notifications) into protobuf analytics records. Every public method creates a
 * fresh builder of the matching proto type and sets an Event enum constant plus any event-specific
 * fields. It then hands the builder to one of six private report helpers, one per proto type. Each
 * helper builds the message and passes it, with the Event constant's name as a string, to
 * ProtoTrackUtils.track, so that call is the single exit point for every event. Int codes and
 * strings from callers are translated to proto enums here, with unmatched codes falling back to a
 * default constant; several live-room methods read the current user and room from the
 * LiveDataManager singleton at call time instead of taking them as arguments.
 */
package com.zenrinex.xiaogege.log;

import com.bramevo.android.framework.utils.LogUtils;
import com.bramevo.android.share.Constants;
import com.bramevo.das.client.hotFollowed.HotAndFollowedProtos;
import com.bramevo.das.client.live.LiveProtos;
import com.bramevo.das.client.login.LoginAndRegisterProtos;
import com.bramevo.das.client.message.MessageProtos;
import com.bramevo.das.client.personal.PersonalProtos;
import com.bramevo.das.client.push.PushProtos;
import com.zenrinex.xiaogege.framework.utils.StringUtils;
import com.zenrinex.xiaogege.manager.LiveDataManager;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Holds no fields and no instance state; every method is static. To add an event for an existing
 * proto type, write a new public method that ends in the matching report call. A new proto type
 * needs its own report helper alongside the six below.
 */
public class TrackUtils {

    /**
     * Builds the login and registration message and passes it to the tracker together with
     * getEvent().name(), the identifier of the Event constant (for example ACTIVATION). That
     * string is read from the builder, so the event must be set before this call for the label to
     * match the intended event.
     */
    private static void reportLoginAndRegister(LoginAndRegisterProtos.LoginAndRegisterProto.Builder eventBuilder) {
        ProtoTrackUtils.track(eventBuilder.build(), eventBuilder.getEvent().name());
    }

    /**
     * Same build-and-track step as reportLoginAndRegister, for home hot and followed page events.
     */
    private static void reportHotAndFollowed(HotAndFollowedProtos.HotAndFollowedProto.Builder eventBuilder) {
        ProtoTrackUtils.track(eventBuilder.build(), eventBuilder.getEvent().name());
    }

    /**
     * Same build-and-track step, for live-room events; most methods in this class end here.
     */
    private static void reportLive(LiveProtos.LiveProto.Builder eventBuilder) {
        ProtoTrackUtils.track(eventBuilder.build(), eventBuilder.getEvent().name());
    }

    /**
     * Same build-and-track step, for personal-page events.
     */
    private static void reportPersonal(PersonalProtos.PersonalProto.Builder eventBuilder) {
        ProtoTrackUtils.track(eventBuilder.build(), eventBuilder.getEvent().name());
    }

    /**
     * Same build-and-track step, for private-message events.
     */
    private static void reportMessage(MessageProtos.MessageProto.Builder eventBuilder) {
        ProtoTrackUtils.track(eventBuilder.build(), eventBuilder.getEvent().name());
    }

    /**
     * Same build-and-track step, for push events; the three push methods at the end are its only
     * callers.
     */
    private static void reportPush(PushProtos.PushProto.Builder eventBuilder) {
        ProtoTrackUtils.track(eventBuilder.build(), eventBuilder.getEvent().name());
    }

    /**
     * Records the result of a phone auth-code request. The multiTest argument is written into the
     * proto's isLiver field, so downstream readers find it under that field name and not under one
     * matching the parameter.
     */
    public static void trackPhoneAuthCode(boolean isSuccess, boolean multiTest) {
        LoginAndRegisterProtos.LoginAndRegisterProto.Builder eventBuilder = LoginAndRegisterProtos.LoginAndRegisterProto.newBuilder();
        // Returns early without reporting if no builder is available; the same guard opens most
        // public methods.
        if (eventBuilder == null) {
            return;
        }
        eventBuilder.setEvent(LoginAndRegisterProtos.Event.PHONE_AUTHCODE)
                .setIsSuccess(isSuccess)
                .setIsLiver(multiTest);
        reportLoginAndRegister(eventBuilder);
    }

    public static void trackActivation() {
        // The log call runs before the builder is created, so the local log line appears even if
        // the report step is skipped.
        LogUtils.log("firstActive");
        LoginAndRegisterProtos.LoginAndRegisterProto.Builder eventBuilder = LoginAndRegisterProtos.LoginAndRegisterProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        eventBuilder.setEvent(LoginAndRegisterProtos.Event.ACTIVATION);
        reportLoginAndRegister(eventBuilder);
    }

    public static void trackRegisterSuccess() {
        LoginAndRegisterProtos.LoginAndRegisterProto.Builder eventBuilder = LoginAndRegisterProtos.LoginAndRegisterProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        eventBuilder.setEvent(LoginAndRegisterProtos.Event.REGISTER_SUCCESS);
        reportLoginAndRegister(eventBuilder);
    }

    public static void trackRegisterRecommendEnterClick() {
        LoginAndRegisterProtos.LoginAndRegisterProto.Builder eventBuilder = LoginAndRegisterProtos.LoginAndRegisterProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        eventBuilder.setEvent(LoginAndRegisterProtos.Event.REGISTER_RECOMMEND_ENTER_BTN_CLICK);
        reportLoginAndRegister(eventBuilder);
    }

    public static void trackRegisterRecommendJumpClick() {
        LoginAndRegisterProtos.LoginAndRegisterProto.Builder eventBuilder = LoginAndRegisterProtos.LoginAndRegisterProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        eventBuilder.setEvent(LoginAndRegisterProtos.Event.REGISTER_RECOMMEND_JUMP_BTN_CLICK);
        reportLoginAndRegister(eventBuilder);
    }

    /**
     * Reports the first display of the login page; it carries nothing besides the event constant.
     */
    public static void trackFirstShowLogin() {
        LoginAndRegisterProtos.LoginAndRegisterProto.Builder eventBuilder = LoginAndRegisterProtos.LoginAndRegisterProto.newBuilder();
        eventBuilder.setEvent(LoginAndRegisterProtos.Event.LOGIN_PAGE_FIRST_SHOW);
        reportLoginAndRegister(eventBuilder);
    }

    /**
     * bannerId is passed through unchanged. The show and click methods differ only in their Event
     * constant, so both carry the same id field for a given banner.
     */
    public static void trackHotBannerShow(String bannerId) {
        HotAndFollowedProtos.HotAndFollowedProto.Builder eventBuilder = HotAndFollowedProtos.HotAndFollowedProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        eventBuilder.setEvent(HotAndFollowedProtos.Event.HOME_PAGE_HOT_PAGE_BANNER_SHOW)
                .setBannerId(bannerId);
        reportHotAndFollowed(eventBuilder);
    }

    public static void trackHotBannerClick(String bannerId) {
        HotAndFollowedProtos.HotAndFollowedProto.Builder eventBuilder = HotAndFollowedProtos.HotAndFollowedProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        eventBuilder.setEvent(HotAndFollowedProtos.Event.HOME_PAGE_HOT_PAGE_BANNER_CLICK)
                .setBannerId(bannerId);
        reportHotAndFollowed(eventBuilder);
    }

    public static void trackHotLivePageTurn() {
        HotAndFollowedProtos.HotAndFollowedProto.Builder eventBuilder = HotAndFollowedProtos.HotAndFollowedProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        eventBuilder.setEvent(HotAndFollowedProtos.Event.HOME_PAGE_HOT_PAGE_LIVE_PAGE_TURN);
        reportHotAndFollowed(eventBuilder);
    }

    /**
     * Home page navigation clicks carry no fields besides the event.
     */
    public static void trackHomeLiveBtnClick() {
        HotAndFollowedProtos.HotAndFollowedProto.Builder eventBuilder = HotAndFollowedProtos.HotAndFollowedProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        eventBuilder.setEvent(HotAndFollowedProtos.Event.HOME_PAGE_LIVE_BTN_CLICK);
        reportHotAndFollowed(eventBuilder);
    }

    public static void trackHomePersonalBtnClick() {
        HotAndFollowedProtos.HotAndFollowedProto.Builder eventBuilder = HotAndFollowedProtos.HotAndFollowedProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        eventBuilder.setEvent(HotAndFollowedProtos.Event.HOME_PAGE_PERSONAL_PAGE_BTN_CLICK);
        reportHotAndFollowed(eventBuilder);
    }

    public static void trackLiveEnter(String liveId, int liveType) {
        HotAndFollowedProtos.HotAndFollowedProto.Builder eventBuilder = HotAndFollowedProtos.HotAndFollowedProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        // Only liveType 1 selects FOLLOWED_PAGE; 0, 2, negative or any other value is reported as
        // HOT_PAGE. Example: trackLiveEnter("r1", 1) sends FOLLOWED_PAGE, while
        // trackLiveEnter("r1", 0) sends HOT_PAGE.
        HotAndFollowedProtos.FromType fromType = HotAndFollowedProtos.FromType.HOT_PAGE;
        if (liveType == 1) {
            fromType = HotAndFollowedProtos.FromType.FOLLOWED_PAGE;
        }
        // The setters and the report run inside a try block here. Any exception thrown while
        // setting fields or while tracking is printed and swallowed, and the event is then not
        // sent. Protobuf string setters reject null, so a null liveId is one such case. Other
        // methods have no such block and let the exception reach their caller.
        try {
            eventBuilder.setEvent(HotAndFollowedProtos.Event.LIVE_ENTER)
                    .setLiveId(liveId)
                    .setFrom(fromType);
            reportHotAndFollowed(eventBuilder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * targetUid names the profile being viewed. The followed, approve and chat click methods below
     * set the same field, so events on one profile share that key.
     */
    public static void trackPersonalProfileShow(String targetUid) {
        PersonalProtos.PersonalProto.Builder eventBuilder = PersonalProtos.PersonalProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        eventBuilder.setEvent(PersonalProtos.Event.PERSONAL_PROFILE_SHOW)
                .setTargetUid(targetUid);
        reportPersonal(eventBuilder);
    }

    public static void trackPersonalPayClick() {
        PersonalProtos.PersonalProto.Builder eventBuilder = PersonalProtos.PersonalProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        eventBuilder.setEvent(PersonalProtos.Event.PERSONAL_PAY_BTN_CLICK);
        reportPersonal(eventBuilder);
    }

    public static void trackPersonalFollowedClick(String targetUid) {
        PersonalProtos.PersonalProto.Builder eventBuilder = PersonalProtos.PersonalProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        eventBuilder.setEvent(PersonalProtos.Event.PERSONAL_FOLLOWED_BTN_CLICK)
                .setTargetUid(targetUid);
        reportPersonal(eventBuilder);
    }

    public static void trackPersonalApproveClick(String targetUid) {
        PersonalProtos.PersonalProto.Builder eventBuilder = PersonalProtos.PersonalProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        eventBuilder.setEvent(PersonalProtos.Event.PERSONAL_APPROVE_BTN_CLICK)
                .setTargetUid(targetUid);
        reportPersonal(eventBuilder);
    }

    public static void trackPersonalGetApproveClick() {
        PersonalProtos.PersonalProto.Builder eventBuilder = PersonalProtos.PersonalProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        eventBuilder.setEvent(PersonalProtos.Event.PERSONAL_GET_APPROVE_CLICK);
        reportPersonal(eventBuilder);
    }

    public static void trackPersonalMessageClick() {
        PersonalProtos.PersonalProto.Builder eventBuilder = PersonalProtos.PersonalProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        eventBuilder.setEvent(PersonalProtos.Event.MESSAGE_BTN_CLICK);
        reportPersonal(eventBuilder);
    }

    /**
     * Chat button on a profile, keyed by that profile's targetUid.
     */
    public static void trackPersonalChatClick(String targetUid) {
        PersonalProtos.PersonalProto.Builder eventBuilder = PersonalProtos.PersonalProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        eventBuilder.setEvent(PersonalProtos.Event.CHAT_BTN_CLICK)
                .setTargetUid(targetUid);
        reportPersonal(eventBuilder);
    }

    /**
     * Broadcast setup events start here. Apply, description box, beauty, mirror and camera carry
     * no fields besides the event; the filter and open methods each add a single field.
     */
    public static void trackLiveApplyClick() {
        LiveProtos.LiveProto.Builder eventBuilder = LiveProtos.LiveProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        eventBuilder.setEvent(LiveProtos.Event.LIVE_APPLY_BTN_CLICK);
        reportLive(eventBuilder);
    }

    public static void trackLiveApplyConfirmClick() {
        LiveProtos.LiveProto.Builder eventBuilder = LiveProtos.LiveProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        eventBuilder.setEvent(LiveProtos.Event.LIVE_APPLY_CONFIRM_BTN_CLICK);
        reportLive(eventBuilder);
    }
    public static void trackLiveDescriptionBoxClick() {
        LiveProtos.LiveProto.Builder eventBuilder = LiveProtos.LiveProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        eventBuilder.setEvent(LiveProtos.Event.LIVE_DESCRIPITION_BOX_CLICK);
        reportLive(eventBuilder);
    }

    public static void trackLiveBeautyClick() {
        LiveProtos.LiveProto.Builder eventBuilder = LiveProtos.LiveProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        eventBuilder.setEvent(LiveProtos.Event.LIVE_BEAUTY_BTN_CLICK);
        reportLive(eventBuilder);
    }

    /**
     * filterId is sent as a string exactly as given; no lookup or validation happens here.
     */
    public static void trackLiveBeautyFilterClick(String filterId) {
        LiveProtos.LiveProto.Builder eventBuilder = LiveProtos.LiveProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        eventBuilder.setEvent(LiveProtos.Event.LIVE_BEAUTY_FILTER_BTN_CLICK)
                .setFilterId(filterId);
        reportLive(eventBuilder);
    }

    public static void trackLiveMirrorChangeClick() {
        LiveProtos.LiveProto.Builder eventBuilder = LiveProtos.LiveProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        eventBuilder.setEvent(LiveProtos.Event.LIVE_MIRROR_CHANGE_BTN_CLICK);
        reportLive(eventBuilder);
    }

    /**
     * isSuccess is decided by the caller; this method only forwards it with the open event.
     */
    public static void trackLiveOpenClick(boolean isSuccess) {
        LiveProtos.LiveProto.Builder eventBuilder = LiveProtos.LiveProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        eventBuilder.setEvent(LiveProtos.Event.LIVE_OPEN_BTN_CLICK)
                .setIsSuccess(isSuccess);
        reportLive(eventBuilder);
    }

    public static void trackLiveCameraChangeClick() {
        LiveProtos.LiveProto.Builder eventBuilder = LiveProtos.LiveProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        eventBuilder.setEvent(LiveProtos.Event.LIVE_CAMERA_CHANGE_BTN_CLICK);
        reportLive(eventBuilder);
    }

    /**
     * Reports the end of a broadcast with its statistics: duration goes into duration,
     * totalUserCount into totalPeople and maxOnline into maxOnline. Values are passed through
     * without conversion, so whatever unit the caller uses for duration is the unit recorded.
     */
    public static void trackLiveEnd(long duration, int totalUserCount, int maxOnline) {
        LiveProtos.LiveProto.Builder eventBuilder = LiveProtos.LiveProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        eventBuilder.setEvent(LiveProtos.Event.LIVE_END_BTN_CLICK)
                .setDuration(duration)
                .setTotalPeople(totalUserCount)
                .setMaxOnline(maxOnline);
        reportLive(eventBuilder);
    }

    public static void trackLivePayClick() {
        LiveProtos.LiveProto.Builder eventBuilder = LiveProtos.LiveProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        eventBuilder.setEvent(LiveProtos.Event.LIVE_PAY_BTN_CLICK);
        reportLive(eventBuilder);
    }

    /**
     * goodsName is carried in the targetUid field. goodsId is converted from its string form to a
     * number with StringUtils.parseIntSafe before being set, so what an unparsable id becomes
     * depends on that helper.
     */
    public static void trackLiveGiftClick(String goodsName, String goodsId, boolean isSuccess) {
        LiveProtos.LiveProto.Builder eventBuilder = LiveProtos.LiveProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        eventBuilder.setEvent(LiveProtos.Event.LIVE_GIFT_BTN_CLICK)
                .setTargetUid(goodsName)
                .setGoodsId(StringUtils.parseIntSafe(goodsId))
                .setIsSuccess(isSuccess);
        reportLive(eventBuilder);
    }

    /**
     * Like the speak, followed, report, rank, warning and break methods below, this puts the
     * liveId argument into the targetUid field. Anyone reading these events must take the room id
     * from targetUid.
     */
    public static void trackLiveApproveClick(String liveId) {
        LiveProtos.LiveProto.Builder eventBuilder = LiveProtos.LiveProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        eventBuilder.setEvent(LiveProtos.Event.LIVE_APPROVE_BTN_CLICK)
                .setTargetUid(liveId);
        reportLive(eventBuilder);
    }

    public static void trackLiveSpeakClick(String liveId) {
        LiveProtos.LiveProto.Builder eventBuilder = LiveProtos.LiveProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        eventBuilder.setEvent(LiveProtos.Event.LIVE_SPEAK_BTN_CLICK)
                .setTargetUid(liveId);
        reportLive(eventBuilder);
    }

    public static void trackLiveFollowedClick(String liveId) {
        LiveProtos.LiveProto.Builder eventBuilder = LiveProtos.LiveProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        eventBuilder.setEvent(LiveProtos.Event.LIVE_FOLLOWED_BTN_CLICK)
                .setTargetUid(liveId);
        reportLive(eventBuilder);
    }

    public static void trackLiveReportClick(String liveId) {
        LiveProtos.LiveProto.Builder eventBuilder = LiveProtos.LiveProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        eventBuilder.setEvent(LiveProtos.Event.LIVE_REPORT_BTN_CLICK)
                .setTargetUid(liveId);
        reportLive(eventBuilder);
    }

    public static void trackLiveRankClick(String liveId) {
        LiveProtos.LiveProto.Builder eventBuilder = LiveProtos.LiveProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        eventBuilder.setEvent(LiveProtos.Event.LIVE_RANK_BTN_CLICK)
                .setTargetUid(liveId);
        reportLive(eventBuilder);
    }

    public static void trackLiveWarningClick(String liveId) {
        LiveProtos.LiveProto.Builder eventBuilder = LiveProtos.LiveProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        eventBuilder.setEvent(LiveProtos.Event.LIVE_WARNING_BTN_CLICK)
                .setTargetUid(liveId);
        reportLive(eventBuilder);
    }

    public static void trackLiveBreakClick(String liveId) {
        LiveProtos.LiveProto.Builder eventBuilder = LiveProtos.LiveProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        eventBuilder.setEvent(LiveProtos.Event.LIVE_BREAK_BTN_CLICK)
                .setTargetUid(liveId);
        reportLive(eventBuilder);
    }

    /**
     * The share button click carries no platform; the platform is only recorded by
     * trackLiveShareSuccess.
     */
    public static void trackLiveShareClick() {
        LiveProtos.LiveProto.Builder eventBuilder = LiveProtos.LiveProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        eventBuilder.setEvent(LiveProtos.Event.LIVE_SHARE_BTN_CLICK);
        reportLive(eventBuilder);
    }

    /**
     * shareType is compared with the share platform names held in Constants, and the first match
     * sets the AppType. Each comparison calls equals on the constant, so a null shareType is not
     * dereferenced; like any unrecognised name, it leaves UNKNOWN_APP_TYPE in place.
     */
    public static void trackLiveShareSuccess(String shareType) {
        LiveProtos.LiveProto.Builder eventBuilder = LiveProtos.LiveProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        LiveProtos.AppType appType = LiveProtos.AppType.UNKNOWN_APP_TYPE;
        if (Constants.QQNAME.equals(shareType)) {
            appType = LiveProtos.AppType.QQ;
        } else if (Constants.WechatNAME.equals(shareType)) {
            appType = LiveProtos.AppType.WE_CHAT;
        } else if (Constants.WechatMomentsNAME.equals(shareType)) {
            // The WeChat Moments name is recorded as FRIENDS_CLUB.
            appType = LiveProtos.AppType.FRIENDS_CLUB;
        } else if (Constants.SinaWeiboNAME.equals(shareType)) {
            appType = LiveProtos.AppType.WEIBO;
        }
        eventBuilder.setEvent(LiveProtos.Event.LIVE_SHARE_SUCCESS)
                .setAppType(appType);
        reportLive(eventBuilder);
    }

    public static void trackLiveFansListOnceShow() {
        LiveProtos.LiveProto.Builder eventBuilder = LiveProtos.LiveProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        eventBuilder.setEvent(LiveProtos.Event.LIVE_FANS_LIST_ONCE_SHOW);
        reportLive(eventBuilder);
    }

    public static void trackLiveFansListMonthShow() {
        LiveProtos.LiveProto.Builder eventBuilder = LiveProtos.LiveProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        eventBuilder.setEvent(LiveProtos.Event.LIVE_FANS_LIST_MONTH_SHOW);
        reportLive(eventBuilder);
    }

    public static void trackLiveAnchorListMonthShow() {
        LiveProtos.LiveProto.Builder eventBuilder = LiveProtos.LiveProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        eventBuilder.setEvent(LiveProtos.Event.LIVE_ANCHOR_LIST_MONTH_SHOW);
        reportLive(eventBuilder);
    }

    public static void trackLivePreparePageShare() {
        LiveProtos.LiveProto.Builder eventBuilder = LiveProtos.LiveProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        eventBuilder.setEvent(LiveProtos.Event.LIVE_PREPARE_PAGE_SHARE);
        reportLive(eventBuilder);
    }

    public static void trackLiveLeave(String liveId, String targetUid, int leaveType) {
        // The raw leaveType is logged before anything else, so the code is visible in the log even
        // when it maps to UNKNOWN_LEAVE_TYPE.
        LogUtils.log("leaveType: " + leaveType);
        LiveProtos.LiveProto.Builder eventBuilder = LiveProtos.LiveProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        // Code mapping: 1 gives CLOSE_LIVE, 2 gives CUTOVER_LIVE and 3 gives APP_BACK; 0 or any
        // other value stays UNKNOWN_LEAVE_TYPE. Example: trackLiveLeave("r1", "u1", 2) records
        // CUTOVER_LIVE with targetUid u1 and liveId r1.
        LiveProtos.LeaveType leaveTypeProto = LiveProtos.LeaveType.UNKNOWN_LEAVE_TYPE;
        if (leaveType == 1) {
            leaveTypeProto = LiveProtos.LeaveType.CLOSE_LIVE;
        } else if (leaveType == 2) {
            leaveTypeProto = LiveProtos.LeaveType.CUTOVER_LIVE;
        } else if (leaveType == 3) {
            leaveTypeProto = LiveProtos.LeaveType.APP_BACK;
        }
        eventBuilder.setEvent(LiveProtos.Event.LIVE_USER_LEAVE)
                .setLeaveType(leaveTypeProto)
                .setTargetUid(targetUid)
                .setLiveId(liveId);
        reportLive(eventBuilder);
    }

    /**
     * The end-page methods also place liveId in the targetUid field.
     */
    public static void trackLiveEndAnchorPhotoClick(String liveId) {
        LiveProtos.LiveProto.Builder eventBuilder = LiveProtos.LiveProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        eventBuilder.setEvent(LiveProtos.Event.LIVE_END_PAGE_ANCHOR_PHOTO_CLICK)
                .setTargetUid(liveId);
        reportLive(eventBuilder);
    }

    public static void trackLiveEndFollowedClick(String liveId) {
        LiveProtos.LiveProto.Builder eventBuilder = LiveProtos.LiveProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        eventBuilder.setEvent(LiveProtos.Event.LIVE_END_PAGE_FOLLOWED_BTN_CLICK)
                .setTargetUid(liveId);
        reportLive(eventBuilder);
    }

    /**
     * Shares the LIVE_BARRAGE_BTN_CLICK event with trackLiveBarrageClick. This variant carries
     * isSuccess, while the click variant leaves that field unset, which is the only difference
     * between them.
     */
    public static void trackLiveBarrageResult(boolean isSuccessed) {
        LiveProtos.LiveProto.Builder eventBuilder = LiveProtos.LiveProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        // The uid and room id come from the LiveDataManager singleton at call time, not from
        // arguments. These live-room methods therefore expect that manager to hold the current
        // room when they are called. If getUser() returns null, reading .uid throws
        // NullPointerException, and nothing here catches it.
        eventBuilder.setEvent(LiveProtos.Event.LIVE_BARRAGE_BTN_CLICK)
                .setTargetUid(LiveDataManager.getInstance().getUser().uid)
                .setLiveId(LiveDataManager.getInstance().getRoomId())
                .setIsSuccess(isSuccessed);
        reportLive(eventBuilder);
    }

    public static void trackLiveBarrageClick() {
        LiveProtos.LiveProto.Builder eventBuilder = LiveProtos.LiveProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        eventBuilder.setEvent(LiveProtos.Event.LIVE_BARRAGE_BTN_CLICK)
                .setTargetUid(LiveDataManager.getInstance().getUser().uid)
                .setLiveId(LiveDataManager.getInstance().getRoomId());
        reportLive(eventBuilder);
    }

    /**
     * Same pattern: the event plus the uid and room id from LiveDataManager, with no arguments
     * needed.
     */
    public static void trackLiveGiftBackpackShow() {
        LiveProtos.LiveProto.Builder eventBuilder = LiveProtos.LiveProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        eventBuilder.setEvent(LiveProtos.Event.LIVE_GIFT_BACKPACK_SHOW)
                .setTargetUid(LiveDataManager.getInstance().getUser().uid)
                .setLiveId(LiveDataManager.getInstance().getRoomId());
        reportLive(eventBuilder);
    }

    /**
     * goodsId is parsed with StringUtils.parseIntSafe, as in trackLiveGiftClick, while the uid and
     * room id again come from LiveDataManager.
     */
    public static void trackLiveQuickGiftSendClick(String goodsId) {
        LiveProtos.LiveProto.Builder eventBuilder = LiveProtos.LiveProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        eventBuilder.setEvent(LiveProtos.Event.LIVE_QUICK_GIFT_SEND_GIFT_BTN_CLICK)
                .setTargetUid(LiveDataManager.getInstance().getUser().uid)
                .setLiveId(LiveDataManager.getInstance().getRoomId())
                .setGoodsId(StringUtils.parseIntSafe(goodsId));
        reportLive(eventBuilder);
    }

    public static void trackLiveQuickGiftFirstUseShow() {
        LiveProtos.LiveProto.Builder eventBuilder = LiveProtos.LiveProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        eventBuilder.setEvent(LiveProtos.Event.LIVE_QUICK_GIFT_FIRST_USE_SHOW)
                .setTargetUid(LiveDataManager.getInstance().getUser().uid)
                .setLiveId(LiveDataManager.getInstance().getRoomId());
        reportLive(eventBuilder);
    }

    public static void trackLiveRechargePageShow() {
        LiveProtos.LiveProto.Builder eventBuilder = LiveProtos.LiveProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        eventBuilder.setEvent(LiveProtos.Event.LIVE_RECHARGE_PAGE_SHOW)
                .setTargetUid(LiveDataManager.getInstance().getUser().uid)
                .setLiveId(LiveDataManager.getInstance().getRoomId());
        reportLive(eventBuilder);
    }

    public static void trackLivePayPageShow() {
        LiveProtos.LiveProto.Builder eventBuilder = LiveProtos.LiveProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        eventBuilder.setEvent(LiveProtos.Event.LIVE_PAY_PAGE_SHOW)
                .setTargetUid(LiveDataManager.getInstance().getUser().uid)
                .setLiveId(LiveDataManager.getInstance().getRoomId());
        reportLive(eventBuilder);
    }

    /**
     * payMoney is forwarded as an int without conversion, so the unit the caller passes is the
     * unit recorded.
     */
    public static void trackLivePayConfirmClick(int payMoney) {
        LiveProtos.LiveProto.Builder eventBuilder = LiveProtos.LiveProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        eventBuilder.setEvent(LiveProtos.Event.LIVE_PAY_PAGE_CONFIRM_BTN_CLICK)
                .setTargetUid(LiveDataManager.getInstance().getUser().uid)
                .setLiveId(LiveDataManager.getInstance().getRoomId())
                .setPayMoney(payMoney);
        reportLive(eventBuilder);
    }

    public static void trackLiveGoodsLevelPrivilegeClick() {
        LiveProtos.LiveProto.Builder eventBuilder = LiveProtos.LiveProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        eventBuilder.setEvent(LiveProtos.Event.LIVE_GOODS_LEVEL_PRIVILEGE_BTN_CLICK)
                .setTargetUid(LiveDataManager.getInstance().getUser().uid)
                .setLiveId(LiveDataManager.getInstance().getRoomId());
        reportLive(eventBuilder);
    }

    /**
     * Message events identify the chat partner through targetUid. All of them except the
     * send-success event carry only that field besides the event.
     */
    public static void trackMsgFollowedPointShow(String targetUid) {
        MessageProtos.MessageProto.Builder eventBuilder = MessageProtos.MessageProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        eventBuilder.setEvent(MessageProtos.Event.MSG_FOLLOWED_POINT_SHOW)
                .setTargetUid(targetUid);
        reportMessage(eventBuilder);
    }

    public static void trackMsgFollowedClick(String targetUid) {
        MessageProtos.MessageProto.Builder eventBuilder = MessageProtos.MessageProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        eventBuilder.setEvent(MessageProtos.Event.MSG_FOLLOWED_BTN_CLICK)
                .setTargetUid(targetUid);
        reportMessage(eventBuilder);

    }

    public static void trackMsgSendPhotoClick(String targetUid) {
        MessageProtos.MessageProto.Builder eventBuilder = MessageProtos.MessageProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        eventBuilder.setEvent(MessageProtos.Event.MSG_SEND_PHOTO_BTN_CLICK)
                .setTargetUid(targetUid);
        reportMessage(eventBuilder);
    }

    /**
     * imMessage is dereferenced for its type, so it must be non-null.
     */
    public static void trackMsgSendSuccess(String targetUid, IMMessage imMessage, int photoSource) {
        MessageProtos.MessageProto.Builder eventBuilder = MessageProtos.MessageProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        // Only text and image messages are classified, as TEXT and PHOTO; any other MsgTypeEnum
        // value is reported as UNKNOWN_MSG_TYPE.
        MessageProtos.MsgType msgType = MessageProtos.MsgType.UNKNOWN_MSG_TYPE;
        if (imMessage.getMsgType() == MsgTypeEnum.text) {
            msgType = MessageProtos.MsgType.TEXT;
        } else if (imMessage.getMsgType() == MsgTypeEnum.image) {
            msgType = MessageProtos.MsgType.PHOTO;
        }
        // photoSource 1 maps to TAKE_PHOTO and 2 to CAMERA; any other value, including 0, gives
        // UNKNOWN_PHOTO_SOURCE. The field is set on every message, so a text message sent with
        // photoSource 0 records TEXT together with UNKNOWN_PHOTO_SOURCE.
        MessageProtos.PhotoSource photoSourceProto = MessageProtos.PhotoSource.UNKNOWN_PHOTO_SOURCE;
        if (photoSource == 1) {
            photoSourceProto = MessageProtos.PhotoSource.TAKE_PHOTO;
        } else if (photoSource == 2) {
            photoSourceProto = MessageProtos.PhotoSource.CAMERA;
        }
        eventBuilder.setEvent(MessageProtos.Event.MSG_SEND_MSG_SUCCESS)
                .setTargetUid(targetUid)
                .setMsgType(msgType)
                .setPhotoSource(photoSourceProto);
        reportMessage(eventBuilder);
    }

    /**
     * Push events arrive with an int type code and the push message id. The received, click and
     * landing-page methods repeat the same mapping, so a new push code must be added to all three
     * for them to stay consistent.
     */
    public static void trackPushReceived(int pushType, String msgId) {
        PushProtos.PushProto.Builder eventBuilder = PushProtos.PushProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        // HOME_PAGE is the fallback here, not an unknown marker. Code 1 gives LIVE_ROOM, 2 gives
        // H5 and 100 gives MSG_CHAT, while every other code, including 0 or 3, is reported as
        // HOME_PAGE. Example: pushType 100 records MSG_CHAT, and pushType 5 records HOME_PAGE.
        PushProtos.PushType pushTypeProto = PushProtos.PushType.HOME_PAGE;
        if (pushType == 1) {
            pushTypeProto = PushProtos.PushType.LIVE_ROOM;
        } else if (pushType == 2) {
            pushTypeProto = PushProtos.PushType.H5;
        } else if (pushType == 100) {
            pushTypeProto = PushProtos.PushType.MSG_CHAT;
        }
        eventBuilder.setEvent(PushProtos.Event.PUSH_RECEIVED)
                .setPushType(pushTypeProto)
                .setMsgId(msgId);
        reportPush(eventBuilder);
    }

    /**
     * Same code mapping as trackPushReceived, reported as PUSH_CLICK, so the received and clicked
     * records for one msgId carry the same push type.
     */
    public static void trackPushClick(int pushType, String msgId) {
        PushProtos.PushProto.Builder eventBuilder = PushProtos.PushProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        PushProtos.PushType pushTypeProto = PushProtos.PushType.HOME_PAGE;
        if (pushType == 1) {
            pushTypeProto = PushProtos.PushType.LIVE_ROOM;
        } else if (pushType == 2) {
            pushTypeProto = PushProtos.PushType.H5;
        } else if (pushType == 100) {
            pushTypeProto = PushProtos.PushType.MSG_CHAT;
        }
        eventBuilder.setEvent(PushProtos.Event.PUSH_CLICK)
                .setPushType(pushTypeProto)
                .setMsgId(msgId);
        reportPush(eventBuilder);
    }

    /**
     * Same code mapping as the other two push methods, reported as PUSH_LAND_PAGE_SHOW with the
     * same msgId field.
     */
    public static void trackPushLandPageShow(int pushType, String msgId) {
        PushProtos.PushProto.Builder eventBuilder = PushProtos.PushProto.newBuilder();
        if (eventBuilder == null) {
            return;
        }
        PushProtos.PushType pushTypeProto = PushProtos.PushType.HOME_PAGE;
        if (pushType == 1) {
            pushTypeProto = PushProtos.PushType.LIVE_ROOM;
        } else if (pushType == 2) {
            pushTypeProto = PushProtos.PushType.H5;
        } else if (pushType == 100) {
            pushTypeProto = PushProtos.PushType.MSG_CHAT;
        }
        eventBuilder.setEvent(PushProtos.Event.PUSH_LAND_PAGE_SHOW)
                .setPushType(pushTypeProto)
                .setMsgId(msgId);
        reportPush(eventBuilder);
    }
}
