/*
 * Shows a user profile for the uid passed in the arguments, with different controls for the
 * logged-in user's own profile and for someone else's. One shared anchorModel holds the profile:
 * it is filled from the cached user model or the profile request, copied over in place, and handed
 * back to ProfileAdapter after each change. LiveEventBus observers, tied to this fragment's
 * lifecycle, apply balance updates, follow changes and like requests, and refresh the unread
 * badge. Pulling the header down far enough and letting it settle reloads the profile, while the
 * click handlers send follow requests, open chats and track clicks.
 */
package com.zenrinex.xiaogege.ui.setting;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntity;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.bramevo.android.framework.ui.SimpleFragment;
import com.bramevo.android.framework.utils.LogUtils;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.constant.UserConstants;
import com.zenrinex.xiaogege.eventbus.AttentionChangeEvent;
import com.zenrinex.xiaogege.eventbus.OperationResult;
import com.zenrinex.xiaogege.framework.utils.DisplayUtil;
import com.zenrinex.xiaogege.framework.utils.StringUtils;
import com.zenrinex.xiaogege.log.TrackUtils;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.model.AddZanResultModel;
import com.zenrinex.xiaogege.model.LiveAnchorModel;
import com.zenrinex.xiaogege.net.HttpUtils;
import com.zenrinex.xiaogege.net.PayHttpUtils;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.zenrinex.xiaogege.utils.CommonMethod;
import com.zenrinex.xiaogege.view.BubbleLayout;
import com.zenrinex.xiaogege.view.PullToDragRecyclerView;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;

public class ProfileFragment extends SimpleFragment implements View.OnClickListener, PullToDragRecyclerView.BannerChangedListener {

    protected PullToDragRecyclerView recyclerView;

    protected ProfileAdapter adapter;

    /**
     * A single instance for the fragment's whole life; updates go through copyModel on this
     * object, so the adapter and the listeners all see the same fields.
     */
    protected final LiveAnchorModel anchorModel = new LiveAnchorModel();

    /**
     * Height given to the pull-to-drag header, in pixels.
     */
    protected int headerHeight;

    protected long createTime;

    private View attentionZanLayout;
    private View guestAddAttentionLayout;
    private TextView guestAddAttentionBtn;
    private View guestMessageLayout;

    private View messageBtn;
    private TextView messageNewMsgTv;

    private BubbleLayout bubbleLayout;

    /**
     * Reads the profile owner's uid from the arguments before any view work, because isCurrentUser
     * and the adapter both depend on it.
     */
    @Override
    public void onParseArguments() {
        super.onParseArguments();
        anchorModel.uid = args.getString("user_id");
    }

    @Override
    public int onSetRootViewId() {
        return R.layout.fragment_profile_v2;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        bubbleLayout = (BubbleLayout) rootView.findViewById(R.id.ll_bubble);
        bubbleLayout.setBubbleImage(R.drawable.icon_add_zan);
        bubbleLayout.setBasicSpeed(5.5f);

        recyclerView = (PullToDragRecyclerView) rootView.findViewById(R.id.profile_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // A 3:4 portrait header sized from the screen width; the multiply comes before the integer
        // divide, so a 1080 px screen gives 1080 * 4 / 3 = 1440 px.
        headerHeight = AppInfo.screenWidth * 4 / 3;
        recyclerView.setHeaderHeight(headerHeight);
        recyclerView.setBannerChangedListener(this);

        // The adapter gets the uid and the own-profile flag once, at construction; a later change
        // to anchorModel.uid would not reach it.
        adapter = new ProfileAdapter(this, anchorModel.uid, isCurrentUser());
        adapter.bindToRecyclerView(recyclerView);

        rootView.findViewById(R.id.profile_back_btn).setOnClickListener(this);

        createTime = System.currentTimeMillis();

        attentionZanLayout = rootView.findViewById(R.id.profile_attention_zan_layout);
        guestAddAttentionBtn = (TextView) rootView.findViewById(R.id.profile_guest_add_attention_btn);
        guestAddAttentionLayout = rootView.findViewById(R.id.profile_guest_add_attention_layout);
        guestMessageLayout = rootView.findViewById(R.id.profile_guest_message_layout);
        guestAddAttentionLayout.setOnClickListener(this);
        guestMessageLayout.setOnClickListener(this);
        // The follow/like bar is shown only on other people's profiles, and the message button
        // only on one's own.
        if (isCurrentUser()) {
            attentionZanLayout.setVisibility(View.GONE);
        } else {
            attentionZanLayout.setVisibility(View.VISIBLE);
        }

        messageBtn = rootView.findViewById(R.id.profile_message_btn);
        messageNewMsgTv = (TextView) rootView.findViewById(R.id.profile_message_new_msg_tv);
        messageBtn.setOnClickListener(this);
        if (isCurrentUser()) {
            messageBtn.setVisibility(View.VISIBLE);
        } else {
            messageBtn.setVisibility(View.GONE);
        }

        // Fires after the gold balance is refreshed; only the own profile reloads from the shared
        // user model, since the balance belongs to the logged-in user.
        LiveEventBus.get("gold_remain_result")
                .observe(this, new Observer<Object>() {
                    @Override
                    public void onChanged(@Nullable Object event) {
                        if (StringUtils.equalsNonNull(anchorModel.uid, UserInfo.getInstance().getUid())) {
                            anchorModel.copyModel(UserInfo.getInstance().getUserInfoModel());
                            adapter.setAnchorModel(anchorModel);
                        }
                    }
                });
        // The follow button changes only here, on a successful event for this uid; clicking it
        // only sends the request.
        LiveEventBus.get("attention_change_result", AttentionChangeEvent.class)
                .observe(this, new Observer<AttentionChangeEvent>() {
                    @Override
                    public void onChanged(@Nullable AttentionChangeEvent event) {
                        if (event == null) {
                            return;
                        }
                        if (event.result == OperationResult.SUCCESS && StringUtils.equalsNonNull(anchorModel.uid, event.uid)) {
                            // Stores the new relation so the next click sends the opposite action.
                            anchorModel.relation = event.relation.getValue();
                            updateAttentionButton(event.relation.getValue());
                        }
                    }
                });
        // A like request for this profile arrives as an event carrying the uid; events for other
        // uids are ignored.
        LiveEventBus.get("profile_zan", String.class)
                .observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(@Nullable String uid) {
                        if (StringUtils.equalsNonNull(anchorModel.uid, uid)) {
                            sendZan();
                        }
                    }
                });
        // Both message events refresh the badge 200 ms later, through the fragment's safe
        // UI-thread poster, rather than at once.
        LiveEventBus.get("notification_msg_received")
                .observe(this, new Observer<Object>() {
                    @Override
                    public void onChanged(@Nullable Object o) {
                        postDelaySafeRunOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshMsgBadge();
                            }
                        }, 200);
                    }
                });
        LiveEventBus.get("chat_msg_received")
                .observe(this, new Observer<Object>() {
                    @Override
                    public void onChanged(@Nullable Object o) {
                        postDelaySafeRunOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshMsgBadge();
                            }
                        }, 200);
                    }
                });
    }

    /**
     * The badge is recomputed each time the screen returns, so messages read elsewhere clear it.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshMsgBadge();
    }

    /**
     * Shows the total unread count from the NIM message service, capped for display: 7 shows "7",
     * 150 shows "99+", and 0 hides the badge; on other people's profiles the whole button is
     * hidden.
     */
    private void refreshMsgBadge() {
        if (isCurrentUser()) {
            messageBtn.setVisibility(View.VISIBLE);
            int count = NIMClient.getService(MsgService.class).getTotalUnreadCount();
            if (count > 0) {
                if (count > 99) {
                    messageNewMsgTv.setText("99+");
                } else {
                    messageNewMsgTv.setText(String.valueOf(count));
                }
                messageNewMsgTv.setVisibility(View.VISIBLE);
            } else {
                messageNewMsgTv.setVisibility(View.GONE);
            }
        } else {
            messageBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Shows what is known before the network reply: the cached model for one's own profile, or
     * only the uid for others, whose profile view is also tracked. The adapter from onInitView
     * must already exist here.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isCurrentUser()) {
            anchorModel.copyModel(UserInfo.getInstance().getUserInfoModel());
        } else {
            TrackUtils.trackPersonalProfileShow(anchorModel.uid);
        }
        adapter.setAnchorModel(anchorModel);
    }

    /**
     * Moves the banner at one third of the drag distance for a parallax effect; a 90 px drag gives
     * a 30 px top margin. The banner's layout params must be RelativeLayout params for the cast to
     * hold.
     */
    @Override
    public void onBannerScrolled(float y) {
        if (adapter.banner != null) {
            View banner = adapter.banner.getBanner();
            if (banner != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) banner.getLayoutParams();
                layoutParams.topMargin = (int) (y / 3);
                banner.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Largest positive drag distance seen since the header last came back to rest.
     */
    private float scrollOffset;

    /**
     * Records the peak drag, and once the header is within 3 dp of rest, reloads the profile if
     * the peak went past 75 dp; the peak then resets. A pull to 100 dp that settles back reloads,
     * while a pull to 50 dp does not.
     */
    @Override
    public void onBannerReleased(float y) {
        if (y > scrollOffset) {
            scrollOffset = y;
        }
        if (Math.abs(y) < DisplayUtil.dip2px(3f)) {
            if (scrollOffset > DisplayUtil.dip2px(75f)) {
                onLoadData();
            }
            scrollOffset = 0;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.profile_back_btn) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (v.getId() == R.id.profile_guest_add_attention_layout) {
            // Sends 1 to follow when not yet following and 0 to unfollow, based on the relation
            // last stored.
            int action = !CommonMethod.isFollowing(anchorModel.relation) ? 1 : 0;
            HttpUtils.addOrCancelAttention(anchorModel.uid, null, action);
            TrackUtils.trackPersonalFollowedClick(anchorModel.uid);
        } else if (v.getId() == R.id.profile_message_btn) {
            UiRouterUtils.openMsgSessionList(this);
            TrackUtils.trackPersonalMessageClick();
        } else if (v.getId() == R.id.profile_guest_message_layout) {
            // is_anchor of 1 is passed as true to the chat screen; any other value is passed as
            // false.
            UiRouterUtils.openChatMessage(getActivity(), anchorModel.uid, anchorModel.name, anchorModel.is_anchor == 1);
            TrackUtils.trackPersonalChatClick(anchorModel.uid);
        }
    }

    /**
     * Sends a like for this profile's uid; the reply's first item carries the new total, which
     * replaces like_count and redraws the header.
     */
    private void sendZan() {
        HttpUtils.likeUser(new BluedUIHttpResponse<BluedEntityA<AddZanResultModel>>(getFragmentActive()) {
            @Override
            public void onUIUpdate(BluedEntityA<AddZanResultModel> bluedEntity) {
                handleZanResult(bluedEntity);
            }

            protected void handleZanResult(BluedEntityA<AddZanResultModel> entityA) {
                if (entityA != null && entityA.hasData()) {
                    if (entityA.data.get(0) != null) {
                        AddZanResultModel resultModel = entityA.data.get(0);
                        anchorModel.like_count = resultModel.total;
                        LogUtils.debug("userInfo.like_count: " + anchorModel.like_count);
                        adapter.setAnchorModel(anchorModel);
                    }
                }
                // The bubble plays on every UI update, even when the reply carries no data.
                showZanBubble();
            }
        }, anchorModel.uid, getFragmentActive());

        // Tracked as soon as the request is sent, whether or not it succeeds.
        TrackUtils.trackPersonalApproveClick(anchorModel.uid);
    }

    /**
     * Fetches the full profile for the uid; for one's own profile it also starts a balance query,
     * whose result comes back through the gold_remain_result event.
     */
    @Override
    public void onLoadData() {
        super.onLoadData();

        HttpUtils.getUserProfile(new BluedUIHttpResponse<BluedEntityA<LiveAnchorModel>>(getFragmentActive()) {

            @Override
            public void onUIUpdate(BluedEntityA<LiveAnchorModel> bluedEntity) {
                handleProfileResult(bluedEntity);
            }

            protected void handleProfileResult(BluedEntityA<LiveAnchorModel> entityA) {
                if (isCurrentUser()) {
                    PayHttpUtils.queryGoldRemain();
                }
                if (entityA != null && entityA.hasData()) {
                    if (entityA.data.get(0) != null) {
                        // copyModel would overwrite the locally known balance with the response's
                        // value, so it is saved first and put back for the own profile.
                        int goldRemain = anchorModel.getGoldRemain();
                        anchorModel.copyModel(entityA.data.get(0));
                        // 计算一些信息
                        anchorModel.calculateAdditionInfo();
                        if (isCurrentUser()) {
                            anchorModel.setGoldRemain(goldRemain);
                            // The merged model becomes the app-wide user model, so other screens
                            // read the fresh profile.
                            UserInfo.getInstance().setUserInfoModel(anchorModel);
                        }
                        updateAttentionButton(anchorModel.relation);
                        adapter.setAnchorModel(anchorModel);
                    }
                }
            }
        }, anchorModel.uid, getFragmentActive());
    }

    /**
     * Sets the follow button label and left icon from the relation value: mutual follow,
     * following, followed by, or a plain follow prompt for any other value. The two follow-only
     * states share an icon but differ in text.
     */
    private void updateAttentionButton(int relation) {
        if (relation == UserConstants.RelationShip.Follow_Each_Other.getValue()) {
            guestAddAttentionBtn.setText(R.string.follow_eachother);
            Drawable drawableLeft = getContext().getDrawable(R.drawable.profile_follow_each_white);
            // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
            // minimum size; without them the icon has no size and does not appear.
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            guestAddAttentionBtn.setCompoundDrawables(drawableLeft, null, null, null);
        } else if (relation == UserConstants.RelationShip.Follow_Him.getValue()) {
            guestAddAttentionBtn.setText(R.string.followed);
            Drawable drawableLeft = getContext().getDrawable(R.drawable.profile_followed_white);
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            guestAddAttentionBtn.setCompoundDrawables(drawableLeft, null, null, null);
        } else if (relation == UserConstants.RelationShip.Followed.getValue()) {
            guestAddAttentionBtn.setText(R.string.being_followed);
            Drawable drawableLeft = getContext().getDrawable(R.drawable.profile_followed_white);
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            guestAddAttentionBtn.setCompoundDrawables(drawableLeft, null, null, null);
        } else {
            guestAddAttentionBtn.setText(R.string.attention);
            Drawable drawableLeft = getContext().getDrawable(R.drawable.profile_attention_add);
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            guestAddAttentionBtn.setCompoundDrawables(drawableLeft, null, null, null);
        }
    }

    /**
     * True when the shown uid equals the logged-in user's uid; the result can change if the login
     * changes while the screen is open.
     */
    protected boolean isCurrentUser() {
        return StringUtils.equalsNonNull(anchorModel.uid, UserInfo.getInstance().getUid());
    }

    /**
     * On RESULT_OK (-1) for one's own profile, except for request code 101, the shared user model
     * is recomputed and copied in, so edits made on another screen show here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == -1 && isCurrentUser() && requestCode != 101) {
            UserInfo.getInstance().getUserInfoModel().calculateAdditionInfo();
            anchorModel.copyModel(UserInfo.getInstance().getUserInfoModel());
            adapter.setAnchorModel(anchorModel);
        }
    }

    /**
     * Adds one animated like bubble to the bubble layout.
     */
    private void showZanBubble() {
        bubbleLayout.addBubble(true, 0);
    }

}
