/*
 * Shows recommended users grouped by category after registration, lets the user deselect any of
 * them, then follows the selected ones and moves on to the main page. onLoadData fetches the
 * groups, marks every user selected and hands them to showData. Each row shows up to three
 * avatars, with a check mark that mirrors isSelected. Tapping an avatar flips that user's
 * isSelected and redraws the list, so selection lives in the model objects held in items. Skip and
 * confirm both end in finishWithResult; confirm first sends a comma-separated uid list to
 * batchFollowUsers.
 */
package com.zenrinex.xiaogege.ui.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntity;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.framework.ui.BaseRecyclerViewFragment;
import com.zenrinex.xiaogege.framework.view.refresh.BaseRecyclerViewHolder;
import com.zenrinex.xiaogege.framework.view.refresh.CommonRecyclerAdapter;
import com.zenrinex.xiaogege.log.TrackUtils;
import com.zenrinex.xiaogege.model.RecommendUserModel;
import com.zenrinex.xiaogege.model.UserInfoModel;
import com.zenrinex.xiaogege.net.HttpUtils;
import com.zenrinex.xiaogege.router.UiRouterUtils;

import java.util.ArrayList;

/**
 *
 * 获取推荐的用户列表
 */

public class RecommendUserListFragment extends BaseRecyclerViewFragment<RecommendUserModel>
        implements View.OnClickListener {

    private TextView skipBtn;

    @Override
    public void onInitView() {
        super.onInitView();
        skipBtn = rootView.findViewById(R.id.recommend_user_list_skip_btn);
        skipBtn.setOnClickListener(this);
        rootView.findViewById(R.id.recommend_user_list_confirm_btn).setOnClickListener(this);

        // Pull-to-refresh and load-more are turned off, so the list is the single result of
        // onLoadData.
        refreshLayout.setEnablePullToRefresh(false);
        setLoadMoreEnabled(false);
    }

    @Override
    public int onSetRootViewId() {
        return R.layout.fragment_recommend_user_list;
    }

    @Override
    public boolean hasTopBar() {
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.recommend_user_list_skip_btn:
                // Skip follows nobody. The tracking call runs after finishWithResult has already
                // asked the activity to finish.
                finishWithResult();
                TrackUtils.trackRegisterRecommendJumpClick();
                break;

            case R.id.recommend_user_list_confirm_btn:
                submitSelectedUsers();
                TrackUtils.trackRegisterRecommendEnterClick();
                break;

            default:
                break;
        }
    }

    @Override
    public void initAdapter() {
        adapter = new CommonRecyclerAdapter(
                R.layout.item_recommend_user_list) {

            @Override
            public void convert(BaseViewHolder holder, Object item) {
                // The framework adapter passes untyped holders and items, so both are cast to the
                // types this page uses.
                bindItem((BaseRecyclerViewHolder) holder, (RecommendUserModel) item);
            }

            protected void bindItem(BaseRecyclerViewHolder holder, RecommendUserModel item) {
                holder.setText(R.id.item_recommend_user_title, item.cate);

                // All three slots are hidden first because holders are recycled. Otherwise a slot
                // left over from a row with three users would stay visible on a row with fewer.
                holder.setViewVisibility(R.id.item_recommend_user_layout_three, View.INVISIBLE);
                holder.setViewVisibility(R.id.item_recommend_user_layout_two, View.INVISIBLE);
                holder.setViewVisibility(R.id.item_recommend_user_layout_one, View.INVISIBLE);

                // Slots are filled in order, so a group with two users shows slots one and two and
                // leaves slot three invisible but still taking space.
                if (item.getData().size() >= 1) {
                    UserInfoModel userInfo = item.getData().get(0);
                    holder.setViewVisibility(R.id.item_recommend_user_layout_one, View.VISIBLE);
                    holder.setImageResource(R.id.item_recommend_user_header_one, userInfo.avatar);
                    if (userInfo.isSelected) {
                        holder.setViewVisibility(R.id.item_recommend_user_check_one, View.VISIBLE);
                    } else {
                        holder.setViewVisibility(R.id.item_recommend_user_check_one, View.GONE);
                    }

                }

                if (item.getData().size() >= 2) {
                    UserInfoModel userInfo = item.getData().get(1);
                    holder.setViewVisibility(R.id.item_recommend_user_layout_two, View.VISIBLE);
                    holder.setImageResource(R.id.item_recommend_user_header_two, userInfo.avatar);
                    if (userInfo.isSelected) {
                        holder.setViewVisibility(R.id.item_recommend_user_check_two, View.VISIBLE);
                    } else {
                        holder.setViewVisibility(R.id.item_recommend_user_check_two, View.GONE);
                    }
                }

                if (item.getData().size() >= 3) {
                    UserInfoModel userInfo = item.getData().get(2);
                    holder.setViewVisibility(R.id.item_recommend_user_layout_three, View.VISIBLE);
                    holder.setImageResource(R.id.item_recommend_user_header_three, userInfo.avatar);
                    if (userInfo.isSelected) {
                        holder.setViewVisibility(R.id.item_recommend_user_check_three, View.VISIBLE);
                    } else {
                        holder.setViewVisibility(R.id.item_recommend_user_check_three, View.GONE);
                    }
                }

                // Each slot's listener reads item.getData() at click time and takes the user at
                // that slot's fixed index.
                holder.getView(R.id.item_recommend_user_layout_one).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleUserSelected(item.getData().get(0));
                    }
                });

                holder.getView(R.id.item_recommend_user_layout_two).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleUserSelected(item.getData().get(1));
                    }
                });

                holder.getView(R.id.item_recommend_user_layout_three).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleUserSelected(item.getData().get(2));
                    }
                });
            }
        };
    }

    /**
     * Ignores null. Otherwise it flips the flag on the model in place and redraws every row, not
     * just the changed one.
     */
    private void toggleUserSelected(UserInfoModel userInfo) {
        if (userInfo == null) {
            return;
        }
        userInfo.isSelected = !userInfo.isSelected;
        adapter.notifyDataSetChanged();
    }

    /**
     * Left empty because load-more is disabled and all data comes from onLoadData.
     */
    @Override
    public void loadPage(int page) {

    }

    @Override
    public void onLoadData() {
        super.onLoadData();

        HttpUtils.getRegisterRecommend(new BluedUIHttpResponse<BluedEntityA<RecommendUserModel>>(getFragmentActive()) {
            @Override
            public void onUIUpdate(BluedEntityA<RecommendUserModel> entity) {
                handleRecommendUsers(entity);
            }

            protected void handleRecommendUsers(BluedEntityA<RecommendUserModel> baseModel) {
                // With no data an empty list is shown instead, so confirming later finds nothing
                // selected and just finishes.
                if (baseModel.hasData()) {
                    for (RecommendUserModel recommendUser : baseModel.data) {
                        for (UserInfoModel userInfo : recommendUser.getData()) {
                            //默认全部选中，用户可逐个取消
                            userInfo.isSelected = true;
                        }
                    }
                    showData(baseModel.data, true, false);
                } else {
                    showData(new ArrayList<>(), true, false);
                }
            }
        }, getFragmentActive());
    }

    private void submitSelectedUsers() {
        // Builds the ids in list order with a comma after each. For example, selected uids 5 and 9
        // give "5,9,", which is cut to "5,9" below.
        StringBuilder idBuilder = new StringBuilder();
        for (RecommendUserModel recommendUser : items) {
            for (UserInfoModel userInfo : recommendUser.getData()) {
                if (userInfo.isSelected) {
                    idBuilder.append(userInfo.uid);
                    idBuilder.append(",");
                }
            }
        }

        String userIds = idBuilder.toString().trim();
        // When nothing is selected, no follow request is sent and the page still finishes the same
        // way.
        if (TextUtils.isEmpty(userIds)) {
            finishWithResult();
            return;
        }

        // Removes the single trailing comma left by the loop.
        if (userIds.endsWith(",")) {
            userIds = userIds.substring(0, userIds.length() - 1);
        }
        // No callback is passed, and finishWithResult runs right after this call.
        HttpUtils.batchFollowUsers(userIds);

        finishWithResult();
    }

    private void finishWithResult() {

        // args is forwarded to the main page as it stands.
        UiRouterUtils.openMainWithBundle(getActivity(), args);

        // RESULT_OK is set before finish() so the calling page's onActivityResult receives it.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }
}
