package com.zenrinex.xiaogege.listener;

import com.zenrinex.xiaogege.model.LiveEnterFailedReason;
import com.zenrinex.xiaogege.model.LiveRoomCloseModel;

/**
 * Result of entering a live room's chat room (ChatManager.enterLiveChat).
 */
public interface LiveChatEnterListener {
    /**
     * Called by ChatManager once the chat room is entered.
     */
    void onEnterSuccess(short sessionType, String sessionId);

    /**
     * closeModel is set only for LIVEROOM_CLOSE.
     */
    void onEnterFailed(LiveEnterFailedReason reason, LiveRoomCloseModel closeModel);
}
