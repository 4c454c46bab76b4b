package com.zenrinex.xiaogege.manager;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.framework.utils.DisplayUtil;
import com.zenrinex.xiaogege.model.ChattingModel;
import com.zenrinex.xiaogege.model.LiveMsgGiftMsgExtra;
import com.zenrinex.xiaogege.ui.live.fragment.BaseLiveFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The gifts shown in a live room: a banner per gift combo in the room's gift column, and the queue
 * of full-screen animations that the room screen plays one after another.
 */
public class GiftAnimManager {
    /**
     * Banners shown at once; the oldest goes first.
     */
    private static final int MAX_BANNERS = 2;
    private static final long BANNER_TIME = 3000L;

    private BaseLiveFragment fragment;
    private LinearLayout root;
    private final List<LiveMsgGiftMsgExtra> taskList = new ArrayList<>();

    public void init(BaseLiveFragment fragment, boolean isSelfLive, LinearLayout root) {
        this.fragment = fragment;
        this.root = root;
    }

    public void setAnimState(int visibility) {
        if (root != null) {
            root.setVisibility(visibility);
        }
    }

    public void clearTasks() {
        taskList.clear();
        if (root != null) {
            root.removeAllViews();
        }
    }

    public List<LiveMsgGiftMsgExtra> getTaskList() {
        return taskList;
    }

    /**
     * A task already queued has just been played and leaves the queue; a new one joins it.
     */
    public void addGiftTask(LiveMsgGiftMsgExtra task) {
        if (taskList.remove(task)) {
            return;
        }
        taskList.add(task);
        fragment.tryPlayFullScreenAnim();
    }

    /**
     * Shows the gift's banner (one per combo, counting up), and queues its full-screen animation
     * when it has one.
     */
    public void addChatGift(ChattingModel msg) {
        if (!(msg.getMsgExtra() instanceof LiveMsgGiftMsgExtra)) {
            return;
        }
        LiveMsgGiftMsgExtra extra = (LiveMsgGiftMsgExtra) msg.getMsgExtra();
        showBanner(msg.fromNickName, extra);
        if (extra.animation == 1 && (!TextUtils.isEmpty(extra.gift_pic_gif) || !TextUtils.isEmpty(extra.gift_pic_apng2) || !TextUtils.isEmpty(extra.anim_code))) {
            addGiftTask(extra);
        }
    }

    private void showBanner(String name, LiveMsgGiftMsgExtra extra) {
        if (root == null) {
            return;
        }
        String tag = extra.userId + ":" + extra.hit_id;
        TextView banner = (TextView) root.findViewWithTag(tag);
        if (banner == null) {
            if (root.getChildCount() >= MAX_BANNERS) {
                root.removeViewAt(0);
            }
            banner = new TextView(root.getContext());
            banner.setTag(tag);
            banner.setTextColor(root.getResources().getColor(R.color.white));
            banner.setBackgroundColor(root.getResources().getColor(R.color.live_gift_banner_bg));
            int padding = DisplayUtil.dip2px(6);
            banner.setPadding(padding, padding, padding, padding);
            root.addView(banner);
        }
        banner.setText(root.getResources().getString(R.string.live_gift_banner, name == null ? "" : name, Math.max(1, extra.hit_count)));
        final View shown = banner;
        shown.removeCallbacks((Runnable) shown.getTag(R.id.live_gift_banner_timer));
        Runnable timer = new Runnable() {
            @Override
            public void run() {
                root.removeView(shown);
            }
        };
        shown.setTag(R.id.live_gift_banner_timer, timer);
        shown.postDelayed(timer, BANNER_TIME);
    }
}
