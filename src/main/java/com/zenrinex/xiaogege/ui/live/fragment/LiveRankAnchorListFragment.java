/*
 * Shows one page of the monthly anchor ranking as a recycler list, loaded a page at a time.
 * loadPage builds a response with buildPageResponse and asks HttpUtils for the anchor month rank.
 * The response hands each page to showData, and the adapter binds every row: a rank badge, the
 * anchor's avatar, name and score, and up to three top-fan avatars. Tapping the anchor or a fan
 * goes to openUserCard, which asks the hosting LiveActivity to switch from the outermost parent
 * fragment to a user card fragment. The live activity reference set in onInitView must be in place
 * before any tap.
 */
package com.zenrinex.xiaogege.ui.live.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntity;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.bramevo.android.framework.utils.LogUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.framework.ui.BaseRecyclerViewFragment;
import com.zenrinex.xiaogege.framework.utils.Method;
import com.zenrinex.xiaogege.framework.utils.StringUtils;
import com.zenrinex.xiaogege.framework.view.refresh.BaseRecyclerViewHolder;
import com.zenrinex.xiaogege.framework.view.refresh.CommonRecyclerAdapter;
import com.zenrinex.xiaogege.log.TrackUtils;
import com.zenrinex.xiaogege.model.BaseUserInfoModel;
import com.zenrinex.xiaogege.model.LiveRankAnchorItemModel;
import com.zenrinex.xiaogege.net.HttpUtils;
import com.zenrinex.xiaogege.ui.live.activity.LiveActivity;

public class LiveRankAnchorListFragment extends BaseRecyclerViewFragment<LiveRankAnchorItemModel> {
    /**
     * Pager mode read from the arguments and forwarded to the user card, so the card opens in the
     * same ranking mode.
     */
    private int pagerDataType;
    private int dlgDataType;

    private LiveActivity liveActivity;

    @Override
    public void onParseArguments() {
        super.onParseArguments();
        // Both keys default to 0 when the parent fragment did not put them in the arguments.
        dlgDataType = args.getInt("live_rank_dlg_data_type", 0);
        pagerDataType = args.getInt("live_rank_pager_data_type", 0);
    }

    @Override
    public void onInitView() {
        super.onInitView();

        // Cast without a check, so this fragment must be hosted by a LiveActivity or opening a
        // user card cannot work.
        liveActivity = (LiveActivity) getActivity();
        setNoDataImage(R.drawable.live_close_rank_nodata_icon);
        setNoDataText(R.string.live_close_rank_nodata_text);

        TrackUtils.trackLiveAnchorListMonthShow();
    }

    @Override
    public void initAdapter() {
        adapter = new CommonRecyclerAdapter(R.layout.item_live_anchor_rank_list) {
            @Override
            public void convert(BaseViewHolder helper, Object item) {
                convertItem((BaseRecyclerViewHolder) helper, (LiveRankAnchorItemModel) item);
            }

            protected void convertItem(BaseRecyclerViewHolder helper, LiveRankAnchorItemModel item) {
                final LiveRankAnchorItemModel model = item;
                if (model == null) {
                    return;
                }

                // The rank is the item's position in the adapter data, so it is zero-based. Rows
                // whose item is no longer found (-1) are left unbound.
                int rank = getItemPosition(model);
                if (rank == -1) {
                    return;
                }

                // The first three ranks show a medal drawable with empty text. Later ranks show a
                // two-digit number, for example rank 3 gives "04" and rank 9 gives "10".
                String rankTxt = "";
                if (rank == 0) {
                    helper.setBackgroundRes(R.id.live_anchor_rank_num, R.drawable.live_rank_one);
                } else if (rank == 1) {
                    helper.setBackgroundRes(R.id.live_anchor_rank_num, R.drawable.live_rank_two);
                } else if (rank == 2) {
                    helper.setBackgroundRes(R.id.live_anchor_rank_num, R.drawable.live_rank_three);
                } else {
                    if (rank < 9) {
                        rankTxt = "0" + String.valueOf(rank + 1);
                    } else {
                        rankTxt = String.valueOf(rank + 1);
                    }
                    // Clears any medal background left on a recycled row that once showed a
                    // top-three rank.
                    helper.setBackgroundRes(R.id.live_anchor_rank_num, 0);
                }
                helper.setText(R.id.live_anchor_rank_num, rankTxt);
                helper.setHeaderResource(R.id.live_anchor_header, model.user.avatar);
                helper.setText(R.id.live_anchor_name, model.user.name);
                helper.setText(R.id.live_anchor_score, StringUtils.formatNumber(String.valueOf(model.score)));


                // Each fan slot is set on every bind, hidden or shown, because recycled rows keep
                // the visibility and listeners of the item they showed before.
                if (Method.isListEmpty(model.fans)) {
                    helper.setViewVisibility(R.id.live_anchor_rank_customer_header_one, View.GONE);
                    helper.setViewVisibility(R.id.live_anchor_rank_customer_header_two, View.GONE);
                    helper.setViewVisibility(R.id.live_anchor_rank_customer_header_three, View.GONE);
                } else {
                    helper.setViewVisibility(R.id.live_anchor_rank_customer_header_one, View.VISIBLE);
                    helper.setHeaderResource(R.id.live_anchor_rank_customer_header_one, model.fans.get(0).avatar);
                    helper.setViewOnClickListener(R.id.live_anchor_rank_customer_header_one, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openUserCard(model.fans.get(0));
                        }
                    });

                    // Slots two and three are hidden first and then shown again only when enough
                    // fans exist. With two fans, slot three stays gone.
                    helper.setViewVisibility(R.id.live_anchor_rank_customer_header_two, View.GONE);
                    helper.setViewVisibility(R.id.live_anchor_rank_customer_header_three, View.GONE);
                    if (model.fans.size() >= 2) {
                        helper.setViewVisibility(R.id.live_anchor_rank_customer_header_two, View.VISIBLE);
                        helper.setHeaderResource(R.id.live_anchor_rank_customer_header_two, model.fans.get(1).avatar);
                        helper.setViewOnClickListener(R.id.live_anchor_rank_customer_header_two, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openUserCard(model.fans.get(1));
                            }
                        });
                    }
                    if (model.fans.size() >= 3) {
                        helper.setViewVisibility(R.id.live_anchor_rank_customer_header_three, View.VISIBLE);
                        helper.setHeaderResource(R.id.live_anchor_rank_customer_header_three, model.fans.get(2).avatar);
                        helper.setViewOnClickListener(R.id.live_anchor_rank_customer_header_three, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openUserCard(model.fans.get(2));
                            }
                        });
                    }
                }

                // One listener is shared by the avatar and the name, so both open the anchor's own
                // card.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUserCard(model.user);
                    }
                };
                helper.setViewOnClickListener(R.id.live_anchor_header, listener);
                helper.setViewOnClickListener(R.id.live_anchor_name, listener);
            }
        };
    }

    /**
     * Does nothing for a null user. Otherwise it passes the user id and the pager mode to a new
     * card fragment.
     */
    private void openUserCard(BaseUserInfoModel user) {
        if (user == null) {
            return;
        }

        LiveUserCardFragment liveUserCardFragment = new LiveUserCardFragment();
        Bundle bundle = new Bundle();
        bundle.putString("user_id", user.uid);
        bundle.putInt("live_rank_pager_data_type", pagerDataType);
        liveUserCardFragment.setArguments(bundle);

        Fragment fragment = this;
        // Climbs to the top-level fragment, because the activity switches from that fragment, not
        // from this nested list.
        while (fragment.getParentFragment() != null) {
            fragment = fragment.getParentFragment();
        }

        liveActivity.switchFragment((BaseFragment) fragment, liveUserCardFragment);
    }

    /**
     * The page number is stored on the response with setData and read back in handlePage. This
     * ties each reply to the page it was requested for.
     */
    protected BluedUIHttpResponse buildPageResponse(final int pageNum) {
        BluedUIHttpResponse<BluedEntityA<LiveRankAnchorItemModel>> response = new BluedUIHttpResponse<BluedEntityA<LiveRankAnchorItemModel>>(getFragmentActive()) {
            @Override
            public void onUIUpdate(BluedEntityA<LiveRankAnchorItemModel> data) {
                handlePage(data);
            }

            // 请求成功，处理页面显示
            protected void handlePage(BluedEntityA<LiveRankAnchorItemModel> result) {
                int pageIndex = (Integer) getData();
                LogUtils.debug("recvPage: " + pageIndex);
                if (result != null) {
                    // Page 1 is passed to showData with the flag set to true. Later pages use
                    // false.
                    if (pageIndex == 1) {
                        showData(result.data, true, result.hasMore());
                    } else {
                        boolean hasMore = result.hasMore();
                        if (hasMore) {
                            // Caps paging at five pages. A reply for page 4 with hasMore true
                            // still reports more pages, but from page 5 on the value is forced to
                            // false.
                            if (pageNum >= 5) {
                                hasMore = false;
                            }
                        }
                        showData(result.data, false, hasMore);
                    }
                } else {
                    // A null result is treated as an empty page with nothing more to load.
                    showData(null, false, false);
                }
            }

            @Override
            public boolean onUIFailure(int errorCode, String message) {
                // Records the failure and flushes an empty page before the base class handles the
                // error and picks the return value.
                loadFailed = true;
                showData(null, false, false);
                return super.onUIFailure(errorCode, message);
            }
        };

        response.setData(pageNum);
        return response;
    }

    @Override
    public void loadPage(int pageNum) {
        // Every instance requests the same anchor month rank endpoint, whatever dialog data type
        // it was given.
        HttpUtils.getAnchorMonthRank(buildPageResponse(pageNum), pageNum, getFragmentActive());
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
