/*
 * Holds the state of one live room in a single process-wide instance. The room model is one object
 * that is overwritten in place, so a reference from getRoomModel sees every later update.
 * setRoomModel restarts the watch clock only when the room id changes. reset returns every field
 * to its empty value, and the resulting enterTime of 0 makes getWatchDuration report 0. Getters
 * hand out the live collections themselves, not copies.
 */
package com.zenrinex.xiaogege.manager;

import android.text.TextUtils;

import com.zenrinex.xiaogege.model.ChattingModel;
import com.zenrinex.xiaogege.model.LiveAnchorModel;
import com.zenrinex.xiaogege.model.LiveGiftModel;
import com.zenrinex.xiaogege.model.LiveGiftPackageModel;
import com.zenrinex.xiaogege.model.LiveRoomModel;
import com.zenrinex.xiaogege.model.UserInfoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide state of the live room being watched or hosted: the room and its anchor, the
 * viewers, the chat messages, the gifts and the scores. Filled when a room is joined or created,
 * updated by chat messages and HTTP results, and cleared by reset when the room is left.
 */
public class LiveDataManager {
    /**
     * Final and mutated in place, never replaced, so a reference held from getRoomModel stays
     * valid across setRoomModel and reset.
     */
    private final LiveRoomModel room = new LiveRoomModel();
    private short sessionType;
    private final List<UserInfoModel> userList = new ArrayList<>();
    private int onlineCount;
    private final List<ChattingModel> msgList = new ArrayList<>();
    /**
     * Levels keyed by uid; a uid never saved reads as 0 in getUserLevel.
     */
    private final Map<String, Integer> userLevels = new HashMap<>();
    /**
     * Not final: setGiftPackages swaps in the caller's list, or a fresh empty list for null, so
     * getGiftPackages never returns null.
     */
    private List<LiveGiftPackageModel> giftPackages = new ArrayList<>();
    /**
     * How the viewer left, for the leave report: 1 closed the room, 2 swiped to another room.
     */
    private int giftCount;
    /**
     * Wall-clock millis of the last room change; 0 means no room has been entered since reset.
     */
    private long enterTime;
    private boolean connected;

    public static LiveDataManager getInstance() {
        return SingletonCreator.instance;
    }

    private static class SingletonCreator {
        private static final LiveDataManager instance = new LiveDataManager();
    }

    /**
     * Takes the room's fields, its anchor and quick gift; the watch time starts when the room
     * changes.
     */
    public void setRoomModel(LiveRoomModel model) {
        if (model == null) {
            return;
        }
        // The clock restarts only for a new room id. When startPlay sets the list model and then
        // the join answer for the same room, the clock starts once and keeps its first time.
        if (!TextUtils.equals(room.room_id, model.room_id)) {
            enterTime = System.currentTimeMillis();
        }
        room.setUser(model.getUser());
        room.copyModel(model);
        // A model without a quick gift leaves the held one untouched here; reset is the place this
        // class sets it to null.
        if (model.shortcut_goods != null) {
            room.shortcut_goods = model.shortcut_goods;
        }
    }

    public LiveRoomModel getRoomModel() {
        return room;
    }

    public String getRoomId() {
        return room.room_id;
    }

    public short getSessionType() {
        return sessionType;
    }

    public void setSessionType(short sessionType) {
        this.sessionType = sessionType;
    }

    public LiveAnchorModel getUser() {
        return room.getUser();
    }

    public void setUser(LiveAnchorModel user) {
        room.setUser(user);
    }

    public List<UserInfoModel> getUserList() {
        return userList;
    }

    public void setUserList(List<UserInfoModel> users) {
        userList.clear();
        if (users != null) {
            userList.addAll(users);
        }
    }

    /**
     * Linear scan that returns the first match; null entries are skipped, and TextUtils.equals
     * lets a null uid match a viewer whose uid is null.
     */
    public UserInfoModel getUserByUid(String uid) {
        for (UserInfoModel user : userList) {
            if (user != null && TextUtils.equals(user.uid, uid)) {
                return user;
            }
        }
        return null;
    }

    public void addUser(UserInfoModel user) {
        // Duplicates by uid are dropped, so the entry already listed is kept.
        if (user != null && getUserByUid(user.uid) == null) {
            userList.add(user);
        }
    }

    public void removeUser(UserInfoModel user) {
        if (user != null) {
            // Removes the listed entry with the same uid, not the passed object. When none
            // matches, remove(null) drops a null entry if the list holds one.
            userList.remove(getUserByUid(user.uid));
        }
    }

    public void updateUser(UserInfoModel user) {
        UserInfoModel old = user == null ? null : getUserByUid(user.uid);
        if (old != null) {
            // Copies into the existing entry, so references held elsewhere see the change; an
            // unknown uid is ignored rather than added.
            old.copyModel(user);
        }
    }

    public int getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
    }

    public int getTotalScore() {
        return room.total_score;
    }

    public int getCurrentBeans() {
        return room.score;
    }

    /**
     * Both scores are written onto the shared room model, so holders of getRoomModel read them
     * too.
     */
    public void updateScores(int totalScore, int score) {
        room.total_score = totalScore;
        room.score = score;
    }

    public List<ChattingModel> getMsgList() {
        return msgList;
    }

    public void addMsg(ChattingModel msg) {
        msgList.add(msg);
    }

    public void clearChatMessages() {
        msgList.clear();
    }

    public int getUserLevel(String uid) {
        Integer level = userLevels.get(uid);
        return level == null ? 0 : level;
    }

    public void saveUserLevel(String uid, int level) {
        userLevels.put(uid, level);
    }

    public List<LiveGiftPackageModel> getGiftPackages() {
        return giftPackages;
    }

    public void setGiftPackages(List<LiveGiftPackageModel> packages) {
        giftPackages = packages == null ? new ArrayList<LiveGiftPackageModel>() : packages;
    }

    /**
     * The room's quick gift, or null when it has none.
     */
    public LiveGiftModel getCurrentGift() {
        return room.shortcut_goods;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    /**
     * Seconds since the room was entered, 0 when none was.
     */
    public long getWatchDuration() {
        // Example: entered at 10,000 ms, read at 75,500 ms gives 65 seconds; integer division
        // drops the remaining 500 ms.
        return enterTime == 0 ? 0 : (System.currentTimeMillis() - enterTime) / 1000;
    }

    public boolean isInPk() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void reset() {
        // The room is reset in place so held references stay valid; relation and the quick gift
        // are then set explicitly.
        room.reset();
        room.relation = 0;
        room.shortcut_goods = null;
        sessionType = 0;
        userList.clear();
        onlineCount = 0;
        msgList.clear();
        userLevels.clear();
        // A new list rather than clear(), since the held list may be the very one a caller passed
        // to setGiftPackages.
        giftPackages = new ArrayList<>();
        giftCount = 0;
        enterTime = 0;
        connected = false;
    }
}
