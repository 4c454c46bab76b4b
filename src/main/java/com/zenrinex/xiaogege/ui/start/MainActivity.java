/*
 * Holds an incoming intent as pending and acts on it once setup allows. A "live_room" jump action
 * opens a live room, and a push intent records push tracking and then opens a live room or a web
 * page by click type. The pending intent comes from onCreate or onNewIntent. handlePendingIntent
 * is tried in onPostCreate, 500 ms after a new intent, and on result 1001. It clears the intent
 * only at the end, so an early return leaves it for the next try. A saved-state flag keeps a
 * recreated activity from handling the launch intent a second time.
 */
package com.zenrinex.xiaogege.ui.start;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bramevo.android.core.ui.BaseActivity;
import com.bramevo.android.core.ui.TerminalActivity;
import com.zenrinex.xiaogege.log.TrackUtils;
import com.zenrinex.xiaogege.model.LiveAnchorModel;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.zenrinex.xiaogege.ui.web.WebViewShowInfoFragment;
import com.zenrinex.xiaogege.utils.LoginUtils;
import com.zenrinex.xiaogege.utils.SharePreferenceUtils;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * 初始化以及功能跳转类
 */
public class MainActivity extends TerminalActivity {
    private Intent mPendingIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the launch intent is reused only if the saved flag says it was still
        // pending; a fresh start takes getIntent().
        mPendingIntent = savedInstanceState != null
                && savedInstanceState.getBoolean("pending_intent_handled") ? null : getIntent();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores true once the intent has been handled and cleared, so onCreate will not replay it
        // after recreation.
        outState.putBoolean("pending_intent_handled", mPendingIntent == null);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mPendingIntent = intent;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handlePendingIntent();
            }
        }, 500);
    }

    private void handlePendingIntent() {
        if (mPendingIntent == null) {
            return;
        }

        // While registration is unfinished the intent stays pending, so a later call from
        // onActivityResult or onPostCreate can still handle it.
        if (!SharePreferenceUtils.isRegIsFinished()) {
            return;
        }

        // 处理跳转
        if ("live_room".equalsIgnoreCase(mPendingIntent.getStringExtra("jump_action"))) {
            openLiveRoom(mPendingIntent.getStringExtra("room_id"),
                    mPendingIntent.getStringExtra("user_id"));
        }

        // 处理推送
        if (mPendingIntent.getBooleanExtra("is_push", false)) {
            int type = mPendingIntent.getIntExtra("session_type", SessionTypeEnum.P2P.getValue());
            long pushTime = mPendingIntent.getLongExtra("push_time", 0L);
            String pushID = mPendingIntent.getStringExtra("session_id");
            String fromAccount = mPendingIntent.getStringExtra("from_account");
            int msgType = mPendingIntent.getIntExtra("click_type", 0);
            String param = mPendingIntent.getStringExtra("click_param0");

            TrackUtils.trackPushClick(msgType, pushID);
            TrackUtils.trackPushLandPageShow(msgType, pushID);

            // Type 1 treats click_param0 as a room id with an empty user id, and type 2 passes it
            // as a link to the web page. Any other type only records the tracking above.
            switch (msgType) {
                case 1: // 直播间
                    openLiveRoom(param, "");
                    break;
                case 2: // 活动链接
                    WebViewShowInfoFragment.show(MainActivity.this,
                            param, 9);
                    break;
                default:
            }
        }

        // One intent can trigger both the jump-action room and the push handling before it is
        // cleared here.
        mPendingIntent = null;
    }

    private void openLiveRoom(String roomId, String userId) {
        // An empty or missing room id opens nothing.
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        LiveAnchorModel anchor = new LiveAnchorModel(userId, null, null);
        UiRouterUtils.startLiveGuest(MainActivity.this, roomId, anchor, null, 1, null);
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        BaseActivity.totalPageRouterName = null;
        LoginUtils.refreshAccessToken();
        handlePendingIntent();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1001:
                // Request 1001 retries the pending intent, which lets an intent held back by
                // unfinished registration run after that screen returns.
                handlePendingIntent();
                break;
            default:
        }
    }
}
