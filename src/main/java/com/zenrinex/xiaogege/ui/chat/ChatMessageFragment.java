/*
 * Shows a one-to-one chat with a single account through the NIM messaging SDK and lets the user
 * send text and image messages. onLoadData reads the cached NIM profile, loads the first history
 * page and then asks the server for the full profile, which decides whether the follow bar is
 * shown. Send, state-update, attachment-progress, read-receipt and follow events from LiveEventBus
 * all change the shared items list and then call refreshMessageList. items is kept oldest-first:
 * history pages are put in at the front, and sent or received messages are added at the end. When
 * a page comes back empty, it switches once from local to remote history.
 */
package com.zenrinex.xiaogege.ui.chat;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.bramevo.android.core.imagecache.RecyclingUtils;
import com.bramevo.android.core.imagecache.view.RoundedImageView;
import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntity;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.bramevo.android.framework.utils.LogUtils;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.constant.UserConstants;
import com.zenrinex.xiaogege.eventbus.AttentionChangeEvent;
import com.zenrinex.xiaogege.eventbus.OperationResult;
import com.zenrinex.xiaogege.framework.model.PhotoInfoModel;
import com.zenrinex.xiaogege.framework.ui.BaseListFragment;
import com.zenrinex.xiaogege.framework.utils.AppUtils;
import com.zenrinex.xiaogege.framework.utils.DisplayUtil;
import com.zenrinex.xiaogege.framework.utils.ImageLoadUtils;
import com.zenrinex.xiaogege.framework.utils.Method;
import com.zenrinex.xiaogege.framework.utils.StringUtils;
import com.zenrinex.xiaogege.framework.view.listview.CommonAdapter;
import com.zenrinex.xiaogege.framework.view.listview.MultiItemTypeSupport;
import com.zenrinex.xiaogege.log.TrackUtils;
import com.zenrinex.xiaogege.model.ChatMsgModel;
import com.zenrinex.xiaogege.model.UserInfoModel;
import com.zenrinex.xiaogege.net.HttpUtils;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.zenrinex.xiaogege.utils.CommonMethod;
import com.zenrinex.xiaogege.utils.TimeAndDateUtils;
import com.zenrinex.xiaogege.view.ClearEditText;
import com.zenrinex.xiaogege.view.UserLevelHeaderView;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list fragment with one ChatMsgModel per message. Clicks on the send, image and follow buttons
 * come to its onClick method.
 */
public class ChatMessageFragment extends BaseListFragment<ChatMsgModel> implements View.OnClickListener {
    private ClearEditText inputEdit;
    private TextView sendButton;
    private ImageView sendImageButton;
    /**
     * This is the number of the history page asked for last. onLoadData sets it to 1 and each
     * pull-down raises it by one, but loadHistory takes its anchor from the oldest item, not from
     * this number.
     */
    private int pageIndex;
    private View attentionLayout;
    /**
     * This is the camera output file. It is kept in the saved instance state so the 1002 result
     * can still find the photo after the activity is recreated.
     */
    private String photoPath;
    /**
     * Starts with the values from the arguments. The NIM cache then fills it in, and copyModel in
     * loadUserProfile overwrites it with the server data.
     */
    private final UserInfoModel userInfo = new UserInfoModel();

    // 历史记录每页拉取的数量
    private final int pageSize = 20;
    /**
     * Once set to true it stays true, so every later page of this chat also comes from
     * pullMessageHistory instead of the local query.
     */
    private boolean useRemoteHistory = false;

    /**
     * The arguments must hold "user_id". The is_anchor boolean is stored as 1 or 0, and
     * setupTopBar compares it with 1.
     */
    public void onParseArguments() {
        super.onParseArguments();
        userInfo.uid = args.getString("user_id");
        userInfo.name= args.getString("user_name");
        userInfo.is_anchor = args.getBoolean("is_anchor") ? 1 : 0;
    }

    public void setupTopBar() {
        super.setupTopBar();
        // A null name shows an empty title.
        topBar.setTitle(userInfo.name == null ? "" : userInfo.name);
        TextView title = topBar.getTitleView();
        if (userInfo.is_anchor == 1) {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_message_anchor);
            // setCompoundDrawables draws a drawable at its own bounds, so the bounds must be set
            // first or the icon will not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            title.setCompoundDrawables(null, null, drawable, null);
        } else {
            title.setCompoundDrawables(null, null, null, null);
        }
    }

    public void onInitView() {
        super.onInitView();

        // Both pull actions start off. loadHistory turns pull-refresh on only when a full page
        // came back.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);

        attentionLayout = rootView.findViewById(R.id.chat_msg_attention_layout);
        // Hidden until updateAttentionLayout gets a relation from the profile response or from a
        // follow event.
        attentionLayout.setVisibility(View.GONE);
        sendImageButton = rootView.findViewById(R.id.chat_msg_send_img_btn);
        inputEdit = rootView.findViewById(R.id.chat_msg_edit);
        sendButton = rootView.findViewById(R.id.chat_msg_send_btn);
        sendImageButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        //关注
        View attentionBtn = rootView.findViewById(R.id.chat_msg_attention_btn);
        attentionBtn.setOnClickListener(this);

        // Works out how many characters fit on one text bubble line by measuring the hint string
        // at 14sp. For example, 280px over 20 characters gives 14px per character, and 170dp at
        // density 2 is 340px, so charsPerLine is 24. The first history page uses this to guess
        // text heights.
        TextPaint tp = new TextPaint();
        tp.setTextSize(DisplayUtil.sp2px(14));
        String text = getString(R.string.user_info_des_hint);
        int ww = (int)tp.measureText(text);
        int length = text.length();
        charsPerLine = ww/length;
        int canUseWidth = DisplayUtil.dip2px(170);  //文本使用的宽度
        charsPerLine = canUseWidth / charsPerLine;

        LiveEventBus
                .get("chat_msg_received", IMMessage.class)
                .observe(this, new Observer() {
                    @Override
                    public void onChanged(Object o) {
                        IMMessage message = (IMMessage) o;
                        handleReceived(message);
                    }

                    public void handleReceived(IMMessage message) {
                        if (message == null) {
                            return;
                        }

                        // Only messages whose session id equals the open chat's uid are added.
                        // Events for other chats are ignored.
                        if (StringUtils.equalsNonNull(message.getSessionId(), userInfo.uid)) {
                            ChatMsgModel model = new ChatMsgModel(message);

                            // The time label is worked out against the newest item. With an empty
                            // list 0 is used as the earlier time.
                            if (items.size() > 0) {
                                ChatMsgModel lastItem = items.get(items.size() - 1);
                                model.strTime = TimeAndDateUtils.getChatTimeString(message.getTime(), lastItem.getMessage().getTime());
                            } else {
                                model.strTime = TimeAndDateUtils.getChatTimeString(message.getTime(), 0);
                            }

                            items.add(model);
                            refreshMessageList();

                            // 滚动到底部
                            listView.setSelection(items.size() - 1);
                        }
                    }
                });

        LiveEventBus
            .get("chat_msg_state_update", IMMessage.class)
            .observe(this, new Observer() {
                @Override
                public void onChanged(Object o) {
                    handleStateUpdate((IMMessage) o);
                }

                public void handleStateUpdate(IMMessage message) {
                    if (message == null) {
                        return;
                    }

                    // Searches from the newest item back for the same uuid and copies the new
                    // status and attachment status. Only the first match is changed.
                    if (items.size() > 0) {
                        for (int i = items.size() - 1; i >= 0; i--) {
                            ChatMsgModel item = items.get(i);
                            if (StringUtils.equalsNonNull(item.getMessage().getUuid(), message.getUuid())) {
                                item.getMessage().setStatus(message.getStatus());
                                item.getMessage().setAttachStatus(message.getAttachStatus());
                                // For outgoing messages with an attachment, the upload state
                                // overrides the status: transferring becomes sending, transferred
                                // becomes success and fail becomes fail. cancel keeps the status
                                // copied from the event.
                                if (item.getMessage().getDirect() == MsgDirectionEnum.Out && message.getAttachStatus() != AttachStatusEnum.def) {
                                    // 根据附件状态，修改消息状态
                                    if (message.getAttachStatus() == AttachStatusEnum.transferring) {
                                        item.getMessage().setStatus(MsgStatusEnum.sending);
                                    } else if (message.getAttachStatus() == AttachStatusEnum.transferred) {
                                        item.getMessage().setStatus(MsgStatusEnum.success);
                                    } else if (message.getAttachStatus() == AttachStatusEnum.fail) {
                                        item.getMessage().setStatus(MsgStatusEnum.fail);
                                    } else if (message.getAttachStatus() == AttachStatusEnum.cancel) {
                                    }
                                }
                                break;
                            }
                        }
                    }
                    // Runs whether or not a match was found, so the list is always redrawn.
                    refreshMessageList();

                }
            });

        LiveEventBus
            .get("chat_msg_attach_state_update", AttachmentProgress.class)
            .observe(this, new Observer() {
                @Override
                public void onChanged(Object o) {
                    handleProgress((AttachmentProgress) o);
                }

                public void handleProgress(AttachmentProgress progress) {
                    if (progress == null) {
                        return;
                    }

                    // The progress values are not read; a redraw is enough for the item views to
                    // show the new state.
                    refreshMessageList();

                }
            });

        LiveEventBus
                .get("chat_msg_recv_receipt", MessageReceipt.class)
                .observe(this, new Observer() {
                    @Override
                    public void onChanged(Object o) {
                        handleReceipt((MessageReceipt) o);
                    }

                    public void handleReceipt(MessageReceipt receipt) {
                        // Receipts for other sessions are dropped.
                        if (receipt == null || !StringUtils.equalsNonNull(receipt.getSessionId(), userInfo.uid)) {
                            return;
                        }

                        if (items.size() > 0) {
                            for (int i = items.size() - 1; i >= 0; i--) {
                                ChatMsgModel item = items.get(i);
                                // Walks from the newest item back and marks each unread outgoing
                                // message as read. It stops at the first outgoing message that is
                                // already read, because older ones were marked earlier. Incoming
                                // messages are passed over.
                                if (item.getMessage().getDirect() == MsgDirectionEnum.Out && !item.isRead) {
                                    item.isRead = true;
                                }
                                else {
                                    if (item.getMessage().getDirect() == MsgDirectionEnum.Out && item.isRead) {
                                        break;
                                    }
                                }
                            }
                        }
                        refreshMessageList();
                    }
                });

        LiveEventBus
                .get("attention_change_result", AttentionChangeEvent.class)
                .observe(this, new Observer() {
                    @Override
                    public void onChanged(@Nullable Object o) {
                        handleAttentionChange((AttentionChangeEvent) o);
                    }

                    public void handleAttentionChange(@Nullable AttentionChangeEvent event) {
                        // 关注成功了，隐藏布局
                        if (event != null &&
                                StringUtils.equalsNonNull(userInfo.uid, event.uid) &&
                                event.result == OperationResult.SUCCESS) {
                            // Only a successful event for this uid changes the follow bar, using
                            // the relation value that comes with the event.
                            updateAttentionLayout(event.relation.getValue());
                        }
                    }
                });

    }

    public void initAdapter() {
        // There are two view types: 1 for image messages and 0 for all others. Any type that is
        // neither text nor image uses the text layout, so the type and the layout always agree.
        adapter = new CommonAdapter<ChatMsgModel>(items, new MultiItemTypeSupport<ChatMsgModel>() {
            @Override
            public int getViewTypeCount() {
                return 2;
            }

            @Override
            public int getLayoutId(int position, ChatMsgModel o) {
                if (o.getMessage().getMsgType() == MsgTypeEnum.text) {
                    return R.layout.item_chat_msg_text_msg_layout;
                } else if (o.getMessage().getMsgType() == MsgTypeEnum.image) {
                    return R.layout.item_chat_msg_img_msg_layout;
                } else {
                    return R.layout.item_chat_msg_text_msg_layout;
                }
            }

            @Override
            public int getItemViewType(int position, ChatMsgModel o) {
                return o.getMessage().getMsgType() == MsgTypeEnum.image ? 1 : 0;
            }
        }) {
            @Override
            public void convert(ViewHolder viewHolder, final ChatMsgModel model, int position) {
                // An empty strTime means the time label is hidden for this item.
                if (!TextUtils.isEmpty(model.strTime)) {
                    viewHolder.setText(R.id.item_chat_msg_time, model.strTime);
                    viewHolder.setVisibility(R.id.item_chat_msg_time, View.VISIBLE);
                } else {
                    viewHolder.setVisibility(R.id.item_chat_msg_time, View.GONE);
                }

                LinearLayout contentLayout = (LinearLayout) viewHolder.getView(R.id.item_chat_msg_content_layout);
                LinearLayout bodyLayout = (LinearLayout) viewHolder.getConvertView();

                // Incoming rows are laid out left to right with the avatar shown. Outgoing rows
                // switch contentLayout to RTL so the same layout is mirrored, hide the avatar and
                // align the row to the right.
                if (model.getMessage().getDirect() == MsgDirectionEnum.In) {
                    contentLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

                    viewHolder.setVisibility(R.id.item_chat_msg_header, View.VISIBLE);
                    UserLevelHeaderView headerView = (UserLevelHeaderView) viewHolder.getView(R.id.item_chat_msg_header);
                    // Every incoming row uses the peer's level and avatar from userInfo, since
                    // each incoming message is from that single peer.
                    CommonMethod.setHeaderLevelStyle(headerView, userInfo.level);
                    headerView.setHeadUrl(userInfo.getAvatar());
                    bodyLayout.setGravity(Gravity.LEFT);
                } else {
                    contentLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

                    viewHolder.setVisibility(R.id.item_chat_msg_header, View.GONE);
                    bodyLayout.setGravity(Gravity.RIGHT);
                }

                if (model.getMessage().getMsgType() == MsgTypeEnum.text) {
                    bindTextMessage(viewHolder, model, position);
                } else if (model.getMessage().getMsgType() == MsgTypeEnum.image) {
                    bindImageMessage(viewHolder, model, position);
                }

                bindSendStatus(viewHolder, model);

                //点击头像
                viewHolder.setOnClickListener(R.id.item_chat_msg_header, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UiRouterUtils.openProfile(getActivity(), userInfo.uid);
                    }
                });

                // Sends a read receipt for an incoming message that is not remote-read yet and is
                // newer than any message already acknowledged. lastReadTime is raised before the
                // call, so binding the same row again, or an older one, sends nothing more.
                if (model.getMessage().getDirect() == MsgDirectionEnum.In && !model.getMessage().isRemoteRead() && model.getMessage().getTime() > lastReadTime) {
                    lastReadTime = model.getMessage().getTime();
                    NIMClient.getService(MsgService.class).sendMessageReceipt(model.getMessage().getSessionId(), model.getMessage());
                }
            }
        };
    }

    /**
     * Incoming messages never show send state. Outgoing ones show a spinner for sending, a retry
     * icon for fail, read or sent text for success, and nothing for any other status.
     */
    private void bindSendStatus(CommonAdapter.ViewHolder viewHolder, final ChatMsgModel model) {
        if (model.getMessage().getDirect() == MsgDirectionEnum.In) {
            viewHolder.setVisibility(R.id.item_chat_msg_sending, View.GONE);
            viewHolder.setVisibility(R.id.item_chat_msg_send_fail, View.GONE);
            viewHolder.setVisibility(R.id.item_chat_msg_state_tv, View.GONE);
            return;
        }

        if (model.getMessage().getStatus() == MsgStatusEnum.sending) {
            viewHolder.setVisibility(R.id.item_chat_msg_sending, View.VISIBLE);
            viewHolder.setVisibility(R.id.item_chat_msg_send_fail, View.GONE);
            viewHolder.setText(R.id.item_chat_msg_state_tv, getString(R.string.send_ing));
            viewHolder.setVisibility(R.id.item_chat_msg_state_tv, View.VISIBLE);
        }
        else if (model.getMessage().getStatus() == MsgStatusEnum.fail) {
            viewHolder.setVisibility(R.id.item_chat_msg_sending, View.GONE);
            viewHolder.setVisibility(R.id.item_chat_msg_send_fail, View.VISIBLE);
            viewHolder.setText(R.id.item_chat_msg_state_tv, getString(R.string.send_failed));
            viewHolder.setVisibility(R.id.item_chat_msg_state_tv, View.VISIBLE);
        }
        else if (model.getMessage().getStatus() == MsgStatusEnum.success) {
            viewHolder.setVisibility(R.id.item_chat_msg_sending, View.GONE);
            viewHolder.setVisibility(R.id.item_chat_msg_send_fail, View.GONE);

            // isRead comes from isRemoteRead when history loads, and is set to true by the receipt
            // observer.
            if (model.isRead) {
                viewHolder.setText(R.id.item_chat_msg_state_tv, getString(R.string.msg_read));
            }
            else {
                viewHolder.setText(R.id.item_chat_msg_state_tv, getString(R.string.send_success));
            }

            viewHolder.setVisibility(R.id.item_chat_msg_state_tv, View.VISIBLE);
        }
        else {
            viewHolder.setVisibility(R.id.item_chat_msg_sending, View.GONE);
            viewHolder.setVisibility(R.id.item_chat_msg_send_fail, View.GONE);
            viewHolder.setVisibility(R.id.item_chat_msg_state_tv, View.GONE);
        }

        // The retry icon sends the same IMMessage again with resend set to true. It is attached
        // for every outgoing row, but it can only be tapped while it is visible.
        viewHolder.setOnClickListener(R.id.item_chat_msg_send_fail, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMessageAndUpdateState(model.getMessage(), true);
            }
        });

    }

    private void bindTextMessage(CommonAdapter.ViewHolder viewHolder, ChatMsgModel model, int position) {
        TextView contentTv = (TextView) viewHolder.getView(R.id.item_chat_msg_content_tv);
        contentTv.setText(model.getMessage().getContent());
        contentTv.setGravity(Gravity.LEFT);
        if (model.getMessage().getDirect() == MsgDirectionEnum.In) {
            contentTv.setBackgroundResource(R.drawable.item_chat_msg_recv_text_bg);

            // The parsed color is cached in the recvTextColor field, so the string is parsed only
            // once. 0 means it has not been parsed yet.
            if (recvTextColor == 0) {
                recvTextColor = Color.parseColor("#2A2A2E");
            }
            contentTv.setTextColor(recvTextColor);
        }
        else {
            contentTv.setBackgroundResource(R.drawable.item_chat_msg_send_text_bg);

            contentTv.setTextColor(Color.WHITE);
        }
    }

    private void bindImageMessage(CommonAdapter.ViewHolder viewHolder, final ChatMsgModel model, int position) {
        RoundedImageView imageView = (RoundedImageView) viewHolder.getView(R.id.item_chat_msg_img);

        // The getLayoutId and getItemViewType branch only sends image messages here, so the cast
        // to ImageAttachment is expected to hold.
        ImageAttachment attachment = (ImageAttachment) model.getMessage().getAttachment();
        if (model.getMessage().getDirect() == MsgDirectionEnum.In) {
            // Incoming images always load the remote thumbnail.
            String path = attachment.getThumbUrl();
            ImageLoadUtils.loadImage(path, imageView);
        }
        else {
            String path = "";
            // 优先取发送时候设置的本地扩展字段，这样不用判断优先级顺序了
            if (model.getMessage().getLocalExtension() != null) {
                // Set by sendImageByPath as a file-scheme path to the picked or captured file.
                path = (String) model.getMessage().getLocalExtension().get("local_img_wrap");
            }

            // 发送过，有本地路径的时候，优先读取本地的图片文件
            if (TextUtils.isEmpty(path) && !TextUtils.isEmpty(attachment.getPath()) && new File(attachment.getPath()).exists()) {
                // Used only when no wrapped path was stored and the attachment's local file still
                // exists on disk.
                path = RecyclingUtils.Scheme.FILE.wrap(attachment.getPath());
            }

            // 再次判断上一步是否有加载
            if (TextUtils.isEmpty(path)) {
                // The thumbnail URL comes before the full URL. If both are empty, loadImage
                // receives an empty path.
                if (!TextUtils.isEmpty(attachment.getThumbUrl())) {
                    path = attachment.getThumbUrl();
                } else if (!TextUtils.isEmpty(attachment.getUrl())) {
                    path = attachment.getUrl();
                }
            }

            ImageLoadUtils.loadImage(path, imageView);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The attachment is read again at click time, so a path or URL set after binding
                // is still used.
                ImageAttachment attachment = (ImageAttachment) model.getMessage().getAttachment();

                String imagePath = "";
                // The order here is local file, then thumbnail, then full URL. The local-extension
                // path is not used here, and the click does nothing if all three are empty.
                if (!TextUtils.isEmpty(attachment.getPath()) && new File(attachment.getPath()).exists()) {
                    imagePath = RecyclingUtils.Scheme.FILE.wrap(attachment.getPath());
                }

                if (TextUtils.isEmpty(imagePath)) {
                    if (!TextUtils.isEmpty(attachment.getThumbUrl())) {
                        imagePath = attachment.getThumbUrl();
                    } else if (!TextUtils.isEmpty(attachment.getUrl())) {
                        imagePath = attachment.getUrl();
                    }
                }

                if (TextUtils.isEmpty(imagePath)) {
                    return;
                }

                String paths[] = {imagePath};
                UiRouterUtils.openPhotoShow(getActivity(), paths, 0);
            }
        });
    }

    /**
     * resend is false for a new message and true for a retry. Every callback ends in
     * updateSendState unless the fragment is no longer active.
     */
    private void sendMessageAndUpdateState(final IMMessage message, boolean resend) {
        NIMClient.getService(MsgService.class).sendMessage(message, resend).setCallback(new RequestCallback<Void>() {
            public void onSuccess(Void aVoid) {
                handleSendSuccess(aVoid);
            }

            public void handleSendSuccess(Void aVoid) {
                if (!isActive()) {
                    return;
                }

                // 更新列表状态
                updateSendState(message, true);
                // sendSource tells how the last image was picked: 0 by default, 1 for camera, 2
                // for album. It is not reset after text messages.
                TrackUtils.trackMsgSendSuccess(userInfo.uid, message, sendSource);
            }

            public void onFailed(int i) {
                // The failure code is only logged. Any failure marks the message as failed.
                LogUtils.debug("sendMsg fail: " + i);
                if (!isActive()) {
                    return;
                }
                updateSendState(message, false);
            }

            public void onException(Throwable throwable) {
                LogUtils.error("", throwable);
                if (!isActive()) {
                    return;
                }
                updateSendState(message, false);
            }
        });
    }

    /**
     * The callback may not run on the main thread, so the change is posted there. It searches from
     * the newest item back for the uuid and sets success or fail on the first match only.
     */
    private void updateSendState(final IMMessage message, final boolean success) {
        postSafeRunOnUiThread(new Runnable() {
            public void run() {
                if (items.size() > 0) {
                    for (int i = items.size() - 1; i >= 0; i--) {
                        ChatMsgModel model = items.get(i);
                        if (StringUtils.equalsNonNull(model.getMessage().getUuid(), message.getUuid())) {
                            if (success) {
                                model.getMessage().setStatus(MsgStatusEnum.success);
                            } else {
                                model.getMessage().setStatus(MsgStatusEnum.fail);
                            }
                            break;
                        }
                    }
                }
                refreshMessageList();
            }
        });
    }

    /**
     * Gives the adapter the same items list and switches between the empty-data view and the list.
     */
    private void refreshMessageList() {
        adapter.setData(items);

        if (items.isEmpty()) {
            showNoDataView();
        }
        else {
            hideNoDataView();
        }
    }

    /**
     * This is the time of the newest incoming message whose receipt has been sent or that history
     * already showed as remote-read. It keeps convert from sending the same receipt twice.
     */
    private long lastReadTime = 0;
    /**
     * Set once in onInitView. The line-count guess in loadHistory divides by it.
     */
    private int charsPerLine = 0;
    private int recvTextColor = 0;

    /**
     * Empty because the list never loads newer pages; new messages come in through events.
     */
    @Override
    public void loadNextPage() {

    }

    public boolean hasBottomButtons() {
        return true;
    }

    public boolean hasTopBar() {
        return true;
    }

    public int onSetRootViewId() {
        return R.layout.fragment_chat_msg;
    }

    public void onPreConfigured() {
        super.onPreConfigured();
        // The keyboard starts hidden, and the window resizes so the input row stays above the
        // keyboard when it opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void onLoadData() {
        // The cached NIM profile fills the title and avatar at once. A name given in the arguments
        // is kept.
        NimUserInfo tmp = NIMClient.getService(UserService.class).getUserInfo(userInfo.uid);
        if (tmp != null) {
            userInfo.uid = tmp.getAccount();
            if (TextUtils.isEmpty(userInfo.name)) {
                userInfo.name = tmp.getName();
            }
            userInfo.avatar = tmp.getAvatar();
            setupTopBar();
        }

        // History loading starts at the first page every time data is loaded.
        pageIndex = 1;
        loadHistory(pageIndex);

        // 再次从服务器拉取信息
        loadUserProfile();
    }

    private void loadUserProfile() {
        // The response is delivered only while the fragment is active, as its active state is
        // passed in.
        HttpUtils.getUserProfile(new BluedUIHttpResponse<BluedEntityA<UserInfoModel>>(getFragmentActive()) {
            @Override
            public void onUIUpdate(BluedEntityA<UserInfoModel> response) {
                handleUserProfile(response);
            }

            protected void handleUserProfile(BluedEntityA<UserInfoModel> response) {
                // A missing body or a missing single entry leaves the profile and the follow bar
                // as they were.
                if (response == null || response.getSingleData() == null) {
                    return;
                }
                userInfo.copyModel(response.getSingleData());
                // calculateAdditionInfo runs after the copy, so whatever it derives comes from the
                // server values.
                userInfo.calculateAdditionInfo();
                setupTopBar();
                updateAttentionLayout(userInfo.relation);

                TrackUtils.trackMsgFollowedPointShow(userInfo.uid);
            }
        }, userInfo.uid, this.getFragmentActive());
    }

    private void updateAttentionLayout(int relation) {
        // The follow bar shows only for the Default and Followed relation values and is hidden for
        // every other value.
        if (UserConstants.RelationShip.Default.getValue() == relation ||
                UserConstants.RelationShip.Followed.getValue() == relation) {
            attentionLayout.setVisibility(View.VISIBLE);
        } else {
            attentionLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadFirstPage() {
        // Pages start at 1 in onLoadData. Each pull-down asks for the next older page.
        pageIndex++;
        // Called on pull-down. Since page is no longer 1, loadHistory takes its anchor from the
        // oldest message shown.
        loadHistory(pageIndex);
    }

    public void loadHistory(final int page) {
        IMMessage firstMsg = null;
        // Page 1, or an empty list, is anchored at the current time so the newest messages come
        // back. Otherwise the anchor is one millisecond before the oldest item, so that message is
        // not fetched again. For example, an oldest time of 5000 gives an anchor of 4999.
        if (page == 1 || items.size() == 0) {
            firstMsg = MessageBuilder.createEmptyMessage(userInfo.uid, SessionTypeEnum.P2P, System.currentTimeMillis());
        }
        else {
            ChatMsgModel lastMsg = items.get(0);
            firstMsg = MessageBuilder.createEmptyMessage(lastMsg.getMessage().getSessionId(), SessionTypeEnum.P2P, lastMsg.getMessage().getTime()-1);
        }

        final RequestCallback requestCallback = new RequestCallback<List<IMMessage>>() {
            public void onSuccess(List<IMMessage> messages) {
                handleHistory(messages);
            }

            public void handleHistory(final List<IMMessage> messages) {
                if (!isActive()) {
                    return;
                }

                // The refresh spinner is stopped before the null check, so a null result still
                // ends the pull animation.
                postSafeRunOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listView.stopRefresh();
                    }
                });

                if (messages == null) {
                    return;
                }
                // This log uses the local useRemoteHistory flag, not a server flag.
                LogUtils.debug("get " + messages.size() + " message in page " + page + " from isUserRemoteMsg=" + useRemoteHistory);
                // 是否有下一页
                final boolean hasNextPage = messages.size() == pageSize;
                // 没有下一页，直接把会话标记已读
                if (!hasNextPage) {
                    // Fewer than pageSize messages means the start of the chat has been reached,
                    // so the session's unread count is cleared here. For example, 20 messages keep
                    // paging going, while 7 clear the count and turn pull-refresh off.
                    NIMClient.getService(MsgService.class).clearUnreadCount(userInfo.uid, SessionTypeEnum.P2P);
                }

                postSafeRunOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        List<ChatMsgModel> goodlist = new ArrayList<>();
                        if (messages.isEmpty()) {
                            // 如果当前是第一页，并且第一页消息没有找到，尝试从远端拉取一下
                            if (page == 1 && !useRemoteHistory) {
                                // Tries once more from the server. This run still goes on, finds
                                // an empty goodlist and shows the empty view until the remote
                                // result comes back.
                                useRemoteHistory = true;
                                loadHistory(1);
                            }
                        }
                        else {
                            for (IMMessage item : messages) {
                                ChatMsgModel msg = new ChatMsgModel(item);
                                goodlist.add(msg);
                                // The newest remote-read time is stored so convert does not send
                                // receipts for messages already shown as read.
                                if (item.isRemoteRead() && item.getTime() > lastReadTime) {
                                    lastReadTime = item.getTime();
                                }
                            }
                            // After the reversal, each item's time label is worked out against the
                            // item before it in goodlist, so goodlist is taken to be oldest-first.
                            // The first item is compared with 0.
                            Collections.reverse(goodlist);
                            long lastTime = 0;
                            for (ChatMsgModel item : goodlist) {
                                item.isRead = item.getMessage().isRemoteRead();
                                item.strTime = TimeAndDateUtils.getChatTimeString(item.getMessage().getTime(), lastTime);
                                lastTime = item.getMessage().getTime();
                            }
                        }

                        // 下拉刷新是否可用
                        if (hasNextPage) {
                            listView.setPullRefreshEnable(true);
                        }
                        else {
                            listView.setPullRefreshEnable(false);
                        }

                        // 加载第一页历史消息的时候，特殊处理
                        if (page == 1) {
                            // An empty first page clears nothing from items; it only updates the
                            // empty view.
                            if (goodlist.size() == 0) {
                                refreshMessageList();
                                return;
                            }

                            // 如果是第一页消息，显示基本第一页的消息，其余作为开屏添加
                            int addIndex = goodlist.size() - 1;
                            // The space left is the screen height minus the status bar minus 98dp.
                            // This variable holds the status bar height even though it is called
                            // width.
                            int width = DisplayUtil.getStatusBarHeight(getContext());
                            int height =DisplayUtil.getScreenHeight() - width;
                            int canUseHeight = height - DisplayUtil.dip2px(98);
                            int useHeight = 0;  //已经占用了多少高度
                            // Walks from the newest message back, putting each one at the front of
                            // items until the estimated height is used up. The message that
                            // crosses the limit is still added before the loop stops. If every
                            // message fits, addIndex ends at -1.
                            for (; addIndex >= 0; addIndex--) {
                                ChatMsgModel model = goodlist.get(addIndex);
                                if (model.getMessage().getMsgType() == MsgTypeEnum.text) {
                                    // Works out lines as the length divided by charsPerLine,
                                    // rounded up. For example, 30 characters at 24 per line gives
                                    // 30/24 = 1, and 30 > 24 adds a second line, so 2 lines.
                                    int lines = model.getMessage().getContent() == null ? 0:model.getMessage().getContent().length()/charsPerLine;
                                    if (model.getMessage().getContent() != null && model.getMessage().getContent().length() > charsPerLine * lines) {
                                        lines++;
                                    }
                                    LogUtils.debug(model.getMessage().getContent() + " lines:   " + lines);
                                    useHeight += lines * DisplayUtil.dip2px(14);
                                    // 考虑到上下padding （30）+ 气泡的padding(13)
                                    int more = TextUtils.isEmpty(model.strTime) ? 15:50;
                                    // Adds 14dp for each line plus 15+28dp of padding, plus 50dp
                                    // when a time label shows or 15dp when it does not. For
                                    // example, 2 lines with a label gives 28+93 = 121dp.
                                    useHeight += DisplayUtil.dip2px(15+28+more);
                                }
                                else if (model.getMessage().getMsgType() == MsgTypeEnum.image) {
                                    int more = TextUtils.isEmpty(model.strTime) ? 15:50;
                                    // An image row is counted as 200dp plus the same time-label
                                    // amount.
                                    useHeight += DisplayUtil.dip2px(200+more);
                                }

                                items.add(0, model);
                                if (useHeight > canUseHeight) {
                                    break;
                                }
                            }
                            adapter.setData(items);

                            hideNoDataView();
                            // Jumps to the newest message once the first screen of messages is in
                            // place.
                            listView.setSelection(items.size() - 1);

                            // Messages 0 to addIndex-1 were not added. Putting each at the front
                            // while counting down keeps them oldest-first, and the whole block
                            // goes in front of items after 100ms. If the loop stopped at index 0,
                            // nothing is left over.
                            if (addIndex > 0) {
                                final List<ChatMsgModel> delayAdd = new ArrayList<>();
                                for (int j = addIndex - 1; j >= 0; j--) {
                                    delayAdd.add(0, goodlist.get(j));
                                }

                                // 延迟加载数据
                                postDelaySafeRunOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        items.addAll(0, delayAdd);
                                        refreshMessageList();
                                        if (items.size() > 0) {
                                            listView.setSelection(items.size() - 1);
                                        }
                                    }
                                }, 100);
                            }
                        }
                        else {
                            // An older page goes in front of the items already loaded.
                            items.addAll(0, goodlist);

                            // 记录新添加的时间
                            if (items.size() > goodlist.size()) {
                                // The item that used to be oldest now sits at index
                                // goodlist.size(). Its time label is worked out again against the
                                // newest message of the new page, so a label is not shown just
                                // because it used to be first.
                                if (goodlist.size() > 0) {
                                    items.get(goodlist.size()).strTime = TimeAndDateUtils.getChatTimeString(items.get(goodlist.size()).getMessage().getTime(), goodlist.get(goodlist.size() - 1).getMessage().getTime());
                                } else {
                                    items.get(goodlist.size()).strTime = TimeAndDateUtils.getChatTimeString(items.get(goodlist.size()).getMessage().getTime(), 0);
                                }
                            }

                            // Moving the selection to the size of the new page keeps the item that
                            // was on top before in view, instead of jumping to the oldest message.
                            refreshMessageList();
                            // 设置选择位置
                            listView.setSelection(messages.size());
                        }
                    }
                });

                // Set only after a non-null result has been handled. A null result returns before
                // this line.
                loadFailed = false;
            }

            public void onFailed(int i) {
                LogUtils.debug("pullMessageHistory error: " + i);
                // loadFailed is set even when the fragment is no longer active, but
                // onRequestFailed runs only while it is active.
                loadFailed = true;
                if (!isActive()) {
                    return;
                }

                postSafeRunOnUiThread(new Runnable() {
                    public void run() {
                        if (!isActive()) {
                            return;
                        }
                        onRequestFailed();
                    }
                });
            }

            public void onException(Throwable throwable) {
                LogUtils.error("", throwable);
                // An exception is treated as a failure with code -1.
                onFailed(-1);
            }
        };

        // Remote history asks the server for pageSize messages before the anchor. Local history
        // asks the SDK for up to pageSize older messages, using the same anchor and the same
        // callback.
        if (useRemoteHistory) {
            NIMClient.getService(MsgService.class).pullMessageHistory(firstMsg, pageSize, true).setCallback(requestCallback);
        }
        else {
            NIMClient.getService(MsgService.class).queryMessageListEx(firstMsg, QueryDirectionEnum.QUERY_OLD, pageSize, false).setCallback(requestCallback);
        }
    }

    public void onClick(View view) {
        if (view.getId() == R.id.chat_msg_send_img_btn) {
            showPhotoChooser();
        }
        else if (view.getId() == R.id.chat_msg_send_btn) {
            sendTextMessage();
        }
        else if (view.getId() == R.id.chat_msg_attention_btn) {
            followUser();
        }
    }

    private void showPhotoChooser() {
        // The option order must match onActivityResult: index 0 takes a photo and index 1 picks
        // from the album. The result comes back with request code 1001.
        ArrayList<String> items = new ArrayList<String>();
        items.add(getString(R.string.take_photo));
        items.add(getString(R.string.select_photo_from_album));
        UiRouterUtils.openSelectList(this, items, 1001);
        TrackUtils.trackMsgSendPhotoClick(userInfo.uid);
    }

    private void sendTextMessage() {
        String messageText = inputEdit.getText().toString().trim();
        // Text that is empty after trimming is not sent, and the input is left as it is.
        if (TextUtils.isEmpty(messageText)) {
            return;
        }

        //构建一个文本消息
        IMMessage textMsg = MessageBuilder.createTextMessage(userInfo.uid, SessionTypeEnum.P2P, messageText);
        appendMessage(textMsg);
        // The input is cleared only after the message has been passed to appendMessage.
        inputEdit.setText("");
    }

    private void sendImageByPath(String path) {
        //构建一个图片消息
        if (path == null) {
            // A null path or a missing file is logged and nothing is sent.
            LogUtils.debug("path is null");
            return;
        }

        File file = new File(path);
        if (!file.exists()) {
            LogUtils.debug("file is not exist");
            return;
        }

        IMMessage imageMsg = MessageBuilder.createImageMessage(userInfo.uid, SessionTypeEnum.P2P, file);
        Map<String, Object> m = new HashMap<>();
        // Keeps the wrapped local path so bindImageMessage can show the picture before the upload
        // has a URL.
        m.put("local_img_wrap", RecyclingUtils.Scheme.FILE.wrap(path));
        imageMsg.setLocalExtension(m);
        appendMessage(imageMsg);
    }

    /**
     * This is the image source passed to tracking when a send succeeds: 1 camera, 2 album, 0 if no
     * image has been picked.
     */
    private int sendSource = 0;
    private void appendMessage(IMMessage textMsg) {
        if (textMsg == null) {
            return;
        }

        // The direction and the sending state are set before the send call, so the row first draws
        // as outgoing and pending. The callback later changes it to success or fail.
        textMsg.setDirect(MsgDirectionEnum.Out);
        textMsg.setStatus(MsgStatusEnum.sending);
        sendMessageAndUpdateState(textMsg, false);

        final ChatMsgModel model = new ChatMsgModel(textMsg);
        //添加发送的ui消息
        if (items.size() > 0) {
            ChatMsgModel last = items.get(items.size() - 1);
            // Like received messages, the time label is worked out against the current newest
            // item, or against 0 when the list is empty.
            model.strTime = TimeAndDateUtils.getChatTimeString(textMsg.getTime(), last.getMessage().getTime());
        } else {
            model.strTime = TimeAndDateUtils.getChatTimeString(textMsg.getTime(), 0);
        }

        items.add(model);
        refreshMessageList();

        // 滚动到底部
        listView.setSelection(items.size() - 1);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Keeps the camera output path so the 1002 result can still send the photo after the
        // activity is recreated.
        bundle.putString("photo_path", photoPath);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle bundle) {
        super.onViewStateRestored(bundle);
        if (bundle != null) {
            photoPath = bundle.getString("photo_path");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1001 is the chooser: -1 or any index other than 0 or 1 does nothing. 1002 is the camera:
        // the file saved in photoPath is sent whatever the resultCode, and sendImageByPath skips
        // it if the file is missing. 1003 is the album picker: it needs a PhotoInfoModel with a
        // non-empty image path.
        if (requestCode == 1001 && data != null) {
            int selectIndex = data.getIntExtra("selected_index", -1);
            if (selectIndex == 0) {
                takePhoto();
            }
            else if (selectIndex == 1) {
                pickFromAlbum();
            }
        }
        else if (requestCode == 1002) {
            if (photoPath == null) {
                return;
            }
            sendImageByPath(photoPath);
        }
        else if (requestCode == 1003 && data != null) {
            PhotoInfoModel info = data.getParcelableExtra("photo_info");
            if (info == null || TextUtils.isEmpty(info.mImagePath)) {
                return;
            }

            sendImageByPath(info.mImagePath);
        }
    }

    private void takePhoto() {
        sendSource = 1;
        // The temp path is chosen before the camera starts, so the camera writes its image there.
        photoPath = RecyclingUtils.createTempPath("photo");
        AppUtils.takePhotoForResult(this, photoPath, 1002);
    }

    private void pickFromAlbum() {
        sendSource = 2;
        UiRouterUtils.openPhotoSelect(this, 0, 1003);
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Leaving the chat clears the unread count for this session and hides any keyboard focused
        // on the activity.
        NIMClient.getService(MsgService.class).clearUnreadCount(userInfo.uid, SessionTypeEnum.P2P);
        Method.hideKeyboard(getActivity().getCurrentFocus());
    }

    private void followUser() {
        TrackUtils.trackMsgFollowedClick(userInfo.uid);
        // The result is not handled here. The attention_change_result observer hides the bar when
        // a matching success event arrives.
        HttpUtils.addOrCancelAttention(userInfo.uid, null, 1);
    }

    public void onResume() {
        super.onResume();
        // Tells NIM this P2P session is open while the fragment is resumed. onPause clears it with
        // MSG_CHATTING_ACCOUNT_NONE, so the two calls must stay paired.
        NIMClient.getService(MsgService.class).setChattingAccount(userInfo.uid, SessionTypeEnum.P2P);
    }

    public void onPause() {
        super.onPause();
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }
}
