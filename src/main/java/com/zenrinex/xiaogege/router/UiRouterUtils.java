/*
 * Static navigation helpers that open app pages by building argument Bundles and handing them to
 * the framework hosts: TerminalActivity, TransparentActivity, LiveActivity, MainActivity and
 * FirstActivity. Chains of overloads fill in defaults and funnel into one implementation, for
 * example startLiveGuest → startLiveGuestWithList → startLiveGuestFull, and pushFragment →
 * pushFragmentWithFlag → pushFragmentForResult → pushFragmentInternal. Live-room overlays go
 * through pushFragmentInternal, which hosts them inside LiveActivity when the caller already lives
 * there, and finishWithResult is the matching way back: it either hands the result to the target
 * fragment or sets it on the activity and finishes. The methods also read and write shared state
 * in the LiveFloatManager, LiveDataManager and LiveDataListManager singletons, UserInfo,
 * AgilityApplication.uri and BaseActivity.totalPageRouterName.
 */
package com.zenrinex.xiaogege.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.bramevo.android.core.ui.BaseActivity;
import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.core.ui.TerminalActivity;
import com.bramevo.android.core.ui.TransparentActivity;
import com.bramevo.android.framework.urlroute.BluedURIRouter;
import com.zenrinex.xiaogege.AgilityApplication;
import com.zenrinex.xiaogege.framework.ui.photo.PhotoClipFragment;
import com.zenrinex.xiaogege.framework.ui.photo.PhotoSelectFragment;
import com.zenrinex.xiaogege.framework.utils.ActivityChangeAnimationUtils;
import com.zenrinex.xiaogege.framework.utils.AppUtils;
import com.zenrinex.xiaogege.framework.utils.ImageUtils;
import com.zenrinex.xiaogege.framework.utils.StringUtils;
import com.zenrinex.xiaogege.log.TrackUtils;
import com.zenrinex.xiaogege.manager.LiveDataListManager;
import com.zenrinex.xiaogege.manager.LiveDataManager;
import com.zenrinex.xiaogege.manager.LiveFloatManager;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.model.LiveAnchorModel;
import com.zenrinex.xiaogege.model.LiveAuthState;
import com.zenrinex.xiaogege.model.LiveListItemModel;
import com.zenrinex.xiaogege.model.LiveRoomCloseModel;
import com.zenrinex.xiaogege.ui.MainFragment;
import com.zenrinex.xiaogege.ui.chat.ChatMessageFragment;
import com.zenrinex.xiaogege.ui.chat.InteractionMsgListFragment;
import com.zenrinex.xiaogege.ui.chat.MsgSessionListFragment;
import com.zenrinex.xiaogege.ui.chat.NotificationMsgListFragment;
import com.zenrinex.xiaogege.ui.dialog.SelectDateFragment;
import com.zenrinex.xiaogege.ui.dialog.SelectListFragment;
import com.zenrinex.xiaogege.ui.live.activity.LiveActivity;
import com.zenrinex.xiaogege.ui.live.fragment.LiveApplyFragment;
import com.zenrinex.xiaogege.ui.live.fragment.LiveAuthIdSelectListFragment;
import com.zenrinex.xiaogege.ui.live.fragment.LiveCloseFollowUserFragment;
import com.zenrinex.xiaogege.ui.live.fragment.LiveFloatRequestFragment;
import com.zenrinex.xiaogege.ui.live.fragment.LiveFollowUserFragment;
import com.zenrinex.xiaogege.ui.live.fragment.LiveGiftFragment;
import com.zenrinex.xiaogege.ui.live.fragment.LiveGuestErrorFragment;
import com.zenrinex.xiaogege.ui.live.fragment.LiveGuestFinishFragment;
import com.zenrinex.xiaogege.ui.live.fragment.LiveGuestFragment;
import com.zenrinex.xiaogege.ui.live.fragment.LiveHostBeautyFragment;
import com.zenrinex.xiaogege.ui.live.fragment.LiveHostErrorFragment;
import com.zenrinex.xiaogege.ui.live.fragment.LiveHostExitConfirmFragment;
import com.zenrinex.xiaogege.ui.live.fragment.LiveHostFinishFragment;
import com.zenrinex.xiaogege.ui.live.fragment.LiveHostFragment;
import com.zenrinex.xiaogege.ui.live.fragment.LiveInterruptFragment;
import com.zenrinex.xiaogege.ui.live.fragment.LiveRankPagerFragment;
import com.zenrinex.xiaogege.ui.live.fragment.LiveRechargeFragment;
import com.zenrinex.xiaogege.ui.live.fragment.LiveUserCardFragment;
import com.zenrinex.xiaogege.ui.live.fragment.PersonalVerifyFragment;
import com.zenrinex.xiaogege.ui.login.LoginFragment;
import com.zenrinex.xiaogege.ui.login.RecommendUserListFragment;
import com.zenrinex.xiaogege.ui.login.RegisterFinishFragment;
import com.zenrinex.xiaogege.ui.login.VerifyCodeFragment;
import com.zenrinex.xiaogege.ui.photo.PhotoShowFragment;
import com.zenrinex.xiaogege.ui.setting.AboutFragment;
import com.zenrinex.xiaogege.ui.setting.AttentionListFragment;
import com.zenrinex.xiaogege.ui.setting.EditGenderFragment;
import com.zenrinex.xiaogege.ui.setting.EditNickNameFragment;
import com.zenrinex.xiaogege.ui.setting.EditProfileFragment;
import com.zenrinex.xiaogege.ui.setting.EditSignatureFragment;
import com.zenrinex.xiaogege.ui.setting.FansListFragment;
import com.zenrinex.xiaogege.ui.setting.FeedbackFragment;
import com.zenrinex.xiaogege.ui.setting.PrivacyFragment;
import com.zenrinex.xiaogege.ui.setting.ProfileFragment;
import com.zenrinex.xiaogege.ui.setting.RechargeFragment;
import com.zenrinex.xiaogege.ui.setting.ReleaseAccountConfirmFragment;
import com.zenrinex.xiaogege.ui.setting.ReleaseAccountFragment;
import com.zenrinex.xiaogege.ui.setting.SelectCityFragment;
import com.zenrinex.xiaogege.ui.setting.SelectCountryFragment;
import com.zenrinex.xiaogege.ui.setting.ServerAddressSettingFragment;
import com.zenrinex.xiaogege.ui.setting.SettingFragment;
import com.zenrinex.xiaogege.ui.start.FirstActivity;
import com.zenrinex.xiaogege.ui.start.MainActivity;
import com.zenrinex.xiaogege.ui.start.WelcomeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static and no instance fields exist, so any state these routes depend on lives
 * in the manager singletons and application fields they touch.
 */
public class UiRouterUtils {

    /**
     * arguments may be null, as openHomeOrLogin passes; the login page is started as its own
     * activity rather than for a result.
     */
    public static void openLogin(Context context, Bundle arguments) {
        TerminalActivity.startFragment(context, LoginFragment.class, arguments);
    }

    /**
     * Synchronized static methods lock UiRouterUtils.class, so the synchronized entry points don't
     * overlap one another; calling startLiveGuestWithList or startLiveGuestFull directly takes no
     * lock.
     */
    public static synchronized void startLiveGuest(Context context, String sessionId, LiveAnchorModel anchorRanking, String livePlayUrl,
                                                   int liveScreenOrientation, String livePicUrl) {
        // The cast is required because an int literal isn't narrowed to short in a method call;
        // this path fixes the live type at 4, passes an empty livePicUrl and no recommend list.
        startLiveGuestWithList(context, (short) 4, sessionId, anchorRanking, livePlayUrl, "", liveScreenOrientation, livePicUrl, null);
    }

    public static synchronized void startLiveGuestWithType(Context context, short liveType, String sessionId, LiveAnchorModel anchorRanking, String livePlayUrl, String livePicUrl, int liveScreenOrientation, String livePicUrl2) {
        startLiveGuestWithList(context, liveType, sessionId, anchorRanking, livePlayUrl, livePicUrl, liveScreenOrientation, livePicUrl2, null);
    }

    /**
     * Fills in needTransition false and live_list_position -1 for callers that don't come from a
     * positioned list item.
     */
    public static void startLiveGuestWithList(Context context, short liveType, String sessionId, LiveAnchorModel anchorRanking, String livePlayUrl, String livePicUrl, int liveScreenOrientation, String livePicUrl2, List<LiveListItemModel> liveRecommendList) {
        startLiveGuestFull(context, liveType, sessionId, anchorRanking, livePlayUrl, livePicUrl, liveScreenOrientation, livePicUrl2, false, -1, liveRecommendList);
    }

    /**
     * Passes no recommend list, so whatever list LiveDataListManager already holds stays in place
     * for the room being opened.
     */
    public static synchronized void startLiveGuestWithTransition(Context context, short liveType,
                                                   String sessionId, LiveAnchorModel anchorRanking,
                                                   String livePlayUrl, String livePicUrl,
                                                   int liveScreenOrientation, String livePicUrl2,
                                                   boolean needTransition, int livePosition) {
        startLiveGuestFull(context, liveType, sessionId, anchorRanking, livePlayUrl, livePicUrl,
                liveScreenOrientation, livePicUrl2, needTransition, livePosition, null);
    }

    /**
     * Order matters: the entry-block check comes first so nothing is changed when entry is
     * refused, the list and float state are updated before the activity launches, and the bundle
     * is prepared by both TerminalActivity and LiveActivity helpers before launch.
     */
    public static void startLiveGuestFull(Context context, short liveType,
                                          String sessionId, LiveAnchorModel anchorRanking,
                                          String livePlayUrl, String livePicUrl,
                                          int liveScreenOrientation, String livePicUrl2,
                                          boolean needTransition, int livePosition,
                                          List<LiveListItemModel> liveRecommendList) {
        // When entry is blocked the call returns silently: the recommend list isn't stored and no
        // room opens, so callers get no signal.
        if (LiveFloatManager.getInstance().isEntryBlocked()) {
            return;
        }

        // A null list leaves the previously stored list untouched; a non-null one replaces it
        // before the guest page starts.
        if (liveRecommendList != null) {
            LiveDataListManager.getInstance().setLiveList(liveRecommendList);
        }

        LiveFloatManager.getInstance().prepareForRoom();

        // The float state is reset only when the requested session differs from the room
        // LiveDataManager currently holds, as judged by StringUtils.equalsNonNull; re-entering the
        // same room keeps it.
        if (!StringUtils.equalsNonNull(sessionId, LiveDataManager.getInstance().getRoomId())) {
            LiveFloatManager.getInstance().resetFloat();
        }

        // These keys are the contract with the guest page; renaming one here means renaming the
        // reader too.
        Bundle bundle = new Bundle();
        bundle.putShort("session_type", liveType);
        bundle.putString("session_id", sessionId);
        bundle.putString("live_play_url", livePlayUrl);
        bundle.putSerializable("live_anchor_model", anchorRanking);
        bundle.putInt("live_screen_orientation", liveScreenOrientation);
        // Only livePicUrl2 is stored, under "live_pic_url"; the livePicUrl parameter is not placed
        // in the bundle.
        bundle.putString("live_pic_url", livePicUrl2);
        bundle.putBoolean("live_transition", needTransition);
        // -1 arrives here from the paths that have no list position, such as
        // startLiveGuestWithList.
        bundle.putInt("live_list_position", livePosition);

        TerminalActivity.prepareArguments(bundle);
        TerminalActivity.prepareLiveArguments(bundle);
        LiveActivity.launch(context, LiveGuestFragment.class, bundle);
    }

    public static void openLiveHost(Context context) {
        openLiveHostWithOfficial(context, 0);
    }

    /**
     * Unlike the guest path, hosting goes straight to LiveActivity with only "official" set: no
     * entry-block check, no float reset and no prepareArguments call.
     */
    public static void openLiveHostWithOfficial(Context context, int official) {
        Bundle bundle = new Bundle();
        bundle.putInt("official", official);

        LiveActivity.launch(context, LiveHostFragment.class, bundle);
    }

    /**
     * The login page finishes when the code page comes back with RESULT_OK (request code 4772).
     */
    public static void openVerifyCode(BaseFragment fragment, Bundle arguments) {
        TerminalActivity.showFragmentForResult(fragment, VerifyCodeFragment.class, arguments, 4772);
    }

    /**
     * Takes an Activity rather than a fragment and uses startFragment, so no result returns to the
     * caller; openHomeOrLogin passes null arguments.
     */
    public static void openRegisterFinish(Activity activity, Bundle arguments) {
        TerminalActivity.startFragment(activity, RegisterFinishFragment.class, arguments);
    }

    /**
     * Shown without a request code, so the caller receives no result when this page closes.
     */
    public static void openRecommendUsers(BaseFragment fragment, Bundle arguments) {
        TerminalActivity.showFragment(fragment, RecommendUserListFragment.class, arguments);
    }

    /**
     * Same as openSelectListWithExtra with no extra bundle, so "extra_bundle" is left out of the
     * arguments.
     */
    public static void openSelectList(BaseFragment fragment, ArrayList<String> dataList, int requestCode) {
        openSelectListWithExtra(fragment, dataList, null, requestCode);
    }

    /**
     * "extra_bundle" is added after TransparentActivity.prepareArguments, so it sits beside
     * whatever that call sets; the push-down animation runs on the caller's activity after the
     * page is requested.
     */
    public static void openSelectListWithExtra(BaseFragment fragment, ArrayList<String> dataList, Bundle extra, int requestCode) {
        Bundle args = new Bundle();
        args.putStringArrayList("selection_list", dataList);
        TransparentActivity.prepareArguments(args);

        if (extra != null) {
            args.putBundle("extra_bundle", extra);
        }

        // The instance is built so pushFragmentForResult can host this very object inside
        // LiveActivity; outside it only the class and arguments are used, and the host makes its
        // own instance.
        SelectListFragment fragmentPopup = new SelectListFragment();
        fragmentPopup.setArguments(args);
        pushFragmentForResult(fragment, fragmentPopup, requestCode, true);
        ActivityChangeAnimationUtils.transitionPushDown(fragment.getActivity());
    }

    public static void openLiveAuthIdSelectList(BaseFragment fragment, ArrayList<String> dataList, int selectOne, int requestCode) {
        Bundle args = new Bundle();
        args.putStringArrayList("selection_list", dataList);
        // selectOne travels under the key "flag".
        args.putInt("flag", selectOne);

        TransparentActivity.prepareArguments(args);

        LiveAuthIdSelectListFragment fragmentPopup = new LiveAuthIdSelectListFragment();
        fragmentPopup.setArguments(args);
        pushFragmentForResult(fragment, fragmentPopup, requestCode, true);
        ActivityChangeAnimationUtils.transitionPushDown(fragment.getActivity());
    }

    /**
     * Goes to TransparentActivity directly, not through pushFragmentForResult, so even from inside
     * LiveActivity the date picker opens as a separate activity.
     */
    public static void openSelectDate(BaseFragment fragment, int year, int month, int day, int requestCode) {
        Bundle args = new Bundle();
        args.putInt("year", year);
        args.putInt("month", month);
        args.putInt("day", day);
        TransparentActivity.prepareArguments(args);

        TransparentActivity.showFragmentForResult(fragment, SelectDateFragment.class, args, requestCode);
        ActivityChangeAnimationUtils.transitionPushDown(fragment.getActivity());
    }

    /**
     * No arguments are sent; the edited value comes back to fragment under requestCode.
     */
    public static void openEditNickName(BaseFragment fragment, int requestCode) {
        TerminalActivity.showFragmentForResult(fragment, EditNickNameFragment.class, requestCode);
    }

    public static void openEditSignature(BaseFragment fragment, int requestCode) {
        TerminalActivity.showFragmentForResult(fragment, EditSignatureFragment.class, requestCode);
    }

    public static void openEditGender(BaseFragment fragment, int requestCode) {
        TerminalActivity.showFragmentForResult(fragment, EditGenderFragment.class, requestCode);
    }

    public static void openReleaseAccount(BaseFragment fragment) {
        TerminalActivity.showFragment(fragment, ReleaseAccountFragment.class);
    }

    /**
     * The notice page closes when the confirm page comes back with RESULT_OK (request code 4772).
     */
    public static void openReleaseAccountConfirm(BaseFragment fragment) {
        TerminalActivity.showFragmentForResult(fragment, ReleaseAccountConfirmFragment.class, 4772);
    }

    public static void openPrivacy(BaseFragment fragment) {
        TerminalActivity.showFragment(fragment, PrivacyFragment.class);
    }

    /**
     * Takes a plain Context so it can run outside a fragment, as UriRouterProvider.openFeedback
     * does; openFeedback below is the in-fragment variant for the same page.
     */
    public static void openFeedbackActivity(Context context) {
        TerminalActivity.launchFragment(context, FeedbackFragment.class, null);
    }

    public static void openFeedback(BaseFragment fragment) {
        TerminalActivity.showFragment(fragment, FeedbackFragment.class);
    }

    public static void openAbout(BaseFragment fragment) {
        TerminalActivity.showFragment(fragment, AboutFragment.class);
    }

    public static void openSettings(BaseFragment fragment) {
        TerminalActivity.showFragment(fragment, SettingFragment.class);
    }

    public static void openMsgSessionList(BaseFragment fragment) {
        TerminalActivity.showFragment(fragment, MsgSessionListFragment.class);
    }

    /**
     * type, title and content are stored under the keys "user_id", "user_name" and "user_avatar",
     * which the notification list reads.
     */
    public static void openNotificationMsgList(BaseFragment fragment, String type, String title, String content) {
        Bundle args = new Bundle();
        args.putString("user_id", type);
        args.putString("user_name", title);
        args.putString("user_avatar", content);
        TerminalActivity.showFragment(fragment, NotificationMsgListFragment.class, args);
    }

    public static void openInteractionMsgList(BaseFragment fragment) {
        TerminalActivity.showFragment(fragment, InteractionMsgListFragment.class);
    }

    /**
     * Defaults to the TerminalActivity host outside LiveActivity and request code 4772 via
     * pushFragmentWithFlag.
     */
    private static void pushFragment(BaseFragment base, BaseFragment additional) {
        pushFragmentWithFlag(base, additional, false);
    }

    private static void pushFragmentWithFlag(BaseFragment base, BaseFragment additional, boolean useTransparentActivity) {
        pushFragmentForResult(base, additional, 4772, useTransparentActivity);
    }

    /**
     * noAutoHide is always false from this path; callers that need it must call
     * pushFragmentInternal themselves.
     */
    private static void pushFragmentForResult(BaseFragment base, BaseFragment additional, int requestCode, boolean useTransparentActivity) {
        pushFragmentInternal(base, additional, requestCode, useTransparentActivity, false);
    }

    /**
     * The LiveActivity check wins over useTransparentActivity, so inside a live room the flag is
     * ignored and the given instance is attached with base as target. For example, openLiveGift
     * from LiveActivity goes to setTargetFragment(base, gift, 1101, false), and from any other
     * activity it opens a TransparentActivity for result 1101.
     */
    private static void pushFragmentInternal(BaseFragment base, BaseFragment additional, int requestCode, boolean useTransparentActivity, boolean noAutoHide) {
        if (base.getActivity() instanceof LiveActivity) {
            ((LiveActivity) base.getActivity()).setTargetFragment(base, additional, requestCode, noAutoHide);
        } else if (useTransparentActivity) {
            // Outside LiveActivity the prebuilt instance is dropped; only its class and arguments
            // reach the new host.
            TransparentActivity.showFragmentForResult(base, additional.getClass(), additional.getArguments(), requestCode);
        } else {
            TerminalActivity.showFragmentForResult(base, additional.getClass(), additional.getArguments(), requestCode);
        }
    }

    /**
     * The profile page and the verify page refresh from UserInfo when it comes back (request code
     * 4772).
     */
    public static void openEditProfile(BaseFragment fragment) {
        TerminalActivity.showFragmentForResult(fragment, EditProfileFragment.class, 4772);
    }

    /**
     * Starts the profile as its own activity from any context, so no result comes back, unlike
     * openEditProfile.
     */
    public static void openProfile(Context context, String userId) {
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        TerminalActivity.prepareArguments(args);
        TerminalActivity.startFragment(context, ProfileFragment.class, args);
    }

    /**
     * The follow list returns to fragment under the caller's requestCode; the fans list below
     * opens without one.
     */
    public static void openAttentionList(BaseFragment fragment, String userId, int requestCode) {
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        TerminalActivity.showFragmentForResult(fragment, AttentionListFragment.class, args, requestCode);
    }

    public static void openFansList(BaseFragment fragment, String userId) {
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        TerminalActivity.showFragment(fragment, FansListFragment.class, args);
    }

    /**
     * The current country code is sent under "area_code" so the picker can start from it; the
     * choice returns under requestCode.
     */
    public static void openSelectCountry(BaseFragment fragment, String countryCode, int requestCode) {
        Bundle args = new Bundle();
        args.putString("area_code", countryCode);
        TerminalActivity.showFragmentForResult(fragment, SelectCountryFragment.class, args, requestCode);
    }

    /**
     * provinceName is stored under "area_code", the same key openSelectCountry uses for the
     * country code. The chosen area comes back to fragment's onActivityResult under 4772.
     */
    public static void openSelectCity(BaseFragment fragment, String provinceName, String cityName) {
        Bundle args = new Bundle();
        args.putString("area_code", provinceName);
        args.putString("area_name", cityName);
        TerminalActivity.showFragmentForResult(fragment, SelectCityFragment.class, args, 4772);
    }

    /**
     * null arguments, so the recharge page gets no Bundle from this route.
     */
    public static void openRecharge(BaseFragment fragment) {
        TerminalActivity.showFragment(fragment, RechargeFragment.class, null);
    }

    /**
     * Opens MainActivity with no tab name and no extra bundle.
     */
    public static void openMain(Context context) {
        openMainWithBundle(context, null);
    }

    public static void openMainWithBundle(Context context, Bundle bundle) {
        openMainTab(context, null, bundle);
    }

    /**
     * putExtras merges the bundle after "tab_name", so a bundle holding it overrides it; a page's
     * own arguments carry its "arg_fragment_class_name", which is set after them. CLEAR_TOP
     * finishes any activities above an existing MainActivity in the task.
     */
    public static void openMainTab(Context activity, String tabName, Bundle bundle) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("tab_name", tabName);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Starting an activity from a non-Activity context, such as the application context,
        // requires NEW_TASK; an Activity starts it in its own task.
        if (!(activity instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra("arg_fragment_class_name", MainFragment.class.getName());

        activity.startActivity(intent);

        // The no-animation transition can only be applied when the caller is an Activity.
        if (activity instanceof Activity) {
            ActivityChangeAnimationUtils.transitionNone((Activity) activity);
        }
    }

    public static void openFirstPage(Context context) {
        // The router name is cleared before the task is rebuilt, so any value set from the old
        // pages isn't carried into the new one.
        BaseActivity.totalPageRouterName = null;

        Intent intent = new Intent(context, FirstActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the task, leaving FirstActivity as
        // the only root.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("extra_bool_open_welcome_page", false);

        // A failure to start is only printed; the caller gets no exception and no return value to
        // check.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Choice order: not logged in opens login; logged in without a gender opens register finish;
     * isUpdate opens the main screen; otherwise only a pending AgilityApplication.uri is navigated
     * to, and with none pending nothing opens.
     */
    public static void openHomeOrLogin(Activity activity, boolean isUpdate) {
        if (UserInfo.getInstance().isLoggedIn()) {
            if (!UserInfo.getInstance().hasGender()) {
                openRegisterFinish(activity, null);
            } else if (isUpdate) {
                openMain(activity);
            } else {
                if (AgilityApplication.uri != null) {
                    BluedURIRouter.getInstance().navigate(activity, AgilityApplication.uri);
                    // Cleared right after navigating so the same uri is followed only once.
                    AgilityApplication.uri = null;
                }
            }
        } else {
            openLogin(activity, null);
        }
    }

    public static void openHome(Context context) {
        // The ad flag follows login state: logged-in users get showAd true, others false, and the
        // home page is always requested.
        openWelcome(context, UserInfo.getInstance().isLoggedIn());
    }

    public static void openWelcome(Context context, boolean showAd) {
        openWelcomeWithHome(context, showAd, true);
    }

    /**
     * Both flags go into the welcome page's arguments before TerminalActivity.prepareArguments and
     * launch.
     */
    public static void openWelcomeWithHome(Context context, boolean showAd, boolean openHome) {
        Bundle args = new Bundle();
        args.putBoolean("arg_show_ad", showAd);
        args.putBoolean("arg_open_home", openHome);
        TerminalActivity.prepareArguments(args);
        TerminalActivity.launchFragment(context, WelcomeFragment.class, args);
    }

    public static void openPhotoSelect(BaseFragment fragment, int fromType, int requestCode) {
        // Without storage permission the call returns without opening the picker, so the caller's
        // onActivityResult is never invoked for requestCode.
        if (!AppUtils.checkStoragePermission(fragment.getActivity())) {
            return;
        }

        Bundle args = new Bundle();
        args.putInt("photo_select_from", fromType);

        // Types 0 and 1 pick a single photo; any other value allows several, so fromType 2 stores
        // "photo_select_single" false.
        boolean single = fromType == 1
                            || fromType == 0;
        if (single) {
            args.putBoolean("photo_select_single", true);
        } else {
            args.putBoolean("photo_select_single", false);
        }
        TerminalActivity.showFragmentForResult(fragment, PhotoSelectFragment.class, args, requestCode);
    }

    public static void openPhotoClip(BaseFragment fragment, int fromType, String path, int requestCode) {
        // The image cache is cleared before the clipping page opens.
        ImageUtils.clearCache();
        Bundle args = new Bundle();
        args.putString("photo_path", path);
        args.putInt("photo_select_from", fromType);
        TerminalActivity.showFragmentForResult(fragment, PhotoClipFragment.class, args, requestCode);
    }

    public static void openServerAddressSetting(BaseFragment fragment) {
        TerminalActivity.showFragment(fragment, ServerAddressSettingFragment.class);
    }

    public static void openPhotoShow(Context context, String[] mPhotoUrlList, int index) {
        // A null or empty array opens nothing; index is passed through without a range check here.
        if (mPhotoUrlList != null && mPhotoUrlList.length > 0) {
            Bundle args = new Bundle();
            args.putInt("photo_index", index);
            args.putStringArray("photo_datas", mPhotoUrlList);
            TerminalActivity.launchFragment(context, PhotoShowFragment.class, args);
            // The scale transition is applied to context as an Activity after the viewer is
            // launched.
            ActivityChangeAnimationUtils.transitionScale((Activity) context);
        }
    }

    /**
     * Goes through pushFragment, so outside LiveActivity it opens a TerminalActivity for request
     * code 4772.
     */
    public static void openUserCard(BaseFragment fragment, String uid) {
        LiveUserCardFragment fragmentPopup = new LiveUserCardFragment();
        Bundle bundle = new Bundle();
        bundle.putString("user_id", uid);
        fragmentPopup.setArguments(bundle);
        pushFragment(fragment, fragmentPopup);
    }

    public static void openLiveFollowUser(BaseFragment fragment) {
        pushFragment(fragment, new LiveFollowUserFragment());
    }

    public static void openLiveCloseFollowUser(BaseFragment fragment) {
        pushFragment(fragment, new LiveCloseFollowUserFragment());
    }

    /**
     * Gift uses its own request code 1101 and the transparent host when shown outside a live room.
     */
    public static void openLiveGift(BaseFragment fragment) {
        pushFragmentForResult(fragment, new LiveGiftFragment(), 1101, true);
    }

    public static void openLiveRecharge(BaseFragment fragment) {
        pushFragment(fragment, new LiveRechargeFragment());
    }

    /**
     * Uses the caller's requestCode and the transparent host outside LiveActivity.
     */
    public static void openLiveFloatRequest(BaseFragment fragment, int requestCode) {
        pushFragmentForResult(fragment, new LiveFloatRequestFragment(), requestCode, true);
    }

    public static void openLiveRankPager(BaseFragment fragment) {
        pushFragment(fragment, new LiveRankPagerFragment());
    }

    public static void openLiveGuestFinish(BaseFragment fragment, String roomId, LiveAnchorModel anchorRanking) {
        LiveGuestFinishFragment guestFinishFragment = new LiveGuestFinishFragment();
        // prepareArguments returns the bundle it receives, so the room id and anchor are added on
        // top of what it sets.
        Bundle args = TerminalActivity.prepareArguments(new Bundle());
        args.putString("room_id", roomId);
        args.putSerializable("anchor", anchorRanking);
        guestFinishFragment.setArguments(args);
        // Finish pages use 1011 for both guest and host, errors use 1013 for both, exit confirm
        // 1014 and beauty 1015, all through the TerminalActivity host outside a live room.
        pushFragmentInternal(fragment, guestFinishFragment, 1011, false, false);
    }

    public static void openLiveInterrupt(BaseFragment fragment, int type) {
        LiveInterruptFragment interruptFragment = new LiveInterruptFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        TerminalActivity.prepareArguments(args);
        interruptFragment.setArguments(args);
        pushFragmentInternal(fragment, interruptFragment, 1012, false, false);
    }

    public static void openLiveGuestError(BaseFragment fragment, String text) {
        LiveGuestErrorFragment guestErrorFragment = new LiveGuestErrorFragment();
        Bundle args = new Bundle();
        args.putString("error_text", text);
        TerminalActivity.prepareArguments(args);
        guestErrorFragment.setArguments(args);
        pushFragmentInternal(fragment, guestErrorFragment, 1013, false, false);
    }

    public static void openLiveHostFinish(BaseFragment fragment, LiveRoomCloseModel finishModel) {
        LiveHostFinishFragment hostFinishFragment = new LiveHostFinishFragment();
        Bundle args = new Bundle();
        args.putSerializable("close_model", finishModel);
        TerminalActivity.prepareArguments(args);
        hostFinishFragment.setArguments(args);
        pushFragmentInternal(fragment, hostFinishFragment, 1011, false, false);
    }

    public static void openLiveHostError(BaseFragment fragment, boolean isRestartPush) {
        LiveHostErrorFragment hostErrorFragment = new LiveHostErrorFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_restart", isRestartPush);
        TerminalActivity.prepareArguments(args);
        hostErrorFragment.setArguments(args);
        pushFragmentInternal(fragment, hostErrorFragment, 1013, false, false);
    }

    public static void openLiveHostExitConfirm(BaseFragment fragment) {
        LiveHostExitConfirmFragment confirmFragmentPopup = new LiveHostExitConfirmFragment();
        Bundle args = new Bundle();
        TerminalActivity.prepareArguments(args);
        confirmFragmentPopup.setArguments(args);
        pushFragmentInternal(fragment, confirmFragmentPopup, 1014, false, false);
    }

    public static void openLiveHostBeauty(BaseFragment fragment) {
        // Sent with no arguments, so prepareArguments isn't applied here as it is for the other
        // host pages.
        pushFragmentInternal(fragment, new LiveHostBeautyFragment(), 1015, false, false);
    }

    /**
     * Closes with the given result code and no data intent.
     */
    public static void closeWithCode(BaseFragment fragment, int code) {
        finishWithResult(fragment, code, null);
    }

    /**
     * The return path for pages opened by these helpers. Inside LiveActivity the target fragment's
     * onActivityResult is called directly with its target request code, then null and this
     * fragment are passed to LiveActivity.showFragment instead of finishing the activity.
     * Elsewhere the result is set and the activity finishes.
     */
    public static void finishWithResult(BaseFragment fragment, int code, Intent intent) {
        try {
            if (fragment.getActivity() instanceof LiveActivity) {
                // With no target fragment the result is dropped, but showFragment still runs.
                if (fragment.getTargetFragment() != null) {
                    fragment.getTargetFragment().onActivityResult(fragment.getTargetRequestCode(), code, intent);
                }
                ((LiveActivity) fragment.getActivity()).showFragment((String) null, (Fragment) fragment);
            } else {
                // setResult must come before finish for the result to reach the calling activity.
                fragment.getActivity().setResult(code, intent);
                fragment.getActivity().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openLiveApply(BaseFragment fragment) {
        // The click is tracked before the page opens, so it is counted even if opening fails.
        TrackUtils.trackLiveApplyClick();
        TerminalActivity.showFragment(fragment, LiveApplyFragment.class);
    }

    public static void openPersonalVerify(BaseFragment fragment, LiveAuthState authState) {
        Bundle args = new Bundle();
        args.putSerializable("live_auth_state", authState);
        TerminalActivity.showFragment(fragment, PersonalVerifyFragment.class, args);
    }

    /**
     * isLive is sent under "is_anchor"; the chat page is started as its own activity, so no result
     * comes back.
     */
    public static void openChatMessage(Activity activity, String uid, String name, boolean isLive) {
        Bundle args = new Bundle();
        args.putString("user_id", uid);
        args.putString("user_name", name);
        args.putBoolean("is_anchor", isLive);
        TerminalActivity.startFragment(activity, ChatMessageFragment.class, args);
    }
}
