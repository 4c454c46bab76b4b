/*
 * Builds and shows a system notification from an IM custom notification. The title, body, click
 * type and click parameter are read from the JSON in the notification content, or from the push
 * payload when the content is empty. They are then placed, together with the session details, in
 * an Intent to PushClickActivity. The notification is sent through NotificationSender and the
 * receipt is tracked by click type.
 */
package com.zenrinex.xiaogege.nim;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.framework.push.NotificationModel;
import com.bramevo.android.framework.push.NotificationSender;
import com.bramevo.android.framework.utils.LogUtils;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.log.TrackUtils;
import com.zenrinex.xiaogege.ui.start.PushClickActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.CustomNotificationConfig;

public class NimPushMsgUtils {

    /**
     * Null input is ignored. Parsing failures are caught, so a notification is still shown with
     * whatever fields were read before the failure.
     */
    public static void handleCustomNotification(CustomNotification customNotification) {
        if (customNotification == null) {
            return;
        }
        LogUtils.logWithTag("NIM", "observeCustomNotification: [getApnsText:" +
                customNotification.getApnsText() + ", getContent:" +
                customNotification.getContent() + ", getFromAccount:" +
                customNotification.getFromAccount() + ", getSessionId:"+
                customNotification.getSessionId()+", getConfig:"+
                customNotification.getConfig()+", getSessionType:"+
                customNotification.getSessionType().name()+", getPushPayload:"+
                customNotification.getPushPayload()+", getTime:"+
                customNotification.getTime()+"]");

        // 解析消息内容
        String content = customNotification.getContent();
        String title = "";
        String body = "";
        String action = "";
        int type = 0;
        // A do/while(false) block acts as a breakable block: it runs once and the break after
        // parsing exits it.
        do {
            if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(body)) {
                break;
            }
            // An empty content falls back to the push payload's string form. If that throws, for
            // example on a null payload, the exception is printed, content stays empty and nothing
            // is parsed.
            if (TextUtils.isEmpty(content)) {
                // 内容为空，尝试获取 payload
                try {
                    content = customNotification.getPushPayload().toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(content)) {
                try {
                    // Expected shape:
                    // {"apsField":{"alert":{"title":"T","body":"B"},"custom":{"type":2,"click_url":"U"}}}.
                    // That input yields title T, body B, type 2 and action U.
                    JsonObject root = new JsonParser().parse(content).getAsJsonObject();
                    if (root != null) {
                        // apsField

                        JsonObject apsField = root.getAsJsonObject("apsField");
                        if (apsField != null) {
                            JsonObject alert = apsField.getAsJsonObject("alert");
                            if (alert != null) {
                                title = alert.get("title").getAsString();
                                body = alert.get("body").getAsString();
                            }
                        }

                        JsonObject custom = apsField.getAsJsonObject("custom");
                        if (custom != null) {
                            type = custom.get("type").getAsInt();
                            String key = null;
                            // Type 1 reads "room_id" and type 2 reads "click_url". Any other type
                            // leaves action as the empty string, while type still carries the
                            // parsed number.
                            switch (type) {
                                case 1:
                                    key = "room_id";
                                    break;
                                case 2:
                                    key = "click_url";
                                    break;
                            }
                            if (key != null) {
                                action = custom.get(key).getAsString();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        } while (false);

        String msgId = customNotification.getSessionId();
        String fAccount = customNotification.getFromAccount();
        CustomNotificationConfig config = customNotification.getConfig();
        if (config != null) {
            LogUtils.log("enablePush: " + config.enablePush + ", enableUnreadCount: " + config.enableUnreadCount);
        }
        long time = customNotification.getTime();
        SessionTypeEnum sessionType = customNotification.getSessionType();

        // 构造返回的通知
        NotificationModel notificationModel = new NotificationModel();
        // Every custom notification uses the same fixed id 1.
        notificationModel.setId(1);
        // Empty title or body is left unset on the model instead of being set to an empty string.
        if (!TextUtils.isEmpty(title)) {
            notificationModel.setContentTitle(title);
        }
        if (!TextUtils.isEmpty(body)) {
            notificationModel.setContentText(body);
        }
        LogUtils.logWithTag("NIM", "pushTitle: " + title + ", pushContent: " + body);
        notificationModel.setIconResId(R.drawable.ic_launcher);
        notificationModel.setBitmapDef(
                BitmapFactory.decodeResource(AppInfo.getAppContext().getResources(), R.drawable.ic_launcher));

        // Carries the session type value, time, session id, sender and the parsed click type and
        // parameter; PushClickActivity reads these extras by name.
        Intent intent = new Intent(AppInfo.getAppContext(), PushClickActivity.class);
        intent.putExtra("session_type", sessionType.getValue());
        intent.putExtra("push_time", time);
        intent.putExtra("session_id", msgId);
        intent.putExtra("from_account", fAccount);
        intent.putExtra("click_type", type);
        intent.putExtra("click_param0", action);
        notificationModel.setIntent(intent);
        NotificationSender.getInstance().send(notificationModel);

        // Tracked with the parsed click type, which is 0 when nothing was parsed, and the session
        // id.
        TrackUtils.trackPushReceived(type, customNotification.getSessionId());
    }

}
