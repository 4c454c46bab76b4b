/*
 * Lists the gift contributors of a live room, either for the current session or for the month. The
 * dialog data type argument picks which, with 1 meaning monthly. loadPage chooses the endpoint and
 * builds its reply handler, and the handler passes each page to showData. The adapter binds rank,
 * score, avatar and name, and adds a follow button for other users that sends a follow request.
 * The new relation comes back through the "attention_change_result" event observed in onInitView,
 * which updates the matching row and refreshes the list.
 */
package com.zenrinex.xiaogege.ui.live.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntity;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.bramevo.android.framework.utils.LogUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.constant.UserConstants;
import com.zenrinex.xiaogege.eventbus.AttentionChangeEvent;
import com.zenrinex.xiaogege.eventbus.OperationResult;
import com.zenrinex.xiaogege.framework.ui.BaseRecyclerViewFragment;
import com.zenrinex.xiaogege.framework.utils.StringUtils;
import com.zenrinex.xiaogege.framework.view.refresh.BaseRecyclerViewHolder;
import com.zenrinex.xiaogege.framework.view.refresh.CommonRecyclerAdapter;
import com.zenrinex.xiaogege.log.TrackUtils;
import com.zenrinex.xiaogege.manager.LiveDataManager;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.model.LiveGiftSendItemModel;
import com.zenrinex.xiaogege.net.HttpUtils;
import com.zenrinex.xiaogege.ui.live.activity.LiveActivity;
import com.zenrinex.xiaogege.utils.UserRelationshipUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

/**
 * Room contributor ranking
 */

public class LiveRankListFragment extends BaseRecyclerViewFragment<LiveGiftSendItemModel> {
    private int pagerDataType;
    private int dlgDataType;

    private LiveActivity liveActivity;
    /**
     * Always true here, so the follow button hides only on the current user's own row.
     */
    private boolean showAttention = true;

    @Override
    public void onParseArguments() {
        super.onParseArguments();
        pagerDataType = args.getInt("live_rank_pager_data_type", 0);
        dlgDataType = args.getInt("live_rank_dlg_data_type", 0);
    }

    @Override
    public void onInitView() {
        super.onInitView();

        liveActivity = (LiveActivity) getActivity();
        setNoDataImage(R.drawable.live_close_rank_nodata_icon);
        setNoDataText(R.string.live_close_rank_nodata_text);

        // The observer is bound to this fragment's lifecycle. The event is checked in order: it
        // must be non-null, its result must be SUCCESS, and its uid must be non-empty before any
        // row changes. An attentionFlag of 1 is routed as a follow and any other value as an
        // unfollow.
        LiveEventBus.get("attention_change_result", AttentionChangeEvent.class).observe(this, new Observer<AttentionChangeEvent>() {
            @Override
            public void onChanged(@Nullable AttentionChangeEvent event) {
                if (event == null) {
                    return;
                }

                if (event.result == OperationResult.SUCCESS) {
                    if (!TextUtils.isEmpty(event.uid)) {
                        if (event.attentionFlag == 1) {
                            updateFollowRelation(event.uid, event.relation.getValue());
                        } else {
                            updateUnfollowRelation(event.uid, event.relation.getValue());
                        }
                    }
                }

            }
        });

        // Monthly pages send the monthly show event. All other values send the single-session
        // event.
        if (dlgDataType == 1) {
            TrackUtils.trackLiveFansListMonthShow();
        } else {
            TrackUtils.trackLiveFansListOnceShow();
        }

    }

    @Override
    public void initAdapter() {
        adapter = new CommonRecyclerAdapter(R.layout.item_live_rank_guest) {

            @Override
            public void convert(BaseViewHolder helper, Object item) {
                convertItem((BaseRecyclerViewHolder) helper, (LiveGiftSendItemModel) item);
            }

            protected void convertItem(BaseRecyclerViewHolder helper, final LiveGiftSendItemModel item) {
                // Zero-based adapter position. The first three get medal drawables, and from the
                // fourth on the rank is zero-padded to two digits, for example rank 5 gives "06".
                // An item no longer in the data (-1) is skipped.
                int rank = getItemPosition(item);
                if (rank == -1) {
                    return;
                }
                String rankTxt = "";

                final LiveGiftSendItemModel model = item;
                if (model != null) {
                    if (rank == 0) {
                        helper.setBackgroundRes(R.id.tv_live_rank, R.drawable.live_rank_one);
                    } else if (rank == 1) {
                        helper.setBackgroundRes(R.id.tv_live_rank, R.drawable.live_rank_two);
                    } else if (rank == 2) {
                        helper.setBackgroundRes(R.id.tv_live_rank, R.drawable.live_rank_three);
                    } else {
                        if (rank < 9) {
                            rankTxt = "0" + String.valueOf(rank + 1);
                        } else {
                            rankTxt = String.valueOf(rank + 1);
                        }
                        // Clears a medal background that a recycled row may still carry from a
                        // top-three item.
                        helper.setBackgroundRes(R.id.tv_live_rank, 0);
                    }
                    helper.setText(R.id.tv_live_rank, rankTxt);
                    helper.setText(R.id.live_user_score, StringUtils.formatNumber(String.valueOf(model.score)));
                    helper.setHeaderResource(R.id.live_end_user_pic, model.user.avatar);

                    View.OnClickListener usersOpClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LiveUserCardFragment liveUserCardFragment = new LiveUserCardFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("user_id", model.user.uid);
                            bundle.putInt("live_rank_pager_data_type", pagerDataType);
                            liveUserCardFragment.setArguments(bundle);

                            // Walks up to the outermost parent, which the activity then switches
                            // away from to show the user card.
                            Fragment fragment = LiveRankListFragment.this;
                            while (fragment.getParentFragment() != null) {
                                fragment = fragment.getParentFragment();
                            }
                            liveActivity.switchFragment((BaseFragment) fragment, liveUserCardFragment);
                        }
                    };
                    helper.setViewOnClickListener(R.id.live_end_user_pic, usersOpClickListener);
                    helper.setViewOnClickListener(R.id.ll_live_rank_name, usersOpClickListener);

                    helper.setText(R.id.live_user_name, model.user.name);

                    TextView tvAttention = helper.getView(R.id.tv_attention);
                    // The button is shown only when the row's uid differs from the signed-in uid
                    // as StringUtils.equalsNonNull judges them. Otherwise it is hidden, so
                    // recycled rows do not keep a stale button.
                    if (showAttention && !StringUtils.equalsNonNull(model.user.uid, UserInfo.getInstance().getUid())) {
                        tvAttention.setVisibility(View.VISIBLE);
                        UserRelationshipUtils.setRelationView(LiveRankListFragment.this.getContext(), model.relation, tvAttention, null, false);
                        tvAttention.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Taps on an already followed relation do nothing. The row is not
                                // changed here. Its relation changes only when an attention event
                                // reaches the observer.
                                boolean isFollowed = UserRelationshipUtils.isFollowed(model.relation);
                                if (!isFollowed) {
                                    int operationType = 1;
                                    // The request sends operation type 0 when the current relation
                                    // equals Follow_Him or Follow_Each_Other, and 1 in every other
                                    // case, along with the current room id.
                                    if (model.relation == UserConstants.RelationShip.Follow_Him.getValue() || model.relation == UserConstants.RelationShip.Follow_Each_Other.getValue()) {
                                        operationType = 0;
                                    }
                                    HttpUtils.addOrCancelAttention(model.user.uid, LiveDataManager.getInstance().getRoomId(), operationType);
                                }
                            }
                        });
                    } else {
                        tvAttention.setVisibility(View.GONE);
                    }
                }
            }
        };
    }

    protected BluedUIHttpResponse buildPageResponse(int page) {
        BluedUIHttpResponse<BluedEntityA<LiveGiftSendItemModel>> response = new BluedUIHttpResponse<BluedEntityA<LiveGiftSendItemModel>>(getFragmentActive()) {
            @Override
            public void onUIUpdate(BluedEntityA<LiveGiftSendItemModel> data) {
                handlePage(data);
            }

            // 请求成功，处理页面显示
            protected void handlePage(BluedEntityA<LiveGiftSendItemModel> result) {
                // The page number set with setData on this response is read back here, so a late
                // reply is matched to the page it asked for.
                int pageIndex = (Integer) getData();
                LogUtils.debug("recvPage: " + pageIndex);
                if (result != null) {
                    if (pageIndex == 1) {
                        showData(result.data, true, result.hasMore());
                    } else {
                        // Unlike the anchor list, there is no page cap. The server's hasMore is
                        // passed through as it is.
                        boolean hasMore = result.hasMore();
                        showData(result.data, false, hasMore);
                    }
                } else {
                    showData(null, false, false);
                }
            }

            @Override
            public boolean onUIFailure(int errorCode, String message) {
                // Marks the load as failed and ends the list with an empty page before deferring
                // to the base class for the return value.
                loadFailed = true;
                showData(null, false, false);
                return super.onUIFailure(errorCode, message);
            }

        };
        response.setData(page);
        return response;
    }

    @Override
    public void loadPage(int page) {
        if (dlgDataType == 1) {
            // The monthly rank is looked up by the uid of the live room's user. The session rank
            // is looked up by room id.
            HttpUtils.getRoomMonthRank(buildPageResponse(page), LiveDataManager.getInstance().getUser().uid, page, getFragmentActive());
        } else {
            HttpUtils.getRoomRank(buildPageResponse(page), LiveDataManager.getInstance().getRoomId(), page, getFragmentActive());
        }
    }

    /**
     * Updates only the first row whose uid matches and then stops. The whole list is refreshed
     * even when no row matched. Synchronized on this fragment, shared with updateUnfollowRelation.
     */
    public synchronized void updateFollowRelation(String uid, int relation) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (StringUtils.equalsNonNull(adapter.getData().get(i).user.uid, uid)) {
                adapter.getData().get(i).relation = relation;
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Same first-match update as for a follow. Only the relation value differs, and it comes from
     * the event.
     */
    public synchronized void updateUnfollowRelation(String uid, int relation) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (StringUtils.equalsNonNull(adapter.getData().get(i).user.uid, uid)) {
                adapter.getData().get(i).relation = relation;
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean hasTopBar() {
        return false;
    }

    @Override
    public int onSetRootViewId() {
        return R.layout.fragment_live_rank;
    }

}
