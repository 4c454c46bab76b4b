/*
 * Shows the interaction messages as a paged list under a titled top bar. Pages are fetched with a
 * timestamp cursor: the first page sends 0, and later pages send the timestamp of the last item
 * shown. Each response goes to showData, and pull-to-load-more stays on only while full pages of
 * 20 keep arriving. Each row shows the avatar, name, time, an anchor badge and the content, and
 * tapping the avatar opens that user's profile.
 */
package com.zenrinex.xiaogege.ui.chat;

import android.view.View;

import com.bramevo.android.core.imagecache.view.RoundedImageView;
import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntity;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.framework.ui.BaseListFragment;
import com.zenrinex.xiaogege.framework.utils.ImageLoadUtils;
import com.zenrinex.xiaogege.framework.view.listview.CommonAdapter;
import com.zenrinex.xiaogege.model.MsgInteractionModel;
import com.zenrinex.xiaogege.net.HttpUtils;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.zenrinex.xiaogege.utils.TimeAndDateUtils;

public class InteractionMsgListFragment extends BaseListFragment<MsgInteractionModel> {
    /**
     * Used both as the requested page size and as the threshold for enabling load-more.
     */
    private final int pageSize = 20;
    /**
     * Paging cursor sent with the next request, where 0 means the first page.
     */
    private long lastTimestamp;

    @Override
    public void onInitView() {
        super.onInitView();
        // 不需要分割线
        listView.setDividerHeight(0);
    }

    @Override
    public void onLoadData() {
        loadFirstPage();
    }

    @Override
    public boolean hasTopBar() {
        return true;
    }

    @Override
    public void loadFirstPage() {
        lastTimestamp = 0;
        loadMessages(lastTimestamp);
    }

    @Override
    public void loadNextPage() {
        // On an empty list the previous cursor is kept, so after loadFirstPage it stays 0 and the
        // request is treated as a first-page load again.
        if(items.size() > 0) {
            MsgInteractionModel lastMessage = items.get(items.size() - 1);
            // Server timestamps are in seconds, which is why the adapter multiplies by 1000 before
            // formatting.
            lastTimestamp = lastMessage.timestamp;
        }
        loadMessages(lastTimestamp);
    }

    @Override
    public void setupTopBar() {
        super.setupTopBar();
        topBar.setTitle(getString(R.string.interaction_msg_title));
    }

    @Override
    public void initAdapter() {
        adapter = new CommonAdapter<MsgInteractionModel>(R.layout.item_interaction_msg_list) {
            @Override
            public void convert(CommonAdapter.ViewHolder holder,
                             MsgInteractionModel item, int position) {
                // 头像
                RoundedImageView header = (RoundedImageView) holder.getView(R.id.item_interaction_msg_header);
                ImageLoadUtils.loadAvatar(item.avatar, header);
                // 用户昵称
                holder.setText(R.id.item_interaction_msg_name, item.name);
                // 信息时间
                holder.setText(R.id.item_interaction_msg_time, TimeAndDateUtils.formatTime(item.timestamp * 1000L));
                // 是否女神标识
                if(item.isAnchor == 1) {
                    holder.setVisibility(R.id.item_interaction_msg_is_anchor, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.item_interaction_msg_is_anchor, View.GONE);
                }
                // 信息内容
                holder.setText(R.id.item_interaction_msg_content, item.content);
                // 头像点击，用户资料页
                holder.setOnClickListener(R.id.item_interaction_msg_header, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the uid of the row that was bound, not the current position.
                        UiRouterUtils.openProfile(getActivity(), item.uid);
                    }
                });
            }
        };
    }

    public void loadMessages(final long timestamp) {
        // The final timestamp is captured so the callback knows which page it answered.
        HttpUtils.getInteractiveMessages(new BluedUIHttpResponse<BluedEntityA<MsgInteractionModel>>(getFragmentActive()) {
            @Override
            public void onUIUpdate(BluedEntityA<MsgInteractionModel> entity) {
                handleResult(entity);
            }

            protected void handleResult(BluedEntityA<MsgInteractionModel> result) {
                if (result != null) {
                    // The timestamp == 0 flag marks this response as the first page.
                    showData(result.data, timestamp == 0);
                    // For example, 20 items enables loading more, while 13 means the end was
                    // reached and disables it.
                    if(result.data.size() >= pageSize) {
                        listView.setPullLoadEnable(true);
                    } else {
                        listView.setPullLoadEnable(false);
                    }
                } else {
                    // A null entity is handled the same way as a failed request.
                    InteractionMsgListFragment.this.onRequestFailed();
                }
            }

            @Override
            public boolean onUIFailure(int errorCode, String message) {
                InteractionMsgListFragment.this.onRequestFailed();
                // Notifies the fragment first, then leaves the return value to the base handling.
                return super.onUIFailure(errorCode, message);
            }
        }, timestamp, pageSize, getFragmentActive());
    }
}
