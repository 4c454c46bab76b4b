/*
 * Singleton that runs a live room's chat session. Entering joins the NIM chat room with the
 * current user's nick, avatar and extension, then reports success or a mapped failure reason to a
 * listener. Leaving records a track event, marks the room offline, exits the NIM room and tells
 * the server through HttpUtils. Muting, unmuting and message sending are also routed here.
 * LiveDataManager is the shared state: it is reset when the leave request succeeds and on both
 * enter failure and enter exception.
 */
package com.zenrinex.xiaogege.chat;

import android.text.TextUtils;

import com.bramevo.android.core.net.StringHttpResponseHandler;
import com.bramevo.android.framework.utils.LogUtils;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.framework.utils.ToastUtils;
import com.zenrinex.xiaogege.listener.LiveChatEnterListener;
import com.zenrinex.xiaogege.log.TrackUtils;
import com.zenrinex.xiaogege.manager.LiveDataManager;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.model.ChattingModel;
import com.zenrinex.xiaogege.model.LiveEnterFailedReason;
import com.zenrinex.xiaogege.model.LiveRoomCloseModel;
import com.zenrinex.xiaogege.net.HttpUtils;
import com.zenrinex.xiaogege.nim.NimOnlineStateEventManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;

public class ChatManager {
    private final int type = 2;

    /**
     * The instance is created once, when SingletonCreator is first initialized by this call.
     */
    public static ChatManager getInstance() {
        return ChatManager.SingletonCreator.instance;
    }

    public void onSessionOpened(short sessionType, String sessionId) {
    }

    public void onSessionClosed(short sessionType, String sessionId) {
    }

    /**
     * true calls unmuteUser and false calls muteUser, both with the room id and the target uid;
     * the response handlers do nothing with the result.
     */
    public void setTalkEnabled(short sessionType, String sessionId, String uid, final boolean enable) {
        LogUtils.debug("stopTalkInLiveChat(), sessionType:" + sessionType + ", sessionId:" + sessionId + ", uid:" + uid + ", enable:" + enable);



        if (enable) {
            HttpUtils.unmuteUser(new StringHttpResponseHandler() {
                @Override
                public void onSuccess(String result) {
                    handleResult(result);
                }

                public void handleResult(String result) {
                }
            }, sessionId, uid, null);
        } else {
            HttpUtils.muteUser(new StringHttpResponseHandler() {
                @Override
                public void onSuccess(String result) {
                    handleResult(result);
                }

                public void handleResult(String result) {
                }
            }, sessionId, uid, null);
        }
    }

    public void leaveLiveChat(short vtype, final String roomId, String chatId) {
        LogUtils.logWithTag("NIM", "leaveLiveChat(), sessionType:" + vtype + ", sessionId:" + roomId);
        // With an empty room id the method returns before tracking, the offline state or any exit
        // or server request.
        if (TextUtils.isEmpty(roomId)) {
            return;
        }

        // The uid and gift count are read here, before the reset that runs later in the leave
        // request's success handler clears LiveDataManager.
        TrackUtils.trackLiveLeave(roomId, LiveDataManager.getInstance().getUser().uid, LiveDataManager.getInstance().getGiftCount());
        NimOnlineStateEventManager.setOnlineState(roomId, false);

        // The local NIM exit is issued before the server leave request and does not wait for it.
        NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);

        HttpUtils.leaveLiveRoom(new StringHttpResponseHandler() {
            @Override
            public void onSuccess(String result) {
                handleResult(result);
            }

            public void handleResult(String result) {
                LogUtils.debug("leaveLiveRoom,onSuccess");
                // State is reset only when the server call succeeds; on failure LiveDataManager
                // keeps its data.
                LiveDataManager.getInstance().reset();
            }
        }, roomId, null);

    }

    public void enterLiveChat(final short sessionType, final String sessionId, String uid, final LiveChatEnterListener enterListener) {
        LogUtils.logWithTag("NIM", "enterLiveChat(), sessionType:" + sessionType + ", sessionId:" + sessionId);
        // With an empty session id nothing is sent and the listener is never called.
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        // Step.1 构造进入聊天室请求
        EnterChatRoomData enterData = new EnterChatRoomData(sessionId);
        // Nick and avatar come from the stored UserInfoModel, which must be present at this point.
        enterData.setNick(UserInfo.getInstance().getUserInfoModel().getName());
        enterData.setAvatar(UserInfo.getInstance().getUserInfoModel().getAvatar());
        enterData.setExtension(ChatUtils.buildRemoteExtension());

        // Step.2 发起进入聊天室请求
        ChatRoomService chatRoomService = NIMClient.getService(ChatRoomService.class);
        chatRoomService.enterChatRoomEx(enterData, 2).setCallback(new RequestCallback<EnterChatRoomResultData>() {
            public void handleEnterResult(EnterChatRoomResultData result) {
                // Marks the room online before the listener runs; leaveLiveChat sets it back to
                // false.
                NimOnlineStateEventManager.setOnlineState(sessionId, true);

                if (enterListener != null) {
                    enterListener.onEnterSuccess(sessionType, sessionId);
                }
            }

            @Override
            public void onSuccess(EnterChatRoomResultData enterChatRoomResultData) {
                handleEnterResult(enterChatRoomResultData);
            }

            @Override
            public void onFailed(int errcode) {
                LogUtils.logWithTag("NIM", "enterChatRoomEx.onFailed: " + errcode);
                ToastUtils.showToast("加入直播间失败, code=" + errcode);

                // The reset happens before the listener is told, so the listener sees cleared room
                // data.
                LiveDataManager.getInstance().reset();

                LiveEnterFailedReason reason = ChatUtils.toLiveEnterFailedReason(errcode);
                // Only the LIVEROOM_CLOSE reason gets a close model; every other mapped reason
                // passes null.
                LiveRoomCloseModel closeModel = reason == LiveEnterFailedReason.LIVEROOM_CLOSE ? new LiveRoomCloseModel() : null;

                if (enterListener != null) {
                    enterListener.onEnterFailed(reason, closeModel);
                }

            }

            // Exceptions show no toast and always report UNKNOWN with no close model.
            @Override
            public void onException(Throwable throwable) {
                LiveDataManager.getInstance().reset();
                if (enterListener != null) {
                    enterListener.onEnterFailed(LiveEnterFailedReason.UNKNOWN, null);
                }
            }
        });
    }

    public void sendChatMessage(ChattingModel msgData) {
        sendChatMessageWithResend(msgData, false);
    }

    /**
     * onResend is handed to sendMessage; sendChatMessage always passes false. msgData must not be
     * null, since toString is called on it for the log.
     */
    public void sendChatMessageWithResend(ChattingModel msgData, final boolean onResend) {
        LogUtils.logWithTag("NIM", "sendMsg(), msgData:" + msgData.toString());
        final ChatRoomMessage msgEntity = ChatUtils.toChatRoomMessage(msgData);

        NIMClient.getService(ChatRoomService.class).sendMessage(msgEntity, onResend)
                .setCallback(new RequestCallback<Void>() {
                    public void handleSendSuccess(Void result) {
                        LogUtils.logWithTag("NIM", "sendMsg.onSuccess");
                    }

                    @Override
                    public void onSuccess(Void aVoid) {
                        handleSendSuccess(aVoid);
                    }

                    @Override
                    public void onFailed(int errcode) {
                        LogUtils.logWithTag("NIM", "sendMsg.onFailed " + errcode);
                        // Any other error code gets a toast with the raw code instead of the
                        // localized text.
                        if (errcode == 13004) {    //13004，被禁言
                            ToastUtils.showToast(R.string.liveVideo_livingView_tips_forbidedToSpeak);
                        } else {
                            ToastUtils.showToast("sendMsg.onFailed " + errcode);
                        }
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        // Exceptions are only logged; the user sees no toast.
                        LogUtils.logWithTag("NIM", "sendMsg.onException");
                    }

                });
    }

    /**
     * Holder class whose static field creates the single ChatManager when the class is
     * initialized.
     */
    static class SingletonCreator {
        public static final ChatManager instance = new ChatManager();

        private SingletonCreator() {
        }
    }
}
