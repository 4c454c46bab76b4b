/*
 * Shows the end-of-live screen a guest sees after a room closes: the anchor's avatar, name and
 * follow state, and the top gift senders. When data loads, two independent requests start.
 * getLiveRecord fills roomCloseInfo, which bindAnchorInfo and refreshAttentionButton read, and
 * getRoomRank fills up to three rank slots. The follow button only sends a follow or unfollow
 * request; its label changes when an "attention_change_result" event for the same uid reports
 * success. Leave, home, the anchor header and the back key all end in exitLive, and home and the
 * header also open the anchor's profile.
 */
package com.zenrinex.xiaogege.ui.live.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.bramevo.android.core.imagecache.view.AutoAttachRecyclingImageView;
import com.bramevo.android.core.imagecache.view.RoundedImageView;
import com.bramevo.android.core.net.StringHttpResponseHandler;
import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntity;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.bramevo.android.framework.ui.SimpleFragment;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.constant.UserConstants;
import com.zenrinex.xiaogege.eventbus.AttentionChangeEvent;
import com.zenrinex.xiaogege.eventbus.OperationResult;
import com.zenrinex.xiaogege.framework.utils.ImageLoadUtils;
import com.zenrinex.xiaogege.framework.utils.StringUtils;
import com.zenrinex.xiaogege.log.TrackUtils;
import com.zenrinex.xiaogege.manager.LiveFloatManager;
import com.zenrinex.xiaogege.model.LiveGiftSendItemModel;
import com.zenrinex.xiaogege.model.LiveRoomCloseModel;
import com.zenrinex.xiaogege.net.HttpUtils;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

public class LiveGuestFinishFragment extends SimpleFragment implements View.OnClickListener {
    private Button homePageBtn;
    private ImageView leaveBtn;
    private RoundedImageView anchorHeader;
    private TextView anchorName;
    private TextView attentionBtn;

    private ProgressBar loadingView;
    private View noDataRankView;
    private LinearLayout rankRoot;

    private LinearLayout rankLayout1;
    private LinearLayout rankLayout2;
    private LinearLayout rankLayout3;

    private RoundedImageView rankHeader1;
    private RoundedImageView rankHeader2;
    private RoundedImageView rankHeader3;

    private ImageView rankHeaderBg1;
    private ImageView rankHeaderBg2;
    private ImageView rankHeaderBg3;

    private TextView rankName1;
    private TextView rankName2;
    private TextView rankName3;

    private TextView rankDou1;
    private TextView rankDou2;
    private TextView rankDou3;

    private String roomId;

    /**
     * Null until getLiveRecord returns a non-null first item; every reader checks it first, so
     * clicks and events that arrive earlier do nothing.
     */
    private LiveRoomCloseModel roomCloseInfo;

    @Override
    public void onParseArguments() {
        super.onParseArguments();
        // Sent unchanged to both getLiveRecord and getRoomRank.
        roomId = args.getString("room_id");
    }

    @Override
    public void onInitView() {
        super.onInitView();
        View _root = rootView;

        homePageBtn = (Button) rootView.findViewById(R.id.home_page_btn);
        leaveBtn = (ImageView) rootView.findViewById(R.id.leave_btn);

        loadingView = (ProgressBar) _root.findViewById(R.id.live_closed_loading_view);
        noDataRankView = _root.findViewById(R.id.ll_nodata_rank);

        anchorHeader = rootView.findViewById(R.id.live_close_anchor_header);
        anchorName = rootView.findViewById(R.id.live_close_anchor_name);
        attentionBtn = rootView.findViewById(R.id.live_close_attention_btn);
        // Runs before the record has loaded, so roomCloseInfo is still null and the label is left
        // as the layout set it; bindAnchorInfo refreshes it once data arrives.
        refreshAttentionButton();
        anchorHeader.setOnClickListener(this);
        attentionBtn.setOnClickListener(this);

        rankRoot = (LinearLayout) _root.findViewById(R.id.live_close_rank_root);
        rankLayout1 = _root.findViewById(R.id.live_close_rank_layout1);

        rankHeader1 = _root.findViewById(R.id.live_close_rank_header1);
        rankHeaderBg1 = _root.findViewById(R.id.live_close_rank_header_bg1);
        rankName1 = _root.findViewById(R.id.live_close_rank_name1);
        rankDou1 = _root.findViewById(R.id.live_close_rank_dou1);

        rankLayout2 = _root.findViewById(R.id.live_close_rank_layout2);
        rankHeader2 = _root.findViewById(R.id.live_close_rank_header2);
        rankHeaderBg2 = _root.findViewById(R.id.live_close_rank_header_bg2);
        rankName2 = _root.findViewById(R.id.live_close_rank_name2);
        rankDou2 = _root.findViewById(R.id.live_close_rank_dou2);

        rankLayout3 = _root.findViewById(R.id.live_close_rank_layout3);
        rankHeader3 = _root.findViewById(R.id.live_close_rank_header3);
        rankHeaderBg3 = _root.findViewById(R.id.live_close_rank_header_bg3);
        rankName3 = _root.findViewById(R.id.live_close_rank_name3);
        rankDou3 = _root.findViewById(R.id.live_close_rank_dou3);

        homePageBtn = rootView.findViewById(R.id.home_page_btn);
        leaveBtn = rootView.findViewById(R.id.leave_btn);
        homePageBtn.setOnClickListener(this);
        leaveBtn.setOnClickListener(this);

        // Passing this fragment as the lifecycle owner ties event delivery to the fragment's
        // lifecycle.
        LiveEventBus.get("attention_change_result", AttentionChangeEvent.class)
                .observe(this, new Observer() {
                    @Override
                    public void onChanged(@Nullable Object value) {
                        handleAttentionChange((AttentionChangeEvent) value);
                    }

                    public void handleAttentionChange(@Nullable AttentionChangeEvent event) {
                        // Events for another uid, events arriving before the record loads, and
                        // failed operations are ignored; on success the new relation is copied
                        // from the event instead of being fetched again.
                        if (event != null && roomCloseInfo != null && roomCloseInfo.user != null
                                && StringUtils.equalsNonNull(roomCloseInfo.user.uid, event.uid)) {

                            if (event.result == OperationResult.SUCCESS) {
                                roomCloseInfo.relation = event.relation.getValue();
                                refreshAttentionButton();
                            }
                        }
                    }
                });
    }

    private void refreshAttentionButton() {
        if(roomCloseInfo == null) {return; }
        // Three relation values each get their own label; any other value, including Default,
        // shows the plain follow text.
        if(roomCloseInfo.relation == UserConstants.RelationShip.Followed.getValue()){
            attentionBtn.setText(R.string.being_followed);
        }
        else if(roomCloseInfo.relation == UserConstants.RelationShip.Follow_Him.getValue()){
            attentionBtn.setText(R.string.followed);
        }
        else if(roomCloseInfo.relation == UserConstants.RelationShip.Follow_Each_Other.getValue()){
            attentionBtn.setText(R.string.follow_eachother);
        }
        else{
            attentionBtn.setText(R.string.follow);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_page_btn:
            // The home button and the anchor header share this branch: the live session is torn
            // down first, then the profile is opened and the click tracked, but only if the record
            // has loaded.
            case R.id.live_close_anchor_header:
                LiveFloatManager.getInstance().setShowFloatWindow(false);
                LiveFloatManager.getInstance().closeFloat();
                exitLive();
                if (roomCloseInfo != null && roomCloseInfo.user != null) {
                    UiRouterUtils.openProfile(getContext(), roomCloseInfo.user.uid);
                    TrackUtils.trackLiveEndAnchorPhotoClick(roomCloseInfo.user.uid);
                }
                break;

            case R.id.leave_btn:
                LiveFloatManager.getInstance().setShowFloatWindow(false);
                LiveFloatManager.getInstance().closeFloat();
                exitLive();
                break;
            case R.id.live_close_attention_btn:
                onAttentionClicked();
                break;
            default:break;
        }
    }

    private void onAttentionClicked(){
        // Before the record loads nothing is tracked or sent. Default and Followed both send 1,
        // while any other relation sends 0; the null handler means the result reaches this screen
        // only through the attention_change_result event.
        if (roomCloseInfo != null && roomCloseInfo.user != null) {
            TrackUtils.trackLiveEndFollowedClick(roomCloseInfo.user.uid);
            // Already following: unfollow (0); otherwise follow (1)
            if (roomCloseInfo.relation != UserConstants.RelationShip.Default.getValue()
                    && roomCloseInfo.relation != UserConstants.RelationShip.Followed.getValue()) {
                HttpUtils.addOrCancelAttention(roomCloseInfo.user.uid, null, 0);
            } else {
                HttpUtils.addOrCancelAttention(roomCloseInfo.user.uid, null, 1);
            }
        }
    }

    public void exitLive() {
        // The same teardown as the error screen: post the clear task, drop the guest fragment from
        // LiveFloatManager and finish the activity.
        LiveEventBus.get("live_clear_gif_task").post(0);
        LiveFloatManager.getInstance().setGuestFragment((LiveGuestFragment)null);
        getActivity().finish();
    }

    @Override
    public int onSetRootViewId() {
        return R.layout.live_closed_layout;
    }

    @Override
    public boolean onBackPressed() {
        // Back reuses the leave button's teardown, and returning true marks the press as handled.
        leaveBtn.performClick();
        return true;
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        // The two requests run in parallel and may finish in either order; each writes only its
        // own views, so neither waits for the other.
        loadRoomInfo();
        loadRankList();
    }

    private void loadRoomInfo() {
        HttpUtils.getLiveRecord((StringHttpResponseHandler) new BluedUIHttpResponse<BluedEntityA<LiveRoomCloseModel>>(getFragmentActive()) {
            @Override
            public void onUIUpdate(BluedEntityA<LiveRoomCloseModel> entity) {
                this.onDataParsed(entity);
            }

            protected void onDataParsed(BluedEntityA<LiveRoomCloseModel> result) {
                // Only the first record item is used; if the response is null, has no data or
                // starts with null, roomCloseInfo and the anchor views keep their previous state.
                if (result != null && result.hasData() && result.data.get(0) != null) {
                    roomCloseInfo = result.data.get(0);
                    bindAnchorInfo();
                }
            }
        }, roomId, getFragmentActive());
    }

    private void bindAnchorInfo(){
        if(roomCloseInfo == null) {
            return;
        }
        if(roomCloseInfo.user != null){
            // The name and avatar are skipped when the record has no user, yet the follow label is
            // still refreshed from the relation.
            ImageLoadUtils.loadAvatar(roomCloseInfo.user.avatar, anchorHeader);
            anchorName.setText(roomCloseInfo.user.name);
        }
        refreshAttentionButton();
    }

    public void loadRankList() {
        // Shown for the length of the request; onUIFinish hides it again.
        loadingView.setVisibility(View.VISIBLE);
        HttpUtils.getRoomRank(new BluedUIHttpResponse<BluedEntityA<LiveGiftSendItemModel>>(getFragmentActive()) {

            @Override
            public void onUIUpdate(BluedEntityA<LiveGiftSendItemModel> entity) {
                this.onRankDataParsed(entity);
            }

            @Override
            public void onUIFinish() {
                loadingView.setVisibility(View.GONE);
            }

            public void onRankDataParsed(BluedEntityA<LiveGiftSendItemModel> result) {
                // A null or empty list shows the no-data view in place of the rank area.
                if (result.data == null || result.data.size() <= 0) {
                    noDataRankView.setVisibility(View.VISIBLE);
                    rankRoot.setVisibility(View.GONE);
                } else {
                    noDataRankView.setVisibility(View.GONE);
                    rankRoot.setVisibility(View.VISIBLE);
                    // With one sender, slot 1 gets list item 0 with the rank-1 badge. With two,
                    // slots 1 and 2 get items 0 and 1 in order. With five, only items 0 to 2 are
                    // shown and items 3 and 4 are dropped.
                    if (result.data.size() == 1) {
                        LiveGiftSendItemModel item = result.data.get(0);
                        rankLayout1.setVisibility(View.VISIBLE);
                        rankLayout2.setVisibility(View.GONE);
                        rankLayout3.setVisibility(View.GONE);
                        bindRankItem(item, rankHeader1, rankHeaderBg1, rankName1, rankDou1, 1);
                    } else if (result.data.size() == 2) {
                        rankLayout1.setVisibility(View.VISIBLE);
                        rankLayout2.setVisibility(View.VISIBLE);
                        rankLayout3.setVisibility(View.GONE);

                        LiveGiftSendItemModel item_1 = result.data.get(0);
                        LiveGiftSendItemModel item_2 = result.data.get(1);
                        bindRankItem(item_1, rankHeader1, rankHeaderBg1, rankName1, rankDou1, 1);
                        bindRankItem(item_2, rankHeader2, rankHeaderBg2, rankName2, rankDou2, 2);
                    } else if (result.data.size() >= 3) {
                        rankLayout1.setVisibility(View.VISIBLE);
                        rankLayout2.setVisibility(View.VISIBLE);
                        rankLayout3.setVisibility(View.VISIBLE);

                        LiveGiftSendItemModel item_1 = result.data.get(0);
                        LiveGiftSendItemModel item_2 = result.data.get(1);
                        LiveGiftSendItemModel item_3 = result.data.get(2);

                        // Podium order: the top sender goes in the middle slot
                        bindRankItem(item_2, rankHeader1, rankHeaderBg1, rankName1, rankDou1, 2);
                        bindRankItem(item_1, rankHeader2, rankHeaderBg2, rankName2, rankDou2, 1);
                        bindRankItem(item_3, rankHeader3, rankHeaderBg3, rankName3, rankDou3, 3);
                    }
                }
            }
        }, roomId, 1, getFragmentActive());
    }

    /**
     * Each item and its user must be non-null. The default head drawable is passed for both extra
     * image arguments. The rank picks the badge background, and a rank outside 1 to 3 leaves the
     * badge unchanged.
     */
    private void bindRankItem(LiveGiftSendItemModel item, AutoAttachRecyclingImageView avatar, ImageView headerBg, TextView name, TextView dou, int rank) {
        ImageLoadUtils.loadImage(item.user.avatar, avatar, R.drawable.icon_default_head, R.drawable.icon_default_head);
        switch (rank) {
            case 1:
                headerBg.setImageResource(R.drawable.live_close_rank_header1);
                break;
            case 2:
                headerBg.setImageResource(R.drawable.live_close_rank_header2);
                break;
            case 3:
                headerBg.setImageResource(R.drawable.live_close_rank_header3);
                break;
        }
        name.setText(item.user.name);
        // The score is turned into a string, formatted by StringUtils.formatNumber, then shown as
        // the gift total.
        dou.setText(String.valueOf(StringUtils.formatNumber(String.valueOf(item.score))));
    }
}
