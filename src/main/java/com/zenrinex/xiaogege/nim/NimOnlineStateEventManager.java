/*
 * Turns IM SDK callbacks into app actions and LiveEventBus posts, and publishes this account's
 * live-room state as a custom event. init registers the auth, network, login-sync, other-client
 * and custom-event observers once, guarded by the initialized flag. Message and system-message
 * observers are added once, guarded by their own flags. Chat-room observers are static final
 * instances, so observeChatRoom can register them and later remove the same objects. Subscribed
 * online-state events go from eventObserver through NimEventFilter to cacheOnlineStates, which
 * uses pickOnlineState and describeOnlineState to log each publisher's best online client.
 */
package com.zenrinex.xiaogege.nim;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.framework.utils.LogUtils;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.chat.ChatManager;
import com.zenrinex.xiaogege.chat.ChatUtils;
import com.zenrinex.xiaogege.framework.manager.BroadcastReceiverListener;
import com.zenrinex.xiaogege.framework.manager.BroadcastReceiverManager;
import com.zenrinex.xiaogege.framework.utils.NetUtil;
import com.zenrinex.xiaogege.log.TrackUtils;
import com.zenrinex.xiaogege.manager.LiveFloatManager;
import com.zenrinex.xiaogege.model.ChattingModel;
import com.zenrinex.xiaogege.model.CustomNotificationMsgModel;
import com.zenrinex.xiaogege.model.LiveRoomCloseModel;
import com.zenrinex.xiaogege.utils.CommonMethod;
import com.zenrinex.xiaogege.utils.LoginUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.event.EventSubscribeService;
import com.netease.nimlib.sdk.event.model.Event;
import com.netease.nimlib.sdk.event.model.NimOnlineStateEvent;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Sets up the process-wide IM SDK observers. Message and system-message observers are added on
 * the first LOGINED status, or in init when the SDK has already logged in.
 */
public class NimOnlineStateEventManager {
    /**
     * Set only after every registration in init has run, so a later init call returns without
     * adding duplicate observers.
     */
    private static boolean initialized = false;

    public static void init() {
        if (initialized) {
            return;
        }
        // Custom events, online status, network, login sync and other clients are registered
        // first; message observers depend on the login status checked next.
        observeOnlineEvents(true);
        observeOnlineStatus();
        observeNetworkChange();
        observeLoginSync(true);
        observeOtherClients();
        // If the SDK is already LOGINED here, message observers are added now rather than waiting
        // for a LOGINED status event; the registration flags turn a later LOGINED event into a
        // no-op.
        if (isLoggedIn()) {
            observeMessages();
            observeSystemMessages();
        }

        initialized = true;
    }

    private static void observeOtherClients() {
        // Only logs the other logged-in clients; a null or empty list is dropped before any
        // element is read.
        Observer<List<OnlineClient>> clientsObserver = new Observer<List<OnlineClient>>() {
            @Override
            public void onEvent(List<OnlineClient> clients) {
                LogUtils.logWithTag("NIM", "clientsObserver.onEvent: " + clients);
                if (clients == null || clients.size() == 0) {
                    return;
                }
                OnlineClient client = clients.get(0);

                LogUtils.logWithTag("NIM", "OnlineClient count=" + clients.size());
                client.getClientType();
            }
        };
        NIMSDK.getAuthServiceObserve().observeOtherClients(clientsObserver,
                true);
    }

    private static void observeOnlineStatus() {
        // Kick and forbidden statuses log the user out with a reason string, and a LOGINED status
        // adds the message observers; other statuses are only logged.
        NIMSDK.getAuthServiceObserve().observeOnlineStatus(
                new Observer<StatusCode>() {
                    @Override
                    public void onEvent(StatusCode statusCode) {
                        LogUtils.logWithTag("NIM", "observeOnlineStatus statusCode=" + statusCode);
                        LogUtils.logWithTag("NIM", "getLoginStatusCode=" + getLoginStatus());
                        // Both kick statuses show the same duplicate-login text, while FORBIDDEN
                        // shows the account-abnormal text.
                        if (statusCode == StatusCode.KICKOUT ||statusCode == StatusCode.KICK_BY_OTHER_CLIENT) {
                            LoginUtils.logoutAndOpenFirstPage(AppInfo.getAppContext().getString(R.string.account_duplicate_login));
                        } else if (statusCode == StatusCode.FORBIDDEN) {
                            LoginUtils.logoutAndOpenFirstPage(AppInfo.getAppContext().getString(R.string.account_abnormal));
                        }
                        // LOGINED can arrive again after reconnects, and the
                        // msgObserversRegistered and systemObserversRegistered flags stop
                        // observers from being added a second time.
                        if (statusCode == StatusCode.LOGINED) {
                            LogUtils.log("登录成功");
                            observeMessages();
                            observeSystemMessages();
                        }
                    }
                }, true);
    }

    /**
     * Becomes true after all five message-service observers are registered.
     */
    private static boolean msgObserversRegistered = false;

    /**
     * Synchronized because init and the LOGINED status callback can both call this, and the flag
     * check and flag set must not interleave.
     */
    private static synchronized void observeMessages() {
        if (msgObserversRegistered) {
            return;
        }
        NIMSDK.getMsgServiceObserve().observeReceiveMessage(new Observer<List<IMMessage>>() {
            @Override
            public void onEvent(List<IMMessage> messages) {
                // A null batch is ignored and null entries inside a batch are skipped, so one bad
                // entry does not drop the rest of the batch.
                if (messages == null) {
                    return;
                }
                for (IMMessage message : messages) {
                    if (message == null) {
                        continue;
                    }
                    LogUtils.logWithTag("NIM", "ReceivePrivateMessage: [uuid:" +
                            message.getUuid() + ", getSessionId:" +
                            message.getSessionId() + ", getSessionType:" +
                            message.getSessionType() + ", Content:" +
                            message.getContent() + ", getTime:"+
                            message.getTime() +", fromAccount:"+
                            message.getFromAccount()+", getAttachStr:"+
                            message.getAttachStr()+", getPushContent:"+
                            message.getPushContent()+", type:"+
                            message.getMsgType().name()+", getStatus:"+
                            message.getStatus().name()+", getDirect:"+
                            message.getDirect().name()+", FromNick:"+
                            message.getFromNick()+"]");

                    String account = message.getSessionId();
                    // Messages whose session id CommonMethod treats as special are converted to a
                    // notification model and posted to "notification_msg_received"; every other
                    // message goes to "chat_msg_received" as the raw IMMessage.
                    if (CommonMethod.isSpecialAccount(account)) {
                        // 特殊通知消息
                        CustomNotificationMsgModel model = ChatUtils.convertMessage(message);
                        LiveEventBus.get("notification_msg_received").post(model);
                    } else {
                        // 单聊消息
                        LiveEventBus.get("chat_msg_received").post(message);
                        // Each ordinary chat message is tracked with type 100 and its uuid, which
                        // keeps it apart from the custom-notification types tracked by
                        // NimPushMsgUtils.
                        TrackUtils.trackPushReceived(100, message.getUuid());
                    }
                }
            }
        }, true);

        // 监听消息状态
        NIMSDK.getMsgServiceObserve().observeMsgStatus(new Observer<IMMessage>() {
            @Override
            public void onEvent(IMMessage message) {
                if (message == null) {
                    return;
                }
                LogUtils.logWithTag("NIM", "MsgStatusChange: [uuid:" +
                        message.getUuid() + ", getSessionId:" +
                        message.getSessionId() + ", getSessionType:" +
                        message.getSessionType() + ", Content:" +
                        message.getContent() + ", getTime:"+
                        message.getTime() +", fromAccount:"+
                        message.getFromAccount()+", getAttachStr:"+
                        message.getAttachStr()+", getPushContent:"+
                        message.getPushContent()+", type:"+
                        message.getMsgType().name()+", getStatus:"+
                        message.getStatus().name()+", getAttachStatus:"+
                        message.getAttachStatus().name()+", getDirect:"+
                        message.getDirect().name()+", FromNick:"+
                        message.getFromNick()+"]");

                // Status changes for sent and received messages are forwarded unchanged, so
                // subscribers read the new status from the IMMessage itself.
                LiveEventBus.get("chat_msg_state_update").post(message);
            }
        }, true);

        NIMSDK.getMsgServiceObserve().observeAttachmentProgress(new Observer<AttachmentProgress>() {
            @Override
            public void onEvent(AttachmentProgress progress) {
                if (progress == null) {
                    return;
                }
                LogUtils.logWithTag("NIM", "observeAttachmentProgress uuid: " +
                        progress.getUuid() + ", transferred: " +
                        progress.getTransferred() + ", total: " +
                        progress.getTotal());
                // Progress is posted as the raw SDK object; subscribers match it to a message by
                // uuid and compute a fraction from transferred and total.
                LiveEventBus.get("chat_msg_attach_state_update").post(progress);
            }
        }, true);

        NIMSDK.getMsgServiceObserve().observeMessageReceipt(new Observer<List<MessageReceipt>>() {
            @Override
            public void onEvent(List<MessageReceipt> receipts) {
                if (receipts == null) {
                    return;
                }
                // Each receipt in a batch is posted on its own, so subscribers receive one event
                // per session rather than one list.
                for (MessageReceipt receipt : receipts) {
                    LogUtils.logWithTag("NIM", "observeMessageReceipt sessionId: " +
                            receipt.getSessionId() + ", time: " +
                            receipt.getTime());
                    LiveEventBus.get("chat_msg_recv_receipt").post(receipt);
                }
            }
        }, true);

        NIMSDK.getMsgServiceObserve().observeCustomNotification(new Observer<CustomNotification>() {
            @Override
            public void onEvent(CustomNotification notification) {
                // The raw notification is handed over as received, including null.
                NimPushMsgUtils.handleCustomNotification(notification);
            }
        }, true);

        // Set only after all five observers have been added.
        msgObserversRegistered = true;
    }

    private static boolean systemObserversRegistered = false;
    /**
     * System messages are only logged, and the unread-count observer does nothing with its value.
     */
    private static void observeSystemMessages() {

        if (systemObserversRegistered) {
            return;
        }
        NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(new Observer<SystemMessage>() {
            @Override
            public void onEvent(SystemMessage message) {
                LogUtils.logWithTag("NIM", "ReceiveSystemMsg: [getAttach:" +
                        message.getAttach() + ", getContent:" +
                        message.getContent() + ", getCustomInfo:" +
                        message.getCustomInfo() + ", getFromAccount:"+
                        message.getFromAccount()+", getTargetId:"+
                        message.getTargetId()+", getAttachObject:"+
                        message.getAttachObject()+", getMessageId:"+
                        message.getMessageId()+", getStatus:"+
                        message.getStatus().name()+", getTime:"+
                        message.getTime()+", getType:"+
                        message.getType().name()+"]");
            }
        }, true);

        NIMClient.getService(SystemMessageObserver.class).observeUnreadCountChange(new Observer<Integer>() {
            @Override
            public void onEvent(Integer integer) {
            }
        }, true);

        systemObserversRegistered = true;
    }

    /**
     * register true adds and false removes the status, kick-out and message observers. Because the
     * same static instances are passed both times, removal matches what was added.
     */
    public static void observeChatRoom(String roomId, boolean register) {
        NIMClient.getService(ChatRoomServiceObserver.class)
                .observeOnlineStatus(roomStatusObserver, register);

        NIMClient.getService(ChatRoomServiceObserver.class)
                .observeKickOutEvent(kickOutObserver, register);

        NIMClient.getService(ChatRoomServiceObserver.class)
                .observeReceiveMessage(roomMessageObserver, register);
    }

    /**
     * 自定义事件类型: this account in a live room (room_id) or in its own live (live_id), state 1
     * in and 0 out. Type 1 is the SDK's own online state.
     */
    private static final int EVENT_TYPE_LIVE_STATE = 100001;

    /**
     * Publishes {"room_id": roomId, "state": 1 or 0} as a live-state event. For example,
     * setOnlineState("88", true) sends {"room_id":"88","state":1}.
     */
    public static void setOnlineState(String roomId, boolean online) {
        publishLiveEvent("room_id", roomId, online);
    }

    /**
     * Same as setOnlineState but keyed by "live_id", for this account's own live.
     */
    public static void publishLiveState(String liveId, boolean living) {
        publishLiveEvent("live_id", liveId, living);
    }

    /**
     * Builds the JSON config and publishes it as an EVENT_TYPE_LIVE_STATE event. A JSONException
     * is only printed, and the event is still published with whatever keys were set before it.
     */
    private static void publishLiveEvent(String key, String id, boolean in) {
        JSONObject config = new JSONObject();
        try {
            config.put(key, id);
            config.put("state", in ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NIMClient.getService(EventSubscribeService.class).publishEvent(new Event(EVENT_TYPE_LIVE_STATE, config.toString()))
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void result) {}

                    @Override
                    public void onException(Throwable throwable) {}

                    @Override
                    public void onFailed(int code) {}
                });
    }

    /**
     * True only when the SDK's current status is exactly LOGINED; any connecting or syncing status
     * counts as not logged in.
     */
    public static boolean isLoggedIn() {
        return getLoginStatus() == StatusCode.LOGINED;
    }

    private static StatusCode getLoginStatus() {
        return NIMClient.getStatus();
    }

    /**
     * 多端同步监听
     */
    private static void observeLoginSync(boolean observe) {
        // Only logs sync progress; any status other than BEGIN_SYNC or SYNC_COMPLETED is logged as
        // "not begin".
        NIMSDK.getAuthServiceObserve().observeLoginSyncDataStatus(new Observer<LoginSyncStatus>() {
            @Override
            public void onEvent(LoginSyncStatus status) {
                if (status == LoginSyncStatus.BEGIN_SYNC) {
                    LogUtils.logWithTag("NIM", "login sync data begin");
                } else if (status == LoginSyncStatus.SYNC_COMPLETED) {
                    LogUtils.logWithTag("NIM", "login sync data completed");
                } else {
                    LogUtils.logWithTag("NIM", "login sync data not begin");
                }
            }
        }, observe);
    }

    /**
     * "网络广播监听"
     */
    private static void observeNetworkChange() {
        // Registered through BroadcastReceiverManager, which delivers the action string and Intent
        // to this listener.
        BroadcastReceiverManager.getInstance().registerReceiver(ConnectivityManager.CONNECTIVITY_ACTION, new BroadcastReceiverListener() {
            @Override
            public void onReceive(String action, Intent intent) {
                if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    NetworkInfo networkInfo = NetUtil.getActiveNetworkInfo();
                    // Only logs when an active network exists and is available; a lost connection
                    // produces no log line.
                    if(networkInfo != null && networkInfo.isAvailable()) {
                        LogUtils.logWithTag("NIM", "BroadcastReceiver CONNECTIVITY_ACTION " + networkInfo.getType() + networkInfo.getTypeName() + networkInfo.getExtraInfo());
                        NIMClient.getStatus();
                    }
                }
            }
        });
    }

    /**
     * "自定义事件"通知监听
     */
    private static Observer<List<Event>> eventObserver = null;

    /**
     * "自定义事件"监听
     */
    private static Observer<List<Event>> getEventObserver() {
        // Created lazily and then reused, so observeOnlineEvents(false) would pass the same
        // instance that was registered.
        if (eventObserver == null) {
            eventObserver = new Observer<List<Event>>() {
                @Override
                public void onEvent(List<Event> eventList) {
                    List<Event> filterEvents = NimEventFilter.getInstance().filterEvents(eventList);
                    // A null result from NimEventFilter drops the whole batch.
                    if (filterEvents == null) {
                        return;
                    }
                    // 过滤出在线状态事件
                    List<Event> onlineStateEvents = new ArrayList<>();
                    Event event = null;
                    for (int i = 0; i < filterEvents.size(); i++) {
                        event = filterEvents.get(i);
                        // Only events that NimOnlineStateEvent recognises as online-state events
                        // are passed on.
                        if (NimOnlineStateEvent.isOnlineStateEvent(event)) {
                            onlineStateEvents.add(event);
                        }
                    }
                    cacheOnlineStates(onlineStateEvents);
                }
            };
        }
        return eventObserver;
    }

    /**
     * 监听"自定义事件"变化
     */
    private static void observeOnlineEvents(boolean observe) {
        // observe true registers the shared eventObserver for changes to subscribed events, and
        // false removes it.
        NIMSDK.getEventSubscribeServiceObserve().observeEventChanged(getEventObserver(), observe);
    }

    /**
     * Returns a map from client type to that client's state, or null for a non online-state event
     * or one with no client list. A listed client whose config cannot be parsed is stored as
     * Online with network Unkown, so it still counts as online in pickOnlineState.
     */
    private static Map<Integer, NimOnlineState> parseOnlineStates(Event event) {
        if (!NimOnlineStateEvent.isOnlineStateEvent(event)) {
            return null;
        }

        List<Integer> clientTypes = NimOnlineStateEvent.getOnlineClients(event);
        if (clientTypes == null) {
            return null;
        }
        Map<Integer, NimOnlineState> onlineStates = new HashMap<Integer, NimOnlineState>();
        for (int i = 0; i < clientTypes.size(); i++) {
            int client = clientTypes.get(i);

            NimOnlineState onlineState = NimOnlineStateEventConfig.parseOnlineState(event.getConfigByClient(client), client);
            if (onlineState == null) {
                onlineState = new NimOnlineState(client, NimNetStateCode.Unkown, NimOnlineStateCode.Online);
            }
            // If a client type appears twice in the list, the later entry replaces the earlier
            // one.
            onlineStates.put(client, onlineState);
        }

        return onlineStates;
    }

    /**
     * Picks one state for each online-state event and logs its short description together with the
     * publisher account.
     */
    private static void cacheOnlineStates(List<Event> events) {
        Set<String> accounts = new HashSet<String>();
        for (Event event : events) {
            if (NimOnlineStateEvent.isOnlineStateEvent(event)) {
                // pickOnlineState may return null, which describeOnlineState turns into the
                // offline text.
                NimOnlineState onlineState = pickOnlineState(event);
                LogUtils.logWithTag("NIM", describeOnlineState(onlineState, true));
                String account = event.getPublisherAccount();
                accounts.add(account);
                LogUtils.logWithTag("NIM", "received and cached onlineState of account " + account);
            }
        }
    }

    /**
     * Checks client keys in a fixed order, 4, 64, 2, 1, then 16 (the pc, mac, iOS, android and web
     * variables), and returns the first state that isOnline accepts. Example: for {1: Online, 4:
     * Offline}, key 4 fails, 64 and 2 are absent, and key 1 is returned.
     */
    private static NimOnlineState pickOnlineState(Event event) {
        Map<Integer, NimOnlineState> onlineStateMap = parseOnlineStates(event);
        if (onlineStateMap == null || onlineStateMap.isEmpty()) {
            return null;
        }
        // 按客户端类型的优先级，返回第一个在线的状态

        NimOnlineState pcOnlineState = onlineStateMap.get(4);
        if (isOnline(pcOnlineState)) {
            return pcOnlineState;
        }

        NimOnlineState macOnlineState = onlineStateMap.get(64);
        if (isOnline(macOnlineState)) {
            return macOnlineState;
        }

        NimOnlineState iOSOnlineState = onlineStateMap.get(2);
        if (isOnline(iOSOnlineState)) {
            return iOSOnlineState;
        }

        NimOnlineState androidOnlineState = onlineStateMap.get(1);
        if (isOnline(androidOnlineState)) {
            return androidOnlineState;
        }

        NimOnlineState webOnlineState = onlineStateMap.get(16);
        if (isOnline(webOnlineState)) {
            return webOnlineState;
        }

        // Also reached when only client types outside those five are present, or when every
        // present client is Offline.
        return null;
    }

    /**
     * Busy and any other non-Offline code count as online.
     */
    private static boolean isOnline(NimOnlineState onlineState) {
        return onlineState != null && onlineState.getOnlineState() != NimOnlineStateCode.Offline;
    }

    /**
     * False for a missing state, a null network code or Unkown, which makes describeMobileState
     * leave out the network name.
     */
    private static boolean hasNetState(NimOnlineState onlineState) {
        if (onlineState == null) {
            return false;
        }
        NimNetStateCode netState = onlineState.getNetState();
        return netState != null && netState != NimNetStateCode.Unkown;
    }

    /**
     * Offline wins over everything else, then Busy, and only then is the text chosen per client.
     * Unrecognised client values give null.
     */
    private static String describeOnlineState(NimOnlineState onlineState, boolean simple) {
        Context context = AppInfo.getAppContext();
        String state;
        if (!isOnline(onlineState)) {
            state = context.getString(R.string.off_line);
        } else if (onlineState.getOnlineState() == NimOnlineStateCode.Busy) {
            state = context.getString(R.string.on_line_busy);
        } else {
            boolean isPhone = false;
            switch (onlineState.getAccountId()) {
                // Case 2 sets isPhone and falls through into case 1. As a result, 2 calls
                // describeMobileState with android=false (iOS) and 1 calls it with android=true.
                case 2:
                    isPhone = true;
                case 1:
                    state = describeMobileState(onlineState, !isPhone, simple);
                    break;
                case 16:
                    state = context.getString(R.string.on_line_web);
                    break;
                case 4:
                    state = context.getString(R.string.on_line_pc);
                    break;
                case 64:
                    state = context.getString(R.string.on_line_mac);
                    break;
                default:
                    state = null;
            }
        }
        return state;
    }

    /**
     * Example for Android with network _4G: the simple form gives "4G在线" and the full form
     * "Android - 4G在线". Without a network state both forms give "Android在线". iOS uses "iOS".
     */
    private static String describeMobileState(NimOnlineState onlineState, boolean android, boolean simple) {
        // The android flag comes from the caller's switch, and false selects "iOS".
        String client = android ? "Android" : "iOS";
        if (!hasNetState(onlineState)) {
            return client + "在线";
        }
        if (simple) {
            return netStateName(onlineState.getNetState()) + "在线";
        } else {
            return client + " - " + netStateName(onlineState.getNetState()) + "在线";
        }
    }

    /**
     * Any code other than null, Unkown, _2G, _3G or _4G is named "WiFi".
     */
    private static String netStateName(NimNetStateCode netState) {
        if (netState == null || netState == NimNetStateCode.Unkown) {
            return "未知";
        } else if (netState == NimNetStateCode._2G) {
            return "2G";
        } else if (netState == NimNetStateCode._3G) {
            return "3G";
        } else if (netState == NimNetStateCode._4G) {
            return "4G";
        } else {
            return "WiFi";
        }
    }

    /**
     * Static final so that the same instance can be registered and removed through
     * observeChatRoom.
     */
    private static final Observer<ChatRoomStatusChangeData> roomStatusObserver = new Observer<ChatRoomStatusChangeData>() {
        @Override
        public void onEvent(ChatRoomStatusChangeData data) {
            onRoomStatusChanged(data);
        }

        public void onRoomStatusChanged(ChatRoomStatusChangeData data) {
            LogUtils.logWithTag("NIM", "observeOnlineStatus: " + data.roomId + ", " + data.status.name() );
            // Only UNLOGIN is acted on: the room's enter error code is requested, and ChatManager
            // is told about the room with code 0. Other statuses are only logged.
            if (data.status == StatusCode.UNLOGIN) {
                NIMClient.getService(ChatRoomService.class).getEnterErrorCode(data.roomId);
                ChatManager.getInstance().onSessionOpened((short) 0, data.roomId);
            }
        }
    };

    /**
     * A kick-out with an empty room id is only logged. Otherwise the live room is closed first and
     * then a LiveRoomCloseModel is posted to "live_kick_out".
     */
    private static final Observer<ChatRoomKickOutEvent> kickOutObserver = new Observer<ChatRoomKickOutEvent>() {
        @Override
        public void onEvent(ChatRoomKickOutEvent kickOutEvent) {
            onKickOut(kickOutEvent);
        }

        public void onKickOut(ChatRoomKickOutEvent kickOutEvent) {
            LogUtils.logWithTag("NIM", "observeKickOutEvent: " + kickOutEvent.getRoomId() + ", " + kickOutEvent.getReason().name() );
            if (!TextUtils.isEmpty(kickOutEvent.getRoomId())) {

                // 关闭直播
                LiveFloatManager.getInstance().closeLiveRoom(kickOutEvent.getRoomId());

                // 显示对话框
                LiveRoomCloseModel model = new LiveRoomCloseModel();
                model.room_id = kickOutEvent.getRoomId();
                // The reason is sent as the SDK enum's numeric value rather than its name.
                model.reason = kickOutEvent.getReason().getValue();
                LiveEventBus.get("live_kick_out").post(model);
            }
        }
    };

    /**
     * Converts each chat-room message to a ChattingModel and posts it to "live_receive_msg".
     */
    private static final Observer<List<ChatRoomMessage>> roomMessageObserver = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            onRoomMessages(messages);
        }

        public void onRoomMessages(List<ChatRoomMessage> messages) {
            // Null or empty batches and null entries are skipped.
            if (messages != null && messages.size() > 0) {
                for (int i = 0; i < messages.size(); i++) {
                    ChatRoomMessage message = messages.get(i);
                    if (message != null) {
                        LogUtils.logWithTag("NIM", "ReceiveChatRoomMessage: [uuid:" +
                                message.getUuid() + ", getSessionId:" +
                                message.getSessionId() + ", getSessionType:" +
                                message.getSessionType() + ", Content:" +
                                message.getContent() + ", getTime:"+
                                message.getTime() +", fromAccount:"+
                                message.getFromAccount()+", getAttachStr:"+
                                message.getAttachStr()+", getPushContent:"+
                                message.getPushContent()+", type:"+
                                message.getMsgType().name()+", getStatus:"+
                                message.getStatus().name()+", getDirect:"+
                                message.getDirect().name()+", FromNick:"+
                                message.getFromNick()+", isInBlackList:"+
                                message.isInBlackList()+"]");
                        // 展示
                        ChattingModel model = ChatUtils.fromChatRoomMessage(message);
                        // Messages that ChatUtils does not convert, returning null, are not
                        // posted.
                        if (model != null) {
                            LiveEventBus.get("live_receive_msg").post(model);
                        }
                    }
                }
            }
        }

    };

}
