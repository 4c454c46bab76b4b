/*
 * Posts local notifications built from a NotificationModel. The singleton constructor gets the
 * system NotificationManager from the app context. On API 26 and later it also registers the
 * high-importance channel that send attaches. send builds the notification, applies vibration,
 * sound and light settings from the model's flags, and posts it under the model's id.
 */
package com.bramevo.android.framework.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.bramevo.android.core.AppInfo;

public class NotificationSender {

    private static NotificationSender instance;

    private NotificationManager notificationManager;

    private NotificationSender() {
        // The manager may be null. Channel creation and posting both check for this and silently
        // do nothing.
        notificationManager = (NotificationManager) AppInfo.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel("0x001", "Lumen", NotificationManager.IMPORTANCE_HIGH);
            // On API 26 and later the system takes sound and vibration from the channel, so the
            // per-notification defaults set in send take effect only on older releases.
            channel.enableVibration(false);
            channel.setSound(null, null);
            if (notificationManager!=null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    public static NotificationSender getInstance() {
        if (instance == null) {
            synchronized (NotificationSender.class) {
                if (instance == null) {
                    instance = new NotificationSender();
                }
            }
        }
        return instance;
    }


    public void send(NotificationModel model) {
        int icon = model.getIconResId();
        long when = System.currentTimeMillis();

        Intent intent = model.getIntent();
        // Using the model id as the request code keeps the pending intents of different
        // notifications apart. FLAG_UPDATE_CURRENT makes a repeated id replace the stored intent's
        // extras. FLAG_IMMUTABLE satisfies the mutability flag that API 31 and later require.
        PendingIntent contentIntent = PendingIntent.getActivity(AppInfo.getAppContext(), model.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(AppInfo.getAppContext())
                .setSmallIcon(icon)
                .setTicker(model.getTickerText())
                .setWhen(when)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)


                .setContentTitle(model.getContentTitle())
                .setContentText(model.getContentText());

        // The model's own bitmap wins, and the default bitmap is used only when it is null. With
        // neither set, the notification has no large icon.
        if (model.getBitmap() != null) {
            builder.setLargeIcon(model.getBitmap());
        } else if (model.getBitmapDef() != null) {
            builder.setLargeIcon(model.getBitmapDef());
        }

        if (Build.VERSION.SDK_INT >= 26) {
            // Must match the channel id created in the constructor, otherwise API 26 and later
            // will not show the notification.
            builder.setChannelId("0x001");
        }
        Notification noti = builder.build();

        if (model.getRemindEnable()) {

            // Example: shake on, voice on and inner voice on sets the model's sound uri and adds
            // DEFAULT_VIBRATE. With inner voice off, defaults is assigned DEFAULT_SOUND, replacing
            // what the builder set, and vibrate is then ORed in to give DEFAULT_SOUND |
            // DEFAULT_VIBRATE.
            if (model.getShakeEnable() && model.getVoiceEnable()) {
                if (model.getInnerVoiceEnable()) {
                    noti.sound = model.getSoundFileUri();
                } else {
                    noti.defaults = Notification.DEFAULT_SOUND;
                }

                noti.defaults |= Notification.DEFAULT_VIBRATE;
            } else if (model.getShakeEnable()) {
                noti.defaults |= Notification.DEFAULT_VIBRATE;
            } else if (model.getVoiceEnable()) {
                if (model.getInnerVoiceEnable()) {
                    noti.sound = model.getSoundFileUri();
                } else {
                    noti.defaults = Notification.DEFAULT_SOUND;
                }
            }

        }

        // Lights and auto-cancel are applied whether or not reminders are enabled.
        noti.defaults |= Notification.DEFAULT_LIGHTS;

        noti.flags |= Notification.FLAG_AUTO_CANCEL;

        noti.flags = (noti.flags | Notification.FLAG_SHOW_LIGHTS);

        try {
            if (notificationManager!=null) {
                // Posting with an id that is already showing replaces that notification rather
                // than adding a second one. Exceptions thrown by the system are printed and
                // swallowed.
                notificationManager.notify(model.getId(), noti);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
