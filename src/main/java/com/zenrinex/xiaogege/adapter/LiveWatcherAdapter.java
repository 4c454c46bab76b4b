/*
 * Binds each UserInfoModel to a row of the watcher list layout: it styles the header view by the
 * user's level and avatar, picks a row background from the user's rank, and opens that user's card
 * through UiRouterUtils when the row is tapped.
 */
package com.zenrinex.xiaogege.adapter;

import android.view.View;

import com.bramevo.android.core.ui.BaseFragment;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.framework.view.listview.CommonAdapter;
import com.zenrinex.xiaogege.model.UserInfoModel;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.zenrinex.xiaogege.utils.CommonMethod;
import com.zenrinex.xiaogege.view.UserLevelHeaderView;

public class LiveWatcherAdapter extends CommonAdapter<UserInfoModel> {

    /**
     * Only used as the host passed to UiRouterUtils.openUserCard when a row is clicked.
     */
    private BaseFragment fragment;

    public LiveWatcherAdapter(BaseFragment fragment) {
        super(R.layout.item_live_watcher_list);
        this.fragment = fragment;
    }

    @Override
    public void convert(ViewHolder holder, final UserInfoModel user, int pos) {
        UserLevelHeaderView headerView = (UserLevelHeaderView) holder.getView(R.id.item_watcher_header);
        CommonMethod.setHeaderLevelStyle(headerView, user.level);
        headerView.setHeadUrl(user.avatar);

        // Ranks 1, 2 and 3 each get their own drawable; any other value, such as 0 or 7, falls to
        // transparent, so a row view that is bound again does not keep an earlier rank background.
        if (user.liveViewerRank == 1) {
            holder.getConvertView().setBackgroundResource(R.drawable.live_viewer_rank_1);
        } else if (user.liveViewerRank == 2) {
            holder.getConvertView().setBackgroundResource(R.drawable.live_viewer_rank_2);
        } else if (user.liveViewerRank == 3) {
            holder.getConvertView().setBackgroundResource(R.drawable.live_viewer_rank_3);
        } else {
            holder.getConvertView().setBackgroundResource(R.color.transparent);
        }

        // The listener captures this call's user, so a tap opens the card for whichever user the
        // row was bound to last.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiRouterUtils.openUserCard(fragment, user.uid);
            }
        });

    }
}
