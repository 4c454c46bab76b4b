/*
 * Shows the notification messages of one P2P session, the one named by the user_id argument, as a
 * chat-style list with older messages above newer ones. loadMessages builds an empty anchor
 * message at a timestamp and asks the NIM message service for up to pageSize messages before it.
 * It queries the local store first and switches to remote history through useHistoryPull when the
 * first page comes back empty. Each result is converted off the UI thread, then prepended to items
 * and handed to the adapter on the UI thread. New messages for the same session arrive on a
 * LiveEventBus event and are appended at the bottom.
 */
package com.zenrinex.xiaogege.ui.chat;

import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;

import com.bramevo.android.core.imagecache.view.RoundedImageView;
import com.bramevo.android.framework.utils.LogUtils;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.chat.ChatUtils;
import com.zenrinex.xiaogege.framework.ui.BaseListFragment;
import com.zenrinex.xiaogege.framework.utils.DisplayUtil;
import com.zenrinex.xiaogege.framework.utils.ImageLoadUtils;
import com.zenrinex.xiaogege.framework.utils.StringUtils;
import com.zenrinex.xiaogege.framework.view.TopActionBar;
import com.zenrinex.xiaogege.framework.view.listview.CommonAdapter;
import com.zenrinex.xiaogege.model.CustomNotificationMsgModel;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.List;

/**
 * 消息列表
 */
public class NotificationMsgListFragment extends BaseListFragment<CustomNotificationMsgModel> {

    /**
     * Session id used for the NIM queries and to filter incoming events; avatar and name are shown
     * for every row and in the title.
     */
    private String userId;
    private String userName;
    private String userAvatar;
    /**
     * A result of exactly this size is taken to mean older messages may remain, which is what
     * turns pull-to-refresh back on.
     */
    private final int pageSize = 20;
    private int pageIndex = 1;
    private boolean useHistoryPull = false; //当时用本地缓存加载不到数据时，使用网络加载

    @Override
    public void onParseArguments() {
        super.onParseArguments();
        userId = args.getString("user_id");
        userName = args.getString("user_name");
        userAvatar = args.getString("user_avatar");
    }

    @Override
    public void onInitView() {
        super.onInitView();
        // Both pull gestures start off; handleHistory re-enables refresh only after a full page
        // arrives.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setDividerHeight(0);
        listView.setPadding(0, 0, 0, DisplayUtil.dip2px(15.0F));

        // Observing with this fragment as lifecycle owner stops delivery once the fragment is
        // destroyed.
        LiveEventBus.get("notification_msg_received", CustomNotificationMsgModel.class).observe(this, new Observer<CustomNotificationMsgModel>() {
            @Override
            public void onChanged(CustomNotificationMsgModel msg) {
                // Events for other sessions are ignored; a live message is appended at the end and
                // the list jumps to it.
                if (msg != null && StringUtils.equalsNonNull(msg.sessionId, userId)) {
                    items.add(msg);
                    adapter.setData(items);
                    listView.setSelection(items.size() - 1);
                }
            }
        });
    }

    @Override
    public void onLoadData() {
        // A full reload restarts from page 1, whose anchor is the current time.
        pageIndex = 1;
        loadMessages(pageIndex);
    }

    @Override
    public void loadFirstPage() {
        // Each further call fetches the next older page, anchored just before the oldest item
        // already shown.
        pageIndex++;
        loadMessages(pageIndex);
    }

    @Override
    public boolean hasTopBar() {
        return true;
    }

    @Override
    public void setupTopBar() {
        topBar.setTitle(userName);
        topBar.setButtonClickListener(new TopActionBar.OnTopBarButtonClickListener() {
            @Override
            public void onLeftClick(View view) {
                getActivity().finish();
            }

            @Override
            public void onRightClick(View view) {

            }

            @Override
            public void onCenterClick(View view) {

            }
        });
    }

    @Override
    public void initAdapter() {
        adapter = new CommonAdapter<CustomNotificationMsgModel>(R.layout.item_notification_msg_list) {
            @Override
            public void convert(ViewHolder holder, CustomNotificationMsgModel item, int pos) {

                RoundedImageView avatarIV = (RoundedImageView) holder.getView(R.id.item_notification_msg_header);
                // Every row shows the session's avatar, not a per-message one, with the same
                // drawable as placeholder and error image.
                ImageLoadUtils.loadImage(userAvatar, avatarIV,
                        R.drawable.notification_msg_header, R.drawable.notification_msg_header);

                holder.setText(R.id.item_notification_msg_time,item.strTime);
                holder.setText(R.id.item_notification_msg_content,item.content);

                // Only click_url decides whether the button appears; the tap itself always opens
                // the feedback page.
                if (!TextUtils.isEmpty(item.click_url)){ //展示点击按钮
                    holder.setVisibility(R.id.item_notification_msg_btn,View.VISIBLE);
                    if (!TextUtils.isEmpty(item.click_content)){
                        holder.setText(R.id.item_notification_msg_btn,item.click_content);
                    } else {
                        holder.setText(R.id.item_notification_msg_btn,getResources().getString(R.string.click_to_feedback));
                    }
                    holder.setOnClickListener(R.id.item_notification_msg_btn, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UiRouterUtils.openFeedback(NotificationMsgListFragment.this); // 跳转反馈页面
                        }
                    });
                } else { //隐藏点击按钮
                    holder.setVisibility(R.id.item_notification_msg_btn,View.GONE);
                }
            }
        };
    }

    /**
     * 加载并显示消息
     */
    public void loadMessages(final int page) {
        IMMessage anchor;
        // The first page, or an empty list, has no oldest item to page from, so the anchor is the
        // current time.
        if (page == 1  || items.size() == 0) {
            anchor = MessageBuilder.createEmptyMessage(userId, SessionTypeEnum.P2P,
                    System.currentTimeMillis());
        } else {
            CustomNotificationMsgModel firstMsg = items.get(0);
            // Subtracting 1 ms keeps the oldest shown message out of the next page. For example,
            // if the oldest item is at 1000, the anchor is 999.
            long time = firstMsg.timeInMillis - 1;
            anchor = MessageBuilder.createEmptyMessage(userId, SessionTypeEnum.P2P, time);
        }

        RequestCallback<List<IMMessage>> callback = new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> param) {
                handleHistory(param);
            }

            @Override
            public void onFailed(int code) {
                LogUtils.error("pullMessageHistory error: " + code);
                // The failure flag and the failure view are only touched while the fragment is
                // still active, and the posted runnable checks again in case that changed.
                if (!isActive()) {
                    return;
                }

                loadFailed = true;
                postSafeRunOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isActive()) {
                            return;
                        }

                        onRequestFailed();
                    }
                });
            }

            @Override
            public void onException(Throwable exception) {
                LogUtils.error("pullMessageHistory exception: " + exception);
                // Exceptions take the same path as a failure, with code -1.
                onFailed(-1);
            }

            public void handleHistory(List<IMMessage> list) {
                if (!isActive()) {
                    return;
                }

                // Conversion runs on the callback thread; only the list and view updates are
                // posted to the UI thread.
                final List<CustomNotificationMsgModel> msgList = ChatUtils.convertMessages(list, true);
                postSafeRunOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A short page means this session has no older messages. Its unread count
                        // is cleared here, before the active check, so it is cleared even after
                        // the fragment is gone.
                        boolean remain = list.size() == pageSize;
                        if (!remain) {
                            NIMClient.getService(MsgService.class).clearUnreadCount(userId, SessionTypeEnum.P2P);
                        }
                        if (!isActive()) {
                            return;
                        }
                        //刷新下拉loading控件
                        listView.stopRefresh();

                        if (msgList != null) {
                            // Older messages go in front of the current items, keeping the order
                            // oldest at the top.
                            items.addAll(0, msgList);
                        }
                        if (items.isEmpty()) {
                            // The retry happens at most once. The first empty page-1 result sets
                            // useHistoryPull and reloads from remote history, and any later empty
                            // result shows the no-data view.
                            if (page == 1 && !useHistoryPull) {
                                useHistoryPull = true;
                                loadMessages(1);
                            } else {
                                showNoDataView();
                            }
                        } else {
                            hideNoDataView();
                        }
                        adapter.setData(items);
                        if (remain) {
                            listView.setPullRefreshEnable(true);
                        } else {
                            listView.setPullRefreshEnable(false);
                        }

                        // Selection is delayed 100 ms, after the adapter update. On page 1 the
                        // list scrolls to the newest message. On later pages it keeps the reader
                        // near where they were. For example, 20 shown items plus 20 prepended
                        // gives size 40 and selection 19, the last of the new block, just above
                        // the previous top.
                        postDelaySafeRunOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (page == 1) {
                                    listView.setSelection(items.size() - 1);
                                } else {
                                    listView.setSelection(items.size() - msgList.size() - 1);
                                }
                            }
                        }, 100);
                    }
                });

                // This runs on the callback thread right after posting, so it is set before the UI
                // update runs.
                loadFailed = false;
            }
        };

        // pullMessageHistory fetches from the server with its persist flag true; otherwise
        // queryMessageListEx reads stored messages older than the anchor.
        if (useHistoryPull) {
            NIMClient.getService(MsgService.class).pullMessageHistory(anchor, pageSize, true).setCallback(callback);
        } else {
            NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, pageSize, false).setCallback(callback);
        }
    }

    @Override
    public void loadNextPage() {
    }

    @Override
    public void showNoDataView() {
        // The failure view is reused for the empty state, with its image and text swapped for the
        // no-notification ones.
        super.showLoadFailView();
        noDataView.setFailimg(R.drawable.icon_no_data);
        noDataView.setFailStr(R.string.no_notification_msg);
    }

}
