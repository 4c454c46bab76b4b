package com.zenrinex.xiaogege.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bramevo.android.framework.utils.LogUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.chat.ChatUtils;
import com.zenrinex.xiaogege.framework.ui.BaseRecyclerViewFragment;
import com.zenrinex.xiaogege.framework.utils.Method;
import com.zenrinex.xiaogege.framework.utils.StringUtils;
import com.zenrinex.xiaogege.framework.view.refresh.BaseRecyclerViewHolder;
import com.zenrinex.xiaogege.framework.view.refresh.CommonRecyclerAdapter;
import com.zenrinex.xiaogege.model.CustomNotificationMsgModel;
import com.zenrinex.xiaogege.model.MsgSessionModel;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.zenrinex.xiaogege.utils.CommonMethod;
import com.zenrinex.xiaogege.utils.TimeAndDateUtils;
import com.zenrinex.xiaogege.view.UserLevelHeaderView;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Conversation list built from the NIM recent contacts and kept newest first. Pull to refresh and
 * load-more are off, and the whole list is reloaded on every onStart.
 */
public class MsgSessionListFragment extends BaseRecyclerViewFragment<MsgSessionModel> {

    /**
     * 最近联系人的回调
     */
    private Observer<List<RecentContact>> recentContactObserver = new Observer<List<RecentContact>>() {

        @Override
        public void onEvent(List<RecentContact> messages) {
            handleRecentContacts(messages);
        }

        // Called from the SDK observer. Every change to items is done inside
        // postSafeRunOnUiThread.
        public void handleRecentContacts(final List<RecentContact> recentContacts) {
            if (recentContacts == null) {
                return;
            }
            postSafeRunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for(RecentContact recent : recentContacts) {
                        // 更新最新的消息
                        int targetIndex = -1;
                        // Linear search for the session with the same contact id.
                        for(int i = 0; i < items.size(); i ++) {
                            MsgSessionModel session = items.get(i);
                            if(StringUtils.equalsNonNull(recent.getContactId(), session.sessionId)) {
                                targetIndex = i;
                                break;
                            }
                        }
                        if(targetIndex >= 0) {
                            // 更新已存在的会话
                            MsgSessionModel modifySession = items.get(targetIndex);
                            modifySession.unreadCount = recent.getUnreadCount();
                            modifySession.timeInMillis = recent.getTime();
                            modifySession.strTime = TimeAndDateUtils.formatTime(modifySession.timeInMillis);

                            // 特殊账号的内容由拉取的最新消息更新
                            if(!CommonMethod.isSpecialAccount(recent.getContactId())) {
                                modifySession.content = recent.getContent();
                            }

                            // 调整到第一条
                            items.remove(targetIndex);
                            items.add(0, modifySession);

                            // 拉取最新一条消息更新内容
                            if(CommonMethod.isSpecialAccount(recent.getContactId())) {
                                pullLastMessageBefore(recent.getContactId(), recent.getTime());
                            }

                        } else {
                            // 插入一条新的会话
                            MsgSessionModel session = buildSessionModel(recent);
                            // A new contact without cached user info gets its name and avatar
                            // later from fetchUserInfos, which sorts and refreshes again when it
                            // returns.
                            if(TextUtils.isEmpty(session.sessionName)) {
                                // 未获取到用户资料，查询
                                List<String> accountIds = new ArrayList<>();
                                accountIds.add(session.sessionId);
                                fetchUserInfos(accountIds);
                            }
                            items.add(0, session);
                            // 拉取最新一条消息更新内容
                            if(CommonMethod.isSpecialAccount(recent.getContactId())) {
                                pullLastMessageBefore(recent.getContactId(), recent.getTime());
                            }
                            break;
                        }
                    }
                    // One sort and redraw covers the whole batch.
                    sortAndRefresh();
                }
            });
        }
    };

    @Override
    public void onInitView() {
        super.onInitView();
        // Refresh and paging are off because the list arrives whole from queryRecentContacts and
        // then changes through the observer.
        refreshLayout.setEnablePullToRefresh(false);
        setLoadMoreEnabled(false);
        // 监听后台推送消息
        LiveEventBus
                .get("notification_msg_received", CustomNotificationMsgModel.class)
                .observe(this, new androidx.lifecycle.Observer<CustomNotificationMsgModel>() {
            @Override
            public void onChanged(CustomNotificationMsgModel customNotificationMsgModel) {
                handleNotification(customNotificationMsgModel);
            }

            // Only the preview text of the matching session changes. Time and order stay, and a
            // notification with no matching session is dropped.
            private void handleNotification(CustomNotificationMsgModel notificationMsgModel) {
                if(notificationMsgModel == null) return;
                for(MsgSessionModel sessionModel : items) {
                    if(StringUtils.equalsNonNull(sessionModel.sessionId, notificationMsgModel.sessionId)) {
                        sessionModel.content = notificationMsgModel.content;
                        break;
                    }
                }
                sortAndRefresh();
            }
        });
        // Paired with the unregistration in onDestroyView. Both sit in the view lifecycle so the
        // observer does not outlive the view. The LiveEventBus observer above is bound to this
        // fragment as lifecycle owner instead.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, true);
    }

    /**
     * Sorts items newest first and pushes the whole list to the adapter. Load-more is switched off
     * again after every redraw.
     */
    private void sortAndRefresh() {
        // 排序
        Collections.sort(items, new Comparator<MsgSessionModel>() {
            @Override
            public int compare(MsgSessionModel s1, MsgSessionModel s2) {
                return compareSessions(s1, s2);
            }

            public int compareSessions(MsgSessionModel session1, MsgSessionModel session2) {
                // A larger timeInMillis sorts first, so the most recent conversation is on top.
                if(session1.timeInMillis > session2.timeInMillis) {
                    return -1;
                } else {
                    return 1;
                }
            }
        });
        adapter.setDataAndNotify(items);
        setLoadMoreEnabled(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, false);
    }

    @Override
    public void setupTopBar() {
        super.setupTopBar();
        topBar.setTitle(getResources().getString(R.string.msg_session_title));
    }

    @Override
    public void initAdapter() {
        adapter = new CommonRecyclerAdapter(R.layout.item_msg_session_list) {
            @Override
            public void convert(BaseViewHolder holder, Object item) {
                bindItem((BaseRecyclerViewHolder) holder, (MsgSessionModel) item);
            }

            protected void bindItem(BaseRecyclerViewHolder holder, final MsgSessionModel session) {
                // 用户头像
                UserLevelHeaderView header = holder.getView(R.id.notification_session_header);
                header.loadHeadUrlWithSize(session.sessionAvatar, R.drawable.notification_msg_header);

                TextView userLevel = holder.getView(R.id.notification_session_user_level);
                // 用户昵称
                holder.setText(R.id.notification_session_name, session.sessionName);
                // 信息时间
                holder.setText(R.id.notification_session_time, session.strTime);
                // 信息内容
                if (!TextUtils.isEmpty(session.content)) {
                    holder.setText(R.id.notification_session_content, session.content);
                    holder.setViewVisibility(R.id.notification_session_content, View.VISIBLE);
                } else {
                    holder.setViewVisibility(R.id.notification_session_content, View.INVISIBLE);
                }
                // 是否女神标识
                if(CommonMethod.isSpecialAccount(session.sessionId)) {
                    holder.setViewImageResource(R.id.notification_session_is_anchor, R.drawable.icon_message_officaial);
                    holder.setViewVisibility(R.id.notification_session_is_anchor, View.VISIBLE);
                } else if(session.isAnchor) {
                    holder.setViewImageResource(R.id.notification_session_is_anchor, R.drawable.icon_message_anchor);
                    holder.setViewVisibility(R.id.notification_session_is_anchor, View.VISIBLE);
                } else {
                    holder.setViewVisibility(R.id.notification_session_is_anchor, View.GONE);
                }

                // 官方消息除外显示等级
                if (!(CommonMethod.isSpecialAccount(session.sessionId)
                        || StringUtils.equalsNonNull(session.sessionId, CommonMethod.getStatisticsChannelId()))) {
                    userLevel.setVisibility(View.VISIBLE);
                    CommonMethod.setLevelBadge(userLevel, session.userLevel);
                    CommonMethod.setHeaderLevelStyle(header, session.userLevel);
                } else {
                    userLevel.setVisibility(View.GONE);
                    CommonMethod.setHeaderLevelStyle(header, 0);
                }

                // 消息提示数
                if (session.unreadCount > 0) {
                    if (session.unreadCount > 99) {
                        holder.setText(R.id.notification_session_unread_count, "99+");
                    } else {
                        holder.setText(R.id.notification_session_unread_count, String.valueOf(session.unreadCount));
                    }
                    holder.setViewVisibility(R.id.notification_session_unread_count, View.VISIBLE);
                } else {
                    holder.setViewVisibility(R.id.notification_session_unread_count, View.INVISIBLE);
                }

                // 头像点击，用户资料页
                holder.setViewOnClickListener(R.id.notification_session_header, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Avatar taps are ignored for special accounts and the statistics channel.
                        if(CommonMethod.isSpecialAccount(session.sessionId)
                                || StringUtils.equalsNonNull(session.sessionId, CommonMethod.getStatisticsChannelId())) return;
                        UiRouterUtils.openProfile(getActivity(), session.sessionId);
                    }
                });
                // 条目点击，跳转到私聊页面
                holder.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The local count is zeroed and redrawn at once, and clearUnreadCount
                        // clears it in the SDK.
                        session.unreadCount = 0;
                        adapter.notifyDataSetChanged();
                        NIMClient.getService(MsgService.class).clearUnreadCount(session.sessionId, SessionTypeEnum.P2P);
                        // Special accounts open the notification list, the statistics channel
                        // opens the interaction message list, and everyone else opens a P2P chat.
                        if(CommonMethod.isSpecialAccount(session.sessionId)) {
                            // 官方推送
                            UiRouterUtils.openNotificationMsgList(MsgSessionListFragment.this, session.sessionId, session.sessionName, session.sessionAvatar);
                        } else if(StringUtils.equalsNonNull(session.sessionId, CommonMethod.getStatisticsChannelId())) {
                            // 系统通知
                            UiRouterUtils.openInteractionMsgList(MsgSessionListFragment.this);
                        } else {
                            // 聊天
                            UiRouterUtils.openChatMessage(
                                    MsgSessionListFragment.this.getActivity(), session.sessionId,
                                    session.sessionName, false);
                        }
                    }
                });
                // 长按显示 删除会话 选项
                holder.getItemView().setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        ArrayList<String> itemList = new ArrayList<>();
                        itemList.add(MsgSessionListFragment.this.getResources().getString(R.string.delete));
                        Bundle bundle = new Bundle();
                        // The account id travels through the selection screen in the extra bundle.
                        // It comes back in onActivityResult under request code 1001.
                        bundle.putString("account_id", session.sessionId);
                        UiRouterUtils.openSelectListWithExtra(MsgSessionListFragment.this,
                                itemList, bundle, 1001);
                        return true;
                    }
                });
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clearing first forces a full reload each time the fragment starts. The list stays empty
        // until queryRecentContacts answers.
        MsgSessionListFragment.this.items.clear();
        adapter.setDataAndNotify(MsgSessionListFragment.this.items);
        onLoadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the delete request from the long-press menu. The contact is deleted in the SDK
        // first, then the local row is removed if it is present.
        switch (requestCode) {
            case 1001:
                if(resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getBundleExtra("extra_bundle");
                    if(bundle != null) {
                        String accountId = bundle.getString("account_id");
                        if(!TextUtils.isEmpty(accountId)) {
                            NIMClient.getService(MsgService.class).deleteRecentContact2(accountId, SessionTypeEnum.P2P);
                            int deleteIndex = -1;
                            for(int i = 0; i < items.size(); i ++) {
                                if(StringUtils.equalsNonNull(accountId, items.get(i).sessionId)) {
                                    deleteIndex = i;
                                    break;
                                }
                            }
                            if(deleteIndex >= 0) {
                                items.remove(deleteIndex);
                                sortAndRefresh();
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Paging is unused because everything comes from queryRecentContacts.
     */
    @Override
    public void loadPage(int pageNumber) {
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(
                new RequestCallback<List<RecentContact>>() {
                    @Override
                    public void onSuccess(List<RecentContact> recents) {
                        handleContacts(recents);
                    }

                    @Override
                    public void onFailed(int i) {
                    }

                    @Override
                    public void onException(Throwable throwable) {
                    }

                    public void handleContacts(List<RecentContact> recentContacts) {
                        // 页面不可用时不处理
                        if(!isActive()) return;
                        // An empty result shows the empty list and ends the refresh.
                        if(Method.isListEmpty(recentContacts)) {
                            LogUtils.debug("no RecentContact");
                            showData(new ArrayList<MsgSessionModel>(), true, false);
                            return;
                        }

                        final List<MsgSessionModel> sessions = new ArrayList<>();
                        for(RecentContact recentContact : recentContacts) {
                            sessions.add(buildSessionModel(recentContact));
                        }
                        // 拉取特殊账号的最新消息
                        pullLastMessage(CommonMethod.getStatisticsSecret());
                        // Each pull's result is applied only if a session with that id is in items
                        // when it arrives. An empty id is ignored.
                        pullLastMessage(CommonMethod.getStatisticsId());

                        postSafeRunOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // User info is requested for every listed session, not only those
                                // without a name, so cached names and avatars are refreshed too.
                                showData(sessions, true, false);
                                // 请求用户资料
                                List<String> accountIds = new ArrayList<>();
                                for(MsgSessionModel session : items) {
                                    accountIds.add(session.sessionId);
                                }
                                fetchUserInfos(accountIds);
                            }
                        });
                    }
                }
        );
    }

    /**
     * The current time as anchor makes the pull cover the latest messages.
     */
    private void pullLastMessage(final String accountId) {
        pullLastMessageBefore(accountId, System.currentTimeMillis());
    }

    /**
     * estimated is the anchor time in milliseconds. Up to 5 messages are pulled and only the first
     * one is used for the preview.
     */
    private void pullLastMessageBefore(final String accountId, long estimated) {
        if(TextUtils.isEmpty(accountId)) return;
        // 查询内容的 IMMessage 对象
        IMMessage anchor = MessageBuilder.createEmptyMessage(
                accountId, SessionTypeEnum.P2P, estimated);
        RequestCallback<List<IMMessage>> callback = new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> imMessages) {
                handleHistory(imMessages);
            }

            @Override
            public void onFailed(int i) {
                LogUtils.debug("pullMessageHistory error: " + i);
            }

            @Override
            public void onException(Throwable throwable) {
            }

            public void handleHistory(List<IMMessage> imMessages) {
                // 页面不可用时不处理
                if (!isActive()) return;
                // The first message is taken as the latest. An empty result or a null first entry
                // leaves the preview unchanged.
                if (Method.isListEmpty(imMessages) || imMessages.get(0) == null) {
                    return;
                }
                final CustomNotificationMsgModel model = ChatUtils.convertMessage(imMessages.get(0));
                // Messages ChatUtils cannot convert are ignored.
                if (model == null) return;

                postSafeRunOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (MsgSessionModel msgSessionModel : items) {
                            if (StringUtils.equalsNonNull(msgSessionModel.sessionId, accountId)) {
                                msgSessionModel.content = model.content;
                                break;
                            }
                        }
                        sortAndRefresh();
                    }
                });
            }
        };
        NIMClient.getService(MsgService.class).pullMessageHistory(
                anchor, 5, true).setCallback(callback);
    }

    private void fetchUserInfos(List<String> accountIds) {
        if(Method.isListEmpty(accountIds)) return;
        NIMClient.getService(UserService.class).fetchUserInfo(
                accountIds).setCallback(
                new RequestCallback<List<NimUserInfo>>() {
                    @Override
                    public void onSuccess(List<NimUserInfo> userInfos) {
                        handleUserInfos(userInfos);
                    }

                    @Override
                    public void onFailed(int i) {
                    }

                    @Override
                    public void onException(Throwable throwable) {
                    }

                    public void handleUserInfos(final List<NimUserInfo> userInfos){
                        // 页面不可用时不处理
                        if(!isActive()) return;
                        if(userInfos == null) return;
                        postSafeRunOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                for(NimUserInfo userInfo : userInfos) {
                                    // Every session with a matching account is updated, not only
                                    // the first.
                                    for(MsgSessionModel sessionModel : items) {
                                        if(StringUtils.equalsNonNull(sessionModel.sessionId, userInfo.getAccount())) {
                                            sessionModel.sessionName = userInfo.getName();
                                            sessionModel.sessionAvatar = userInfo.getAvatar();
                                            Map<String, Object> extensionMap = userInfo.getExtensionMap();
                                            if(extensionMap != null) {
                                                try {
                                                    // Extension values are cast straight to int. A
                                                    // missing key or a non-integer value throws and is
                                                    // caught, so the remaining fields keep their old
                                                    // values. isAnchor is still set if only the level
                                                    // cast fails.
                                                    sessionModel.isAnchor = ((int)extensionMap.get("isAnchor") == 1);
                                                    sessionModel.userLevel = (int)extensionMap.get("level");
                                                }catch (Exception exception) {
                                                    exception.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }
                                sortAndRefresh();
                            }
                        });
                    }
                });
    }

    private MsgSessionModel buildSessionModel(RecentContact recentContact) {
        MsgSessionModel session = new MsgSessionModel();
        session.sessionId = recentContact.getContactId();
        session.unreadCount = recentContact.getUnreadCount();
        session.timeInMillis = recentContact.getTime();

        session.strTime = TimeAndDateUtils.formatTime(session.timeInMillis);
        UserService userService = NIMClient.getService(UserService.class);
        NimUserInfo userInfo = userService.getUserInfo(recentContact.getContactId());
        if(userInfo != null) {
            session.sessionName = userInfo.getName();
            session.sessionAvatar = userInfo.getAvatar();
            // The level comes from CommonMethod, not from the extension map. It is set only when
            // cached user info exists.
            session.userLevel = CommonMethod.getUserLevel(recentContact.getContactId());
        }
        // 获取最新的内容；自定义消息不取内容
        if(recentContact.getMsgType() == MsgTypeEnum.custom) {
            recentContact.getContent();
            recentContact.getAttachment();
            recentContact.getExtension();
        } else {
            session.content = recentContact.getContent();
        }
        return session;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 在会话列表页时，所有会话都视为聊天中
        NIMClient.getService(MsgService.class).setChattingAccount("all", SessionTypeEnum.None);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the onResume setting while the list is not in the foreground.
        NIMClient.getService(MsgService.class).setChattingAccount(
                MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }
}
