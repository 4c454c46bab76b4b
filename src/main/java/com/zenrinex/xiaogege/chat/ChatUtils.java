/*
 * Converts chat-room traffic between the SDK's ChatRoomMessage and the app's ChattingModel, and
 * builds, sends or locally echoes the room's own messages. Outgoing messages start in
 * createChattingModel, which stamps the current UserInfo as sender; ChatManager sends them, and
 * toChatRoomMessage turns a model into a text or custom SDK message carrying the sender level.
 * Incoming messages go through fromChatRoomMessage, which maps the SDK type or custom attachment
 * to a MsgType, decoding raw attachment JSON with parseAttachment when needed. Join and leave
 * events also update LiveDataManager's viewer list and online count and post
 * "live_watcher_update". Local display goes through the "live_receive_msg" LiveEventBus channel,
 * and a separate path turns IMMessage lists into notification models with formatted times.
 */
package com.zenrinex.xiaogege.chat;

import android.text.TextUtils;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.framework.utils.LogUtils;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.framework.utils.StringUtils;
import com.zenrinex.xiaogege.framework.utils.ToastUtils;
import com.zenrinex.xiaogege.listener.SendMsgListener;
import com.zenrinex.xiaogege.log.TrackUtils;
import com.zenrinex.xiaogege.manager.LiveDataManager;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.model.ChattingModel;
import com.zenrinex.xiaogege.model.CustomNotificationMsgModel;
import com.zenrinex.xiaogege.model.LiveEnterFailedReason;
import com.zenrinex.xiaogege.model.UserInfoModel;
import com.zenrinex.xiaogege.model.chat.CustomAttachmentType;
import com.zenrinex.xiaogege.model.chat.CustomAttentionMsgModel;
import com.zenrinex.xiaogege.model.chat.CustomBaseMsgModel;
import com.zenrinex.xiaogege.model.chat.CustomDanmukuMsgModel;
import com.zenrinex.xiaogege.model.chat.CustomFirstLikeMsgModel;
import com.zenrinex.xiaogege.model.chat.CustomGiftMsgModel;
import com.zenrinex.xiaogege.model.chat.CustomLikeMsgModel;
import com.zenrinex.xiaogege.model.chat.CustomMuteMsgModel;
import com.zenrinex.xiaogege.model.chat.CustomShareInRoomMsgModel;
import com.zenrinex.xiaogege.model.chat.CustomUnMuteMsgModel;
import com.zenrinex.xiaogege.model.chat.CustomUserJoinMsgModel;
import com.zenrinex.xiaogege.model.chat.CustomUserLeaveMsgModel;
import com.zenrinex.xiaogege.model.chat.CustomWarnMsgModel;
import com.zenrinex.xiaogege.model.MsgType;
import com.zenrinex.xiaogege.utils.CommonMethod;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public class ChatUtils {
    /**
     * Wall-clock milliseconds of the last like that sendLikeThrottled let through; 0 means no like
     * has been sent yet, which skips the interval check.
     */
    private static AtomicLong lastLikeTime = new AtomicLong(0);

    /**
     * Only KICKOUT and FORBIDDEN map to specific reasons; every other status, listed or not,
     * leaves the initial UNKNOWN. For example, a code that resolves to NET_BROKEN returns UNKNOWN.
     */
    public static LiveEnterFailedReason toLiveEnterFailedReason(int statusCode) {
        StatusCode code = StatusCode.statusOfResCode(statusCode);
        LiveEnterFailedReason liveEnterFailedReason = LiveEnterFailedReason.UNKNOWN;
        switch (code) {
            case KICKOUT:
                liveEnterFailedReason = LiveEnterFailedReason.LIVEROOM_KICKED_OUT;
                break;
            case FORBIDDEN:
                liveEnterFailedReason = LiveEnterFailedReason.BLOCKED_BY_PEER;
                break;
            case CONNECTING:
            case LOGINING:
            case SYNCING:
            case PWD_ERROR:
            case VER_ERROR:
            case NET_BROKEN:
            case KICK_BY_OTHER_CLIENT:
            case UNLOGIN:
            case INVALID:
                liveEnterFailedReason = LiveEnterFailedReason.UNKNOWN;
            default:
                break;
        }
        return liveEnterFailedReason;
    }

    /**
     * Each listed live-event type gets a new custom model whose only field set here is the current
     * user, so chattingModel.msgContent is not carried into custom messages. MT_TEXT and any type
     * not listed become a plain text message built from msgContent and sessionId.
     */
    public static ChatRoomMessage toChatRoomMessage(ChattingModel chattingModel) {
        ChatRoomMessage message;
        switch (chattingModel.msgType) {
            case MsgType.MT_LIVECHAT_ENTER:
                CustomUserJoinMsgModel msgModel = new CustomUserJoinMsgModel();
                msgModel.user = buildSelfUserInfo();
                message = ChatRoomMessageBuilder.createChatRoomCustomMessage(chattingModel.sessionId, msgModel);
                break;
            case MsgType.MT_LIVECHAT_LEAVE:
                CustomUserLeaveMsgModel userLeaveMsgModel = new CustomUserLeaveMsgModel();
                userLeaveMsgModel.user = buildSelfUserInfo();
                message = ChatRoomMessageBuilder.createChatRoomCustomMessage(chattingModel.sessionId, userLeaveMsgModel);
                break;
            case MsgType.MT_LIVECHAT_LIKED:
                CustomLikeMsgModel likeMsgModel = new CustomLikeMsgModel();
                likeMsgModel.user = buildSelfUserInfo();
                message = ChatRoomMessageBuilder.createChatRoomCustomMessage(chattingModel.sessionId, likeMsgModel);
                break;
            case MsgType.MT_LIVECHAT_GIFT:
                CustomGiftMsgModel giftModel = new CustomGiftMsgModel();
                giftModel.user = buildSelfUserInfo();
                message = ChatRoomMessageBuilder.createChatRoomCustomMessage(chattingModel.sessionId, giftModel);
                break;
            case MsgType.MT_LIVECHAT_HOST_WARN:
                CustomWarnMsgModel warnModel = new CustomWarnMsgModel();
                warnModel.user = buildSelfUserInfo();
                message = ChatRoomMessageBuilder.createChatRoomCustomMessage(chattingModel.sessionId, warnModel);
                break;
            case MsgType.MT_LIVECHAT_BANNED:
                CustomMuteMsgModel muteModel = new CustomMuteMsgModel();
                muteModel.user = buildSelfUserInfo();
                message = ChatRoomMessageBuilder.createChatRoomCustomMessage(chattingModel.sessionId, muteModel);
                break;
            case MsgType.MT_LIVECHAT_REMOVE_BAN:
                CustomUnMuteMsgModel unMuteModel = new CustomUnMuteMsgModel();
                unMuteModel.user = buildSelfUserInfo();
                message = ChatRoomMessageBuilder.createChatRoomCustomMessage(chattingModel.sessionId, unMuteModel);
                break;
            case MsgType.MT_LIVECHAT_LIKE_IN_ROOM:
                CustomFirstLikeMsgModel firstLikeMsgModel = new CustomFirstLikeMsgModel();
                firstLikeMsgModel.user = buildSelfUserInfo();
                message = ChatRoomMessageBuilder.createChatRoomCustomMessage(chattingModel.sessionId, firstLikeMsgModel);
                break;
            case MsgType.MT_LIVECHAT_SHARED_IN_ROOM:
                CustomShareInRoomMsgModel shareInRoomMsgModel = new CustomShareInRoomMsgModel();
                shareInRoomMsgModel.user = buildSelfUserInfo();
                message = ChatRoomMessageBuilder.createChatRoomCustomMessage(chattingModel.sessionId, shareInRoomMsgModel);
                break;
            case MsgType.MT_TEXT:
            default:
                message = ChatRoomMessageBuilder.createChatRoomTextMessage(chattingModel.sessionId, chattingModel.msgContent);
                break;
        }
        // Every outgoing message carries the sender level, which fromChatRoomMessage on the
        // receiving side reads back from the "level" key.
        message.setRemoteExtension(buildRemoteExtension());
        return message;
    }

    /**
     * Reads the UserInfo singleton on each call, so the name and avatar in a message are whatever
     * is current when it is built.
     */
    private static UserInfoModel buildSelfUserInfo() {
        return new UserInfoModel(UserInfo.getInstance().getUid(), UserInfo.getInstance().getUserInfoModel().getName(), UserInfo.getInstance().getUserInfoModel().getAvatar());
    }

    /**
     * A new map with a single "level" key; fromChatRoomMessage casts this value back to int, so it
     * must stay an integer.
     */
    public static Map<String, Object> buildRemoteExtension() {
        Map<String, Object> map = new HashMap<>();
        map.put("level", UserInfo.getInstance().getUserInfoModel().level);
        return map;
    }

    /**
     * Returns null only when a custom message has no attachment, either from the SDK or from
     * parsing its raw string; callers must handle that. Every other message yields a model whose
     * msgType, content and extra depend on the SDK type, and whose level falls back to local
     * caches.
     */
    public static ChattingModel fromChatRoomMessage(ChatRoomMessage message) {
        final ChattingModel chattingModel = new ChattingModel();
        chattingModel.msgUUId = message.getUuid();
        chattingModel.sessionId = message.getSessionId();
        chattingModel.sessionType = (short) message.getSessionType().getValue();
        chattingModel.msgTimestamp = message.getTime();
        chattingModel.toId = message.getSessionId();
        chattingModel.fromId = message.getFromAccount();

        // The message's own remote extension wins; the sender extension from the chat-room
        // extension is used only when the message has none.
        Map<String, Object> remoteExtension = message.getRemoteExtension();
        if (message.getChatRoomMessageExtension() != null) {
            chattingModel.fromAvatar = message.getChatRoomMessageExtension().getSenderAvatar();
            chattingModel.fromNickName = message.getChatRoomMessageExtension().getSenderNick();
            if (remoteExtension == null) {
                remoteExtension = message.getChatRoomMessageExtension().getSenderExtension();
            }
        }
        if (remoteExtension != null && remoteExtension.containsKey("level")) {
            chattingModel.userLevel = (int) remoteExtension.get("level");
        }

        // Default content; the join, share, follow, danmuku and warn paths overwrite it with fixed
        // or attachment text.
        chattingModel.msgContent = message.getContent();
        CustomBaseMsgModel customAttach = null;
        switch (message.getMsgType()) {
            // Media types get their own MsgType, while file, avchat, tip, robot and undef all fall
            // back to MT_TEXT and render as plain content.
            case text:
                chattingModel.msgType = MsgType.MT_TEXT;
                break;
            case image:
                chattingModel.msgType = MsgType.MT_IMG;
                break;
            case audio:
                chattingModel.msgType = MsgType.MT_AUDIO;
                break;
            case location:
                chattingModel.msgType = MsgType.MT_MAP;
                break;
            case video:
                chattingModel.msgType = 5;
                break;
            case file:
            case avchat:
            case tip:
            case robot:
            case undef:
                chattingModel.msgType = MsgType.MT_TEXT;
                break;
            case custom:
                // The SDK may already hold a parsed attachment. When it does not but a raw string
                // exists, parseAttachment decodes the JSON and, for warnings, also writes the
                // reason into chattingModel.msgContent.
                CustomBaseMsgModel attachment = (CustomBaseMsgModel) message.getAttachment();
                if (attachment == null && !TextUtils.isEmpty(message.getAttachStr())) {
                    attachment = parseAttachment(message, chattingModel);
                }
                // Attachment user data only fills sender fields the message left empty, so values
                // from the SDK extension take priority, except where a branch below sets the
                // nickname outright.
                if (attachment != null && attachment.user != null) {
                    if (TextUtils.isEmpty(chattingModel.fromId)) chattingModel.fromId = attachment.user.uid;
                    if (TextUtils.isEmpty(chattingModel.fromNickName))
                        chattingModel.fromNickName = attachment.user.name;
                    if (TextUtils.isEmpty(chattingModel.fromAvatar))
                        chattingModel.fromAvatar = attachment.user.avatar;
                    // A join always takes the attachment's name and a fixed "coming" text, adds a
                    // copy of the user to the local viewer list, sets the online count from the
                    // attachment total, and posts 0 to "live_watcher_update" so the watcher view
                    // refreshes. The cast holds because parseAttachment creates
                    // CustomUserJoinMsgModel for this type.
                    if (attachment.getType() == CustomAttachmentType.TYPE_USER_JOIN) {
                        chattingModel.msgType = MsgType.MT_LIVECHAT_ENTER;
                        chattingModel.fromNickName = attachment.user.name;
                        chattingModel.msgContent = AppInfo.getAppContext().getString(R.string.live_coming);
                        // 更新在列表本地
                        UserInfoModel user = new UserInfoModel();
                        user.copyModel(attachment.user);
                        LiveDataManager.getInstance().addUser(user);
                        CustomUserJoinMsgModel customUserJoinMsgModel = (CustomUserJoinMsgModel) attachment;
                        LiveDataManager.getInstance().setOnlineCount(customUserJoinMsgModel.total);
                        LiveEventBus.get("live_watcher_update").post(0);
                    } else if (attachment.getType() == CustomAttachmentType.TYPE_USER_LEAVE) {
                        // 移除本地用户列表中该用户
                        chattingModel.msgType = MsgType.MT_LIVECHAT_LEAVE;
                        // Mirrors the join path: removes a copy of the user from the local list
                        // and sets the online count from the leave message's total.
                        UserInfoModel user = new UserInfoModel();
                        user.copyModel(attachment.user);
                        LiveDataManager.getInstance().removeUser(user);
                        LiveDataManager.getInstance().setOnlineCount(((CustomUserLeaveMsgModel) attachment).total);
                        LiveEventBus.get("live_watcher_update").post(0);
                    } else if (attachment.getType() == CustomAttachmentType.TYPE_FIRST_LIKE) {
                        chattingModel.msgType = MsgType.MT_LIVECHAT_LIKE_IN_ROOM;
                    } else if (attachment.getType() == CustomAttachmentType.TYPE_LIKE) {
                        chattingModel.msgType = MsgType.MT_LIVECHAT_LIKED;
                    } else if (attachment.getType() == CustomAttachmentType.TYPE_GIFT) {
                        chattingModel.msgType = MsgType.MT_LIVECHAT_GIFT;
                    } else if (attachment.getType() == CustomAttachmentType.TYPE_USER_MUTE) {
                        chattingModel.msgType = MsgType.MT_LIVECHAT_BANNED;
                    } else if (attachment.getType() == CustomAttachmentType.TYPE_USER_UNMUTE) {
                        chattingModel.msgType = MsgType.MT_LIVECHAT_REMOVE_BAN;
                    } else if (attachment.getType() == CustomAttachmentType.TYPE_LIVE_WARN) {
                        chattingModel.msgType = MsgType.MT_LIVECHAT_HOST_WARN;
                    } else if (attachment.getType() == CustomAttachmentType.TYPE_LIVE_ATTENTION) {
                        chattingModel.msgType = MsgType.MT_LIVECHAT_FOLLOW_IN_ROOM;
                        chattingModel.msgContent = AppInfo.getAppContext().getString(R.string.live_following);
                    } else if (attachment.getType() == CustomAttachmentType.TYPE_LIVE_SHARE_IN_ROOM) {
                        chattingModel.msgType = MsgType.MT_LIVECHAT_SHARED_IN_ROOM;
                        chattingModel.fromNickName = attachment.user.name;
                        chattingModel.msgContent = AppInfo.getAppContext().getString(R.string.live_shared);
                    } else if (attachment.getType() == CustomAttachmentType.TYPE_LIVE_DANMUKU) {
                        chattingModel.msgType = MsgType.MT_LIVECHAT_BULLETSCREEN;
                        chattingModel.msgContent = ((CustomDanmukuMsgModel) attachment).text;
                    }
                    // The whole attachment is stored as the extra so renderers can read
                    // type-specific fields such as gift data or danmuku text.
                    chattingModel.setMsgExtra(attachment);
                    LogUtils.log("CustomMsg: msgType=" + chattingModel.msgType + ", customAttach:" + attachment.toString() + ", content: " + chattingModel.msgContent);
                } else if (attachment != null) {
                    // Attachments without a user reach this branch; only the three PK types are
                    // mapped, and any other userless type returns a model with msgType left as it
                    // was.
                    if (attachment.getType() == CustomAttachmentType.TYPE_LIVE_PK_START) {
                        chattingModel.msgType = MsgType.MT_LIVE_PK_START;
                        chattingModel.setMsgExtra(attachment);
                    } else if (attachment.getType() == CustomAttachmentType.TYPE_LIVE_PK_UPDATE) {
                        chattingModel.msgType = MsgType.MT_LIVE_PK_PROGRESS;
                        chattingModel.setMsgExtra(attachment);
                    } else if (attachment.getType() == CustomAttachmentType.TYPE_LIVE_PK_END) {
                        chattingModel.msgType = MsgType.MT_LIVE_PK_END;
                        chattingModel.setMsgExtra(attachment);
                    }
                } else {
                    // A custom message with no usable attachment is dropped by returning null
                    // rather than shown as empty text.
                    LogUtils.log("CustomMsg: attachment is null");
                    return null;
                }
                break;
            case notification:
                // Room notifications are mapped only for mute add and remove. The operator becomes
                // the sender; a missing operator nickname becomes the current user's name when the
                // operator uid matches it, ignoring case, or the anchor label otherwise.
                ChatRoomNotificationAttachment notificationAttachment = (ChatRoomNotificationAttachment) message.getAttachment();
                if (notificationAttachment != null) {
                    if (notificationAttachment.getType() == NotificationType.ChatRoomMemberMuteAdd) {
                        chattingModel.msgType = MsgType.MT_LIVECHAT_BANNED;
                        customAttach = new CustomMuteMsgModel();
                    } else if (notificationAttachment.getType() == NotificationType.ChatRoomMemberMuteRemove) {
                        chattingModel.msgType = MsgType.MT_LIVECHAT_REMOVE_BAN;
                        customAttach = new CustomUnMuteMsgModel();
                    }
                    chattingModel.fromId = notificationAttachment.getOperator();
                    chattingModel.fromNickName = notificationAttachment.getOperatorNick();
                    if (chattingModel.fromNickName == null) {
                        if (chattingModel.fromId != null && chattingModel.fromId.equalsIgnoreCase(UserInfo.getInstance().getUid())) {
                            chattingModel.fromNickName = UserInfo.getInstance().getUserInfoModel().getName();
                        } else {
                            chattingModel.fromNickName = AppInfo.getAppContext().getString(R.string.anchor);
                        }
                    }
                    // The target user is read from the extension's "user" map as uid, name and
                    // avatar strings; any failure here, such as a missing key or another map type,
                    // is caught and printed, leaving the attachment without a user.
                    Map<String, Object> extension = notificationAttachment.getExtension();
                    if (extension != null) {
                        try {
                            Object target = extension.get("user");
                            HashMap<String, String> user = (HashMap<String, String>) target;
                            String uid = user.get("uid");
                            String name = user.get("name");
                            String avatar = user.get("avatar");
                            customAttach.user = new UserInfoModel(uid, name, avatar);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    chattingModel.setMsgExtra(customAttach);
                }
                break;
        }
        // 消息未带等级时, 使用本地缓存的等级
        if (chattingModel.userLevel <= 0) {
            // Level falls back in order: the message's "level", then CommonMethod's per-account
            // value, then LiveDataManager's cache. Only values above 0 count as known.
            chattingModel.userLevel = CommonMethod.getUserLevel(message.getFromAccount());
        }
        // A positive level, from the message or CommonMethod, is saved for the account, so a later
        // message without a level can reuse it. For example, a message with level 12 stores 12,
        // and the next levelless message from that account gets 12 here if CommonMethod returns 0.
        if (chattingModel.userLevel <= 0) {
            chattingModel.userLevel = LiveDataManager.getInstance().getUserLevel(message.getFromAccount());
        } else {
            LiveDataManager.getInstance().saveUserLevel(message.getFromAccount(), chattingModel.userLevel);
        }
        LogUtils.log("RecvMsg: msgType=" + chattingModel.msgType + ", msgContent:" + chattingModel.msgContent);
        return chattingModel;
    }

    /**
     * Expects JSON like {"type": int, "data": {...}}; a missing type reads as 0 and a missing data
     * object as null. Any JSON or parsing error is caught and printed, and the model built so far
     * is returned, possibly null or without its user.
     */
    private static CustomBaseMsgModel parseAttachment(ChatRoomMessage message, ChattingModel chattingModel) {
        String customAttach = message.getAttachStr();
        CustomBaseMsgModel msgModel = null;
        UserInfoModel user = null;
        try {
            JSONObject jsonAttach = new JSONObject(customAttach);
            int type = jsonAttach.has("type") ? jsonAttach.getInt("type") : 0;
            JSONObject jData = jsonAttach.has("data") ? jsonAttach.getJSONObject("data") : null;
            // getString also returns a nested "user" object as JSON text, so Gson can parse either
            // form into UserInfoModel.
            if (jData != null && jData.has("user")) {
                String jUser = jData.getString("user");
                if (jUser != null) {
                    user = AppInfo.getGson().fromJson(jUser, UserInfoModel.class);
                }
            }
            // Join and leave carry the room's online total, which fromChatRoomMessage writes to
            // LiveDataManager.
            if (type == CustomAttachmentType.TYPE_USER_JOIN) {
                msgModel = new CustomUserJoinMsgModel();
                if (jData != null && jData.has("total")) {
                    int total = jData.getInt("total");
                    ((CustomUserJoinMsgModel) msgModel).total = total;
                }
            } else if (type == CustomAttachmentType.TYPE_USER_LEAVE) {
                msgModel = new CustomUserLeaveMsgModel();
                if (jData != null && jData.has("total")) {
                    int total = jData.getInt("total");
                    ((CustomUserLeaveMsgModel) msgModel).total = total;
                }
            } else if (type == CustomAttachmentType.TYPE_FIRST_LIKE) {
                msgModel = new CustomFirstLikeMsgModel();
            } else if (type == CustomAttachmentType.TYPE_LIKE) {
                msgModel = new CustomLikeMsgModel();
            } else if (type == CustomAttachmentType.TYPE_GIFT) {
                // Gift and PK payloads are decoded by CustomMsgParser, which may receive a null
                // data object when "data" is absent.
                msgModel = CustomMsgParser.parseGiftMsg(jData);
            } else if (type == CustomAttachmentType.TYPE_USER_MUTE) {
                msgModel = new CustomMuteMsgModel();
            } else if (type == CustomAttachmentType.TYPE_USER_UNMUTE) {
                msgModel = new CustomUnMuteMsgModel();
            } else if (type == CustomAttachmentType.TYPE_LIVE_WARN) {
                // An empty or missing reason falls back to the interrupted-live text. This is the
                // only branch that also writes into the passed chattingModel, which is why it
                // takes a null check.
                msgModel = new CustomWarnMsgModel();
                String warnContent = null;
                if (jData != null && jData.has("reason")) {
                    warnContent = jData.getString("reason");
                }
                if (TextUtils.isEmpty(warnContent)) {
                    warnContent = AppInfo.getAppContext().getResources().getString(R.string.liveVideo_livingView_tips_interrupted);
                }
                ((CustomWarnMsgModel) msgModel).reason = warnContent;
                if (chattingModel != null) {
                    chattingModel.msgContent = warnContent;
                }
            } else if (type == CustomAttachmentType.TYPE_LIVE_ATTENTION) {
                msgModel = new CustomAttentionMsgModel();
            } else if (type == CustomAttachmentType.TYPE_LIVE_SHARE_IN_ROOM) {
                msgModel = new CustomShareInRoomMsgModel();
            } else if (type == CustomAttachmentType.TYPE_LIVE_DANMUKU) {
                msgModel = new CustomDanmukuMsgModel();
                if (jData != null && jData.has("text")) {
                    String textMsg = jData.getString("text");
                    ((CustomDanmukuMsgModel) msgModel).text = textMsg;
                }
            } else if (type == CustomAttachmentType.TYPE_LIVE_PK_START) {
                msgModel = CustomMsgParser.parseLivePkStart(jData);
            } else if (type == CustomAttachmentType.TYPE_LIVE_PK_UPDATE) {
                msgModel = CustomMsgParser.parseLivePkUpdate(jData);
            } else if (type == CustomAttachmentType.TYPE_LIVE_PK_END) {
                msgModel = CustomMsgParser.parseLivePkEnd(jData);
            }
            // The user is applied after the type switch so every parsed type gets it. A null user
            // here sends the message down the userless, PK-only branch in fromChatRoomMessage.
            if (msgModel != null) {
                msgModel.user = user;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgModel;
    }

    public static ChattingModel createChattingModel(String sessionId, short sessionType, short msgType,
                                                    String msgContent) {
        // Same as the full overload with no extra data attached.
        return createChattingModel(sessionId, sessionType, msgType, msgContent, null);
    }

    public static ChattingModel createChattingModel(String sessionId, short sessionType, short msgType,
                                                    String msgContent, Object msgExtra) {
        // Sender fields and level come from the current user, so a locally echoed message shows
        // the sender's own name, avatar and level. toId is set to the session id because room
        // messages address the room.
        ChattingModel chattingModel = new ChattingModel();
        chattingModel.fromId = UserInfo.getInstance().getUid();
        chattingModel.fromNickName = UserInfo.getInstance().getUserInfoModel().getName();
        chattingModel.fromAvatar = UserInfo.getInstance().getUserInfoModel().getAvatar();
        chattingModel.toId = sessionId;
        chattingModel.sessionId = sessionId;
        chattingModel.sessionType = sessionType;
        chattingModel.msgContent = msgContent;
        chattingModel.msgType = msgType;
        chattingModel.userLevel = UserInfo.getInstance().getUserInfoModel().level;
        if (msgExtra != null) {
            chattingModel.setMsgExtra(msgExtra);
        }
        LogUtils.log("sessionId0 = " + sessionId + " -- sessionType0 = " + sessionType + " -- msgType0 = " + msgType
                + " -- msgContent0 = " + msgContent);
        return chattingModel;
    }

    public static void sendLikeThrottled() {
        try {
            // Like events less than 0.5 s apart are dropped. For example, with the last like at
            // 10,000 ms, a call at 10,300 gives 0.3 s and returns, while one at 10,600 gives 0.6
            // s, sends, and stores 10,600.
            double interval = 0.5;
            if (lastLikeTime.get() != 0) {
                double interval2 = (System.currentTimeMillis() - lastLikeTime.get()) / (double) 1000;
                // A negative interval, from a clock moved backwards, fails the second test, so the
                // like is sent and the timestamp resets.
                if (interval2 < interval && interval2 >= 0) {
                    return;
                }
            }
            lastLikeTime.set(System.currentTimeMillis());
            ChattingModel likeMsg = ChatUtils.createChattingModel(LiveDataManager.getInstance().getRoomId(), LiveDataManager.getInstance().getSessionType(),
                    MsgType.MT_LIVECHAT_LIKED, "LiveLike");
            // Unlike the first like, throttled likes are not posted to the local bus; any
            // exception in building or sending is caught and printed.
            ChatManager.getInstance().sendChatMessage(likeMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendFirstLike() {
        // Sent to the room and then posted locally, so the sender's own chat shows the first like
        // at once.
        ChattingModel chattingModel = ChatUtils.createChattingModel(LiveDataManager.getInstance().getRoomId(), LiveDataManager.getInstance().getSessionType(), MsgType.MT_LIVECHAT_LIKE_IN_ROOM, "LiveLike");
        ChatManager.getInstance().sendChatMessage(chattingModel);
        // 收到自己发的消息
        postReceiveMsg(chattingModel);
    }

    public static void sendShareInRoom() {
        // The localized "shared" text sits only in the local echo, because toChatRoomMessage sends
        // custom types without content and receivers fill in their own text.
        ChattingModel shareInroom = ChatUtils.createChattingModel(LiveDataManager.getInstance().getRoomId(), LiveDataManager.getInstance().getSessionType(),
                MsgType.MT_LIVECHAT_SHARED_IN_ROOM,
                AppInfo.getAppContext().getResources().getString(R.string.live_shared)
        );
        ChatManager.getInstance().sendChatMessage(shareInroom);
        // 收到自己发的消息
        postReceiveMsg(shareInroom);
    }

    private static void postReceiveMsg(ChattingModel shareInroom) {
        // The one publish point for locally shown messages; every local echo and reminder goes
        // through this channel.
        LiveEventBus.get("live_receive_msg").post(shareInroom);
    }

    /**
     * 聊天提醒
     */
    public static void sendChatRemind() {
        // Reminders are posted locally only and never sent to the room.
        ChattingModel model = ChatUtils.createChattingModel(LiveDataManager.getInstance().getRoomId(), LiveDataManager.getInstance().getSessionType(), MsgType.MT_LIVECHAT_TALK_REMIND, AppInfo.getAppContext().getString(R.string.live_chat_remind));
        postReceiveMsg(model);
        LogUtils.log("聊天提醒");
    }

    /**
     * 关注提醒
     */
    public static void sendAttentionRemind() {
        ChattingModel model = ChatUtils.createChattingModel(LiveDataManager.getInstance().getRoomId(), LiveDataManager.getInstance().getSessionType(), MsgType.MT_LIVECHAT_ATTENTION_REMIND, AppInfo.getAppContext().getString(R.string.live_attention_remind));
        postReceiveMsg(model);
        LogUtils.log("关注提醒");
    }

    /**
     * 在本地显示文本消息
     */
    public static void postLocalText(String content) {
        // Builds an ordinary text model and shows it locally without sending it to the room.
        ChattingModel chattingModel = ChatUtils.createChattingModel(LiveDataManager.getInstance().getRoomId(), LiveDataManager.getInstance().getSessionType(), MsgType.MT_TEXT, content);
        // 仅本地刷新, 不发送
        postReceiveMsg(chattingModel);
    }

    public static void sendText(String content) {
        // Same as sendTextWithListener with no callback.
        sendTextWithListener(content, null);
    }

    public static void sendTextWithListener(String content, SendMsgListener listener) {
        LogUtils.log(" control sendText");
        // Empty content shows a toast and reports failure, without tracking or sending anything.
        if (!StringUtils.isNotEmpty(content)) {
            ToastUtils.showToast(R.string.chat_send_alert);
            if (listener != null) {
                listener.onSendFailed();
            }
            return;
        }
        // Tracks the click with the LiveDataManager user's uid before the message is built.
        TrackUtils.trackLiveSpeakClick(LiveDataManager.getInstance().getUser().uid);
        ChattingModel chattingModel = ChatUtils.createChattingModel(LiveDataManager.getInstance().getRoomId(), LiveDataManager.getInstance().getSessionType(), MsgType.MT_TEXT, content);
        ChatManager.getInstance().sendChatMessage(chattingModel);
        // 自己发送给自己
        postReceiveMsg(chattingModel);
        // Success is reported right after sendChatMessage and the local echo, without any send
        // result being checked.
        if (listener != null) {
            listener.onSendSuccess();
        }
    }

    /**
     * A null or empty input gives a new empty list. Null entries are skipped, and conversion
     * happens before the optional reversal, so [A, B, C] with isReverse gives [C, B, A].
     */
    public static List<CustomNotificationMsgModel> convertMessages(List<IMMessage> imMessageList, boolean isReverse) {
        final List<CustomNotificationMsgModel> customList = new ArrayList<>();
        if (com.zenrinex.xiaogege.framework.utils.Method.isListEmpty(imMessageList)) {
            return customList;
        }
        for (IMMessage imMessage : imMessageList) {
            if (imMessage != null) {
                CustomNotificationMsgModel customMessage = ChatUtils.convertMessage(imMessage);
                if (customMessage != null) {
                    customList.add(customMessage);
                }
            }
        }
        if (isReverse) {
            Collections.reverse(customList);
        }
        return customList;
    }

    public static CustomNotificationMsgModel convertMessage(IMMessage imMessage) {
        if (imMessage == null) {
            return null;
        }
        // Time is formatted with a new SimpleDateFormat on each call, in the device's default time
        // zone.
        CustomNotificationMsgModel customMessage = new CustomNotificationMsgModel();
        customMessage.sessionId = imMessage.getSessionId();
        customMessage.timeInMillis = imMessage.getTime();
        /** YYYY-MM-DD HH:MM:SS*/
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(customMessage.timeInMillis);
        customMessage.strTime = simpleDateFormat.format(date);
        // Text and image messages keep their plain content; every other type is read as a
        // notification attachment, which may leave content and click fields null.
        if (imMessage.getMsgType() == MsgTypeEnum.text) {
            customMessage.content = imMessage.getContent();
        } else if (imMessage.getMsgType() == MsgTypeEnum.image) {
            customMessage.content = imMessage.getContent();
        } else {
            // 获取自定义的通知消息内容
            String attachStr = imMessage.getAttachStr();
            CustomNotificationMsgModel temp = parseNotificationAttachment(attachStr);
            if (temp != null) {
                customMessage.content = temp.content;
                customMessage.click_content = temp.click_content;
                customMessage.click_url = temp.click_url;
            }
        }
        return customMessage;
    }

    public static CustomNotificationMsgModel parseNotificationAttachment(String attachStr) {
        // Always returns a non-null model. Its fields stay null unless the attachment is the
        // notification type with matching keys in "data"; malformed JSON is caught and printed,
        // and the empty model is still returned.
        CustomNotificationMsgModel temp = new CustomNotificationMsgModel();
        if (!TextUtils.isEmpty(attachStr)) {
            try {
                JSONObject jsonAttach = new JSONObject(attachStr);
                int type = jsonAttach.has("type") ? jsonAttach.getInt("type") : 0;
                if (type == CustomAttachmentType.TYPE_NOTIFICATION_MSG) {
                    // 通知解析
                    JSONObject jData = jsonAttach.has("data") ? jsonAttach.getJSONObject("data") : null;
                    if (jData != null) {
                        if (jData.has("content")) {
                            temp.content = jData.getString("content");
                        }
                        if (jData.has("click_content")) {
                            temp.click_content = jData.getString("click_content");
                        }
                        if (jData.has("click_url")) {
                            temp.click_url = jData.getString("click_url");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return temp;
    }
}
