/*
 * Lists the followers of userId using BaseRelationListFragment's paging and rows. This subclass
 * supplies only the list type, the title, the request made for each page and the relation badge on
 * each row.
 */
package com.zenrinex.xiaogege.ui.setting;

import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.constant.UserConstants;
import com.zenrinex.xiaogege.framework.view.refresh.BaseRecyclerViewHolder;
import com.zenrinex.xiaogege.model.LiveAnchorModel;
import com.zenrinex.xiaogege.net.HttpUtils;

public class FansListFragment extends BaseRelationListFragment {
    @Override
    public void onInitView() {
        super.onInitView();
        // Assigned after super.onInitView returns, so any base setup that runs inside that call
        // still sees the earlier value.
        listType = 1;
    }

    @Override
    protected void bindItem(BaseRecyclerViewHolder holder, LiveAnchorModel anchorModel) {
        // Each row's relation picks its badge. Mutual follow shows "follow each other". Followed
        // shows "being followed". Follow_Him shows "followed", using the same icon as Followed.
        // Any other value shows the follow prompt with the add icon.
        if (anchorModel.relation == UserConstants.RelationShip.Follow_Each_Other.getValue()) {
            holder.setText(R.id.item_attention_state_tv, getResources().getString(R.string.follow_eachother));
            holder.setTextViewDrawable(R.id.item_attention_state_tv, R.drawable.attention_each_other);
        } else if (anchorModel.relation == UserConstants.RelationShip.Followed.getValue()) {
            holder.setText(R.id.item_attention_state_tv, getResources().getString(R.string.being_followed));
            holder.setTextViewDrawable(R.id.item_attention_state_tv, R.drawable.attention_me);
        } else if (anchorModel.relation == UserConstants.RelationShip.Follow_Him.getValue()) {
            holder.setText(R.id.item_attention_state_tv, getResources().getString(R.string.followed));
            holder.setTextViewDrawable(R.id.item_attention_state_tv, R.drawable.attention_me);
        } else {
            holder.setText(R.id.item_attention_state_tv, getResources().getString(R.string.attention));
            holder.setTextViewDrawable(R.id.item_attention_state_tv, R.drawable.attention_add_list);
        }
    }

    @Override
    public void setupTopBar() {
        super.setupTopBar();
        topBar.setTitle(getResources().getString(R.string.fans));
    }

    @Override
    protected void requestPage(BluedUIHttpResponse httpResponse, int page) {
        // The base fragment passes in the page number and response handler. Only the followers
        // endpoint for userId is chosen here.
        HttpUtils.getUserFollowers(httpResponse, userId, page, getFragmentActive());
    }
}
