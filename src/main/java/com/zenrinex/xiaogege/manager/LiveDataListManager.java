package com.zenrinex.xiaogege.manager;

import android.content.Context;
import android.text.TextUtils;

import com.zenrinex.xiaogege.model.LiveAnchorModel;
import com.zenrinex.xiaogege.model.LiveListItemModel;
import com.zenrinex.xiaogege.router.UiRouterUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The rooms of the list a room was opened from, so a swipe in the room opens its neighbour.
 */
public class LiveDataListManager {
    private final List<LiveListItemModel> liveList = new ArrayList<>();

    public static LiveDataListManager getInstance() {
        return SingletonCreator.instance;
    }

    private static class SingletonCreator {
        private static final LiveDataListManager instance = new LiveDataListManager();
    }

    public void setLiveList(List<LiveListItemModel> list) {
        liveList.clear();
        liveList.addAll(list);
    }

    /**
     * Opens the room after the given one in the list (source 1) or the one before it (source 0),
     * wrapping at the ends; false when the list holds no other room.
     */
    public static boolean openNextLive(Context context, String roomId, int source, String picUrl) {
        List<LiveListItemModel> list = getInstance().liveList;
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.get(i).room_id, roomId)) {
                index = i;
            }
        }
        if (index < 0 || list.size() < 2) {
            return false;
        }
        int next = (index + (source == 1 ? 1 : list.size() - 1)) % list.size();
        LiveListItemModel item = list.get(next);
        if (item.user == null) {
            return false;
        }
        UiRouterUtils.startLiveGuestFull(context, (short) 4, item.room_id, new LiveAnchorModel(item.user), item.play_url, picUrl,
                item.screen_pattern, item.cover, false, next, null);
        return true;
    }
}
