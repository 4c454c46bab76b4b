/*
 * Shows the list of users that a user follows, on top of BaseRelationListFragment, which owns the
 * rows, the adapter, paging and follow clicks. This subclass supplies the follow-state button for
 * each row through bindItem and the page request through requestPage. requestPage passes userId
 * and the page number to HttpUtils.getUserFollowed, together with the response built by the base
 * class, so the results come back into the base class's showData.
 */
package com.zenrinex.xiaogege.ui.setting;

import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.constant.UserConstants;
import com.zenrinex.xiaogege.framework.view.refresh.BaseRecyclerViewHolder;
import com.zenrinex.xiaogege.model.LiveAnchorModel;
import com.zenrinex.xiaogege.net.HttpUtils;

public class AttentionListFragment extends BaseRelationListFragment {

    @Override
    protected void bindItem(BaseRecyclerViewHolder helper, LiveAnchorModel item) {
        // There are three cases: mutual follow shows the follow_eachother label, and following
        // only them shows cancel_attention. Any other relation value, including unknown ones,
        // falls back to the attention label with the add icon.
        if (item.relation == UserConstants.RelationShip.Follow_Each_Other.getValue()) {
            helper.setText(R.id.item_attention_state_tv,
                    getResources().getString(R.string.follow_eachother));
            helper.setTextViewDrawable(R.id.item_attention_state_tv, R.drawable.attention_each_other);
        } else if (item.relation == UserConstants.RelationShip.Follow_Him.getValue()) {
            helper.setText(R.id.item_attention_state_tv,
                    getResources().getString(R.string.cancel_attention));
            helper.setTextViewDrawable(R.id.item_attention_state_tv, R.drawable.attention_me);
        } else {
            helper.setText(R.id.item_attention_state_tv,
                    getResources().getString(R.string.attention));
            helper.setTextViewDrawable(R.id.item_attention_state_tv, R.drawable.attention_add_list);
        }
    }

    @Override
    public void setupTopBar() {
        super.setupTopBar();
        // This replaces whatever title the base setupTopBar set, so it must run after the super
        // call.
        topBar.setTitle(getResources().getString(R.string.attention));
    }

    @Override
    protected void requestPage(BluedUIHttpResponse rsp, int pageNum) {
        // The response already carries pageNum through setData, which tells its handler whether to
        // replace the list or append to it.
        HttpUtils.getUserFollowed(rsp, userId, pageNum, getFragmentActive());
    }
}
