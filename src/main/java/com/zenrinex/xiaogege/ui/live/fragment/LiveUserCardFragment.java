/*
 * Shows a pop-up card for one user inside a live room and lets the viewer act on that user.
 * onParseArguments fills the shared userInfo model from the arguments and local caches. onInitView
 * picks the bottom actions from four cases (own card, room owner viewing someone else, anyone
 * viewing the owner, viewing a regular user) and renders the cached data, then onLoadData fetches
 * the card over the network and re-renders through bindUserInfo. Clicks lead to report, profile,
 * reply, follow and mute flows. Follow results come back through the attention_change_result event
 * and the mute choice through onActivityResult.
 */
package com.zenrinex.xiaogege.ui.live.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.bramevo.android.core.AppMethods;
import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntity;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.bramevo.android.framework.ui.SimpleFragment;
import com.bramevo.android.framework.utils.LogUtils;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.chat.ChatManager;
import com.zenrinex.xiaogege.eventbus.AttentionChangeEvent;
import com.zenrinex.xiaogege.eventbus.OperationResult;
import com.zenrinex.xiaogege.eventbus.PopCardShowEvent;
import com.zenrinex.xiaogege.framework.utils.StringUtils;
import com.zenrinex.xiaogege.log.TrackUtils;
import com.zenrinex.xiaogege.manager.LiveDataManager;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.model.UserInfoModel;
import com.zenrinex.xiaogege.net.HttpUtils;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.zenrinex.xiaogege.ui.live.activity.LiveActivity;
import com.zenrinex.xiaogege.utils.CommonMethod;
import com.zenrinex.xiaogege.utils.UserRelationshipUtils;
import com.zenrinex.xiaogege.view.UserLevelHeaderView;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;

public class LiveUserCardFragment extends SimpleFragment implements View.OnClickListener {
    /**
     * Single model the whole card reads and writes. It is final and filled in place through
     * copyModel, so the event observer, the network callback and the click handlers all work on
     * the same object.
     */
    private final UserInfoModel userInfo = new UserInfoModel();

    // view
    private View bottomView, profileLayout, replyLayout, attentionLayout, manageLayout;
    private View profileDivider, replyDivider, manageDivider;
    private ProgressBar loadingBar;
    private UserLevelHeaderView headerView;
    private TextView nameText, ageText, descriptionText, levelText;
    private TextView reportButton, attentionText;
    private ImageView attentionIcon;
    private ImageView levelBg, genderIcon, anchorIcon;
    private LiveActivity liveActivity;
    private int rankDataType;

    @Override
    public void onParseArguments() {
        super.onParseArguments();

        String userId = args.getString("user_id");
        rankDataType = args.getInt("live_rank_pager_data_type");

        // uid must be set before isSelf runs below, because isSelf compares userInfo.uid with the
        // signed-in uid.
        userInfo.uid = userId;

        // Fills the card from local data so it can render before onLoadData's request returns. For
        // another user with no entry in LiveDataManager, only uid is set and every other field
        // keeps its default until the response arrives.
        if (isSelf()) {
            userInfo.copyModel(UserInfo.getInstance().getUserInfoModel());
        } else {
            if (LiveDataManager.getInstance().getUserByUid(userId) != null) {
                userInfo.copyModel(LiveDataManager.getInstance().getUserByUid(userId));
            }
        }
    }

    @Override
    public int onSetRootViewId() {
        return R.layout.fragment_live_user_card;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        // The cast requires the host activity to be a LiveActivity; openReport and the profile
        // click both go through liveActivity.
        liveActivity = (LiveActivity) getActivity();

        bottomView = rootView.findViewById(R.id.live_user_card_view_bottom_view);
        reportButton =  rootView.findViewById(R.id.live_user_card_report_btn);
        loadingBar =  rootView.findViewById(R.id.live_user_card_loading);
        levelBg = rootView.findViewById(R.id.live_user_card_level_bg);
        headerView = rootView.findViewById(R.id.live_user_card_header_view);
        nameText =  rootView.findViewById(R.id.live_user_card_name);
        genderIcon =  rootView.findViewById(R.id.live_user_card_gender_iv);
        anchorIcon =  rootView.findViewById(R.id.live_user_card_anchor_iv);
        levelText = rootView.findViewById(R.id.live_user_card_level_tv);
        ageText =  rootView.findViewById(R.id.live_user_card_age);
        descriptionText =  rootView.findViewById(R.id.live_user_card_description);
        profileLayout =  rootView.findViewById(R.id.live_user_card_view_profile_layout);
        replyLayout =  rootView.findViewById(R.id.live_user_card_view_reply_layout);
        attentionLayout =  rootView.findViewById(R.id.live_user_card_view_attention_layout);
        attentionText =  rootView.findViewById(R.id.live_user_card_view_attention_tv);
        attentionIcon =  rootView.findViewById(R.id.live_user_card_view_attention_iv);
        manageLayout =  rootView.findViewById(R.id.live_user_card_view_manage_layout);
        profileDivider =  rootView.findViewById(R.id.live_user_card_view_divider_profile);
        replyDivider =  rootView.findViewById(R.id.live_user_card_view_divider_reply);
        manageDivider =  rootView.findViewById(R.id.live_user_card_view_divider_manage);

        if (userInfo.is_anchor == 1) {
            anchorIcon.setVisibility(View.VISIBLE);
        } else {
            anchorIcon.setVisibility(View.GONE);
        }

        // Own card hides every action. The room owner viewing another user gets only follow and
        // manage. Anyone viewing the owner gets profile and follow. Viewing a regular user gets
        // profile, reply and follow. Example: the owner opens a viewer's card, so isSelf is false
        // and isSelfAnchor is true, and profile and reply become GONE.
        if (isSelf()) {
            reportButton.setVisibility(View.INVISIBLE);
            bottomView.setVisibility(View.GONE);
        } else {
            bottomView.setVisibility(View.VISIBLE);
            reportButton.setVisibility(View.VISIBLE);

            if (isSelfAnchor()) { // 房主点击他人头像，可以管理
                profileLayout.setVisibility(View.GONE);
                profileDivider.setVisibility(View.GONE);

                replyLayout.setVisibility(View.GONE);
                replyDivider.setVisibility(View.GONE);

                attentionLayout.setVisibility(View.VISIBLE);
                manageLayout.setVisibility(View.VISIBLE);
                manageDivider.setVisibility(View.VISIBLE);
            } else if (isTargetAnchor()) { // 点击的房主，不能管理房主
                profileLayout.setVisibility(View.VISIBLE);
                profileDivider.setVisibility(View.VISIBLE);

                replyLayout.setVisibility(View.GONE);
                replyDivider.setVisibility(View.GONE);

                attentionLayout.setVisibility(View.VISIBLE);
                manageLayout.setVisibility(View.GONE);
                manageDivider.setVisibility(View.GONE);
            } else { // 点击的普通用户，可以回复，不能管理
                profileLayout.setVisibility(View.VISIBLE);
                profileDivider.setVisibility(View.VISIBLE);

                replyLayout.setVisibility(View.VISIBLE);
                replyDivider.setVisibility(View.VISIBLE);

                attentionLayout.setVisibility(View.VISIBLE);
                manageLayout.setVisibility(View.GONE);
                manageDivider.setVisibility(View.GONE);
            }
        }

        // Hidden at first; onLoadData shows it again and onUIFinish hides it once the request
        // ends.
        loadingBar.setVisibility(View.GONE);

        profileLayout.setOnClickListener(this);
        replyLayout.setOnClickListener(this);
        attentionLayout.setOnClickListener(this);
        manageLayout.setOnClickListener(this);
        // A tap on the root view closes the card (see onClick).
        rootView.setOnClickListener(this);
        reportButton.setOnClickListener(this);

        // toggleAttention does not change the follow button itself. The button updates only when
        // this event reports SUCCESS for the same uid; the new relation is then stored in userInfo
        // and redrawn. Observing with this fragment as the lifecycle owner ties the subscription
        // to its lifecycle.
        LiveEventBus
                .get("attention_change_result", AttentionChangeEvent.class)
                .observe(this, new Observer() {
                    @Override
                    public void onChanged(@Nullable Object o) {
                        onAttentionChanged((AttentionChangeEvent) o);
                    }
                    public void onAttentionChanged(@Nullable AttentionChangeEvent event) {
                        if (event == null) return;
                        if (event.result == OperationResult.SUCCESS && StringUtils.equalsNonNull(userInfo.uid, event.uid)) {
                            int relation = event.relation.getValue();
                            userInfo.relation = relation;
                            UserRelationshipUtils.setRelationView(getContext(), relation, attentionText, attentionIcon);
                        }
                    }
                });
        // Renders whatever onParseArguments cached; the network reply renders again later.
        bindUserInfo();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        // Posted with true here and with false in onDestroyView, so listeners can track whether a
        // card is on screen.
        LiveEventBus.get("live_pop_card_show").post(new PopCardShowEvent(true));
        return super.onCreateView(inflater, container, bundle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LiveEventBus.get("live_pop_card_show").post(new PopCardShowEvent(false));
    }

    @Override
    public void onLoadData() {
        super.onLoadData();

        loadingBar.setVisibility(View.VISIBLE);

        // Requests the card for userInfo.uid in the current room. The loading bar is shown in
        // onUIStart and hidden in onUIFinish around the response.
        HttpUtils.getUserCard(new BluedUIHttpResponse<BluedEntityA<UserInfoModel>>(getFragmentActive()) {
            @Override
            public void onUIUpdate(BluedEntityA<UserInfoModel> bluedEntity) {
                onUserInfoLoaded(bluedEntity);
            }

            @Override
            public void onUIStart() {
                super.onUIStart();
                loadingBar.setVisibility(View.VISIBLE);
            }

            protected void onUserInfoLoaded(BluedEntityA<UserInfoModel> userEntity) {

                // A missing response or missing single item changes nothing, and the cached data
                // stays on screen. Otherwise the first item is copied into userInfo, passed to
                // LiveDataManager.updateUser and rendered.
                if (userEntity == null || userEntity.getSingleData() == null) return;

                userInfo.copyModel(userEntity.data.get(0));
                LiveDataManager.getInstance().updateUser(userEntity.data.get(0));
                bindUserInfo();
            }

            @Override
            public void onUIFinish() {
                super.onUIFinish();
                LogUtils.debug("getUserinfo.onUIFinish");
                loadingBar.setVisibility(View.GONE);
            }
        }, userInfo.uid, LiveDataManager.getInstance().getRoomId(), getFragmentActive());
    }


    private void bindUserInfo() {
        nameText.setText(userInfo.name);
        CommonMethod.setHeaderLevelStyle(headerView, userInfo.level, 1);
        headerView.setHeadUrl(userInfo.avatar);

        // Level picks the background. Below 20 and 45 or above are transparent, 20 to 34 uses the
        // _20 drawable, and 35 to 44 uses the _35 drawable. Example: level 38 fails < 20 and < 35
        // but passes < 45, so it gets bg_35.
        if (userInfo.level < 20) {
            levelBg.setImageResource(R.color.transparent);
        } else if (userInfo.level < 35) {
            levelBg.setImageResource(R.drawable.live_user_card_level_bg_20);
        } else if (userInfo.level < 45) {
            levelBg.setImageResource(R.drawable.live_user_card_level_bg_35);
        } else {
            levelBg.setImageResource(R.color.transparent);
        }

        // Builds "age | area | constellation": age and constellation both come from birthday, and
        // area comes from city_settled.
        String agePlaceConstellationStr = CommonMethod.getAgeFromBirthday(userInfo.birthday) + " | " +
                CommonMethod.getAreaName(userInfo.city_settled) + " | " +
                CommonMethod.getConstellation(userInfo.birthday);
        ageText.setText(agePlaceConstellationStr);

        // A null or empty description falls back to the hint string.
        if (!TextUtils.isEmpty(userInfo.description)) {
            descriptionText.setText(userInfo.description);
        } else {
            descriptionText.setText(getResources().getText(R.string.user_info_des_hint));
        }

        UserRelationshipUtils.setRelationView(getContext(), userInfo.relation, attentionText, attentionIcon);
        if (!isSelf()) { // 别人的才有关注
            UserRelationshipUtils.setRelationView(getContext(), userInfo.relation, attentionText, attentionIcon);
        }

        if (isSelf()) { // 自己的信息卡不显示底部按钮
            bottomView.setVisibility(View.GONE);
        } else {
            bottomView.setVisibility(View.VISIBLE);
        }
        if (userInfo.is_anchor == 1) {
            anchorIcon.setVisibility(View.VISIBLE);
        } else {
            anchorIcon.setVisibility(View.GONE);
        }
        // Gender 1 and 2 each pick an icon; any other value hides it.
        if (userInfo.gender == 1) {
            genderIcon.setVisibility(View.VISIBLE);
            genderIcon.setImageResource(R.drawable.little_gender_male);
        } else if (userInfo.gender == 2) {
            genderIcon.setVisibility(View.VISIBLE);
            genderIcon.setImageResource(R.drawable.little_gender_female);
        } else {
            genderIcon.setVisibility(View.GONE);
        }
        CommonMethod.setLevelBadge(levelText, userInfo.level);
    }

    /**
     * True when the card shows the signed-in user.
     */
    private boolean isSelf() {
        return StringUtils.equalsNonNull(userInfo.uid, UserInfo.getInstance().getUid());
    }

    /**
     * True when the signed-in user is the user LiveDataManager.getUser() returns, which onInitView
     * treats as the room owner.
     */
    private boolean isSelfAnchor() {
        return StringUtils.equalsNonNull(UserInfo.getInstance().getUid(), LiveDataManager.getInstance().getUser().uid);
    }

    /**
     * True when the card's user is that same room user from LiveDataManager.getUser().
     */
    private boolean isTargetAnchor() {
        return StringUtils.equalsNonNull(userInfo.uid, LiveDataManager.getInstance().getUser().uid);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.live_user_card_report_btn) {
            openReport();
        } else if (v.getId() == R.id.live_user_card_view_profile_layout) {
            // live_finish_and_show_float is posted before the profile opens through liveActivity.
            LiveEventBus.get("live_finish_and_show_float").post(true);
            UiRouterUtils.openProfile(liveActivity, userInfo.uid);
        } else if (v.getId() == R.id.live_user_card_view_reply_layout) {
            reply();
        } else if (v.getId() == R.id.live_user_card_view_attention_layout) {
            toggleAttention();
        } else if (v.getId() == R.id.live_user_card_view_manage_layout) {
            toggleMute();
        } else if (v.getId() == rootView.getId()) {
            // A tap on the root view closes the card with result code 0.
            UiRouterUtils.closeWithCode(this, 0);
        }
    }

    private void openReport() {
        LiveReportFragment reportFragment = new LiveReportFragment();
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userInfo.uid);
        // The room id is filled only when reporting the room owner. For any other user the room_id
        // key is still put, with a null value.
        String roomId = (isTargetAnchor()) ? LiveDataManager.getInstance().getRoomId() : null;
        bundle.putString("room_id", roomId);
        reportFragment.setArguments(bundle);
        // Replaces this card with the report screen through the hosting LiveActivity.
        liveActivity.switchFragment(this, reportFragment);
    }

    private void reply() {
        // Closes first, then posts the user's name on live_reply with a 50 ms delay, so listeners
        // receive it after the close request.
        UiRouterUtils.closeWithCode(this, 0);
        LiveEventBus.get("live_reply").postDelay(userInfo.getName(), 50);
    }

    private void toggleAttention() {
        // Flips the current relation. If isFollowing is true, followType 0 asks to cancel;
        // otherwise 1 asks to follow. Example: a relation that counts as following gives
        // hasFollowed false and followType 0. The screen changes only when attention_change_result
        // arrives.
        boolean isAttentioned = CommonMethod.isFollowing(userInfo.relation);
        // ture,确认关注,flase,取消关注
        boolean hasFollowed = !isAttentioned;

        int followType = hasFollowed ? 1 : 0;
        HttpUtils.addOrCancelAttention(userInfo.uid, LiveDataManager.getInstance().getRoomId(), followType);
        // Tracked on every tap, whatever the direction or the outcome.
        TrackUtils.trackLiveFollowedClick(userInfo.uid);

    }

    /**
     * Offers one option that matches the current state: ban when mute is 0, lift the ban
     * otherwise. The choice comes back to onActivityResult under request code 0x65.
     */
    private void toggleMute() {
        ArrayList<String> list = new ArrayList<>();

        if (userInfo.mute == 0) {
            list.add(getString(R.string.live_temp_banned));
        } else {
            list.add(getString(R.string.liveVideo_livingView_label_cancelForbidToSpeak));
        }
        UiRouterUtils.openSelectList(this, list, 0x65);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the mute selection list are handled. Any result other than RESULT_OK
        // leaves mute unchanged and keeps the card open.
        if (requestCode == 0x65) {
            if (resultCode == Activity.RESULT_OK) {
                // mute flips only on RESULT_OK. mutedForNow is true when banning and false when
                // lifting; setTalkEnabled takes the opposite (talk enabled). The card then closes with RESULT_OK.
                boolean mutedForNow = true;
                if (userInfo.mute == 0) { // 当前是禁言
                    userInfo.mute = 1;
                    AppMethods.showToast(R.string.live_forbid_to_speak_tip);
                } else {//当前是取消禁言
                    userInfo.mute = 0;
                    AppMethods.showToast(R.string.live_released_to_speak_tip);
                    mutedForNow = false;
                }
                ChatManager.getInstance().setTalkEnabled(LiveDataManager.getInstance().getSessionType(), LiveDataManager.getInstance().getRoomId(), userInfo.uid, !mutedForNow);

                UiRouterUtils.closeWithCode(this, Activity.RESULT_OK);
            }
        }
    }
}
