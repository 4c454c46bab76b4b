/*
 * Holds the fields of one notification as a mutable object: callers set the id, title, text, icon,
 * fallback bitmap and tap intent through setters, and a sender reads them back through getters,
 * while the alert switches are fixed in code.
 */
package com.bramevo.android.framework.push;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bramevo.android.core.AppInfo;

/**
 * One status-bar notification for NotificationSender. The title starts as the app's label and the
 * text as empty; sound, vibration and lights are on, with the system's default sound.
 */
public class NotificationModel {
    private int id;
    /**
     * Read from the application context when the object is constructed, so AppInfo.getAppContext()
     * must already return a context; otherwise construction throws a NullPointerException.
     */
    private CharSequence contentTitle = AppInfo.getAppContext().getApplicationInfo().loadLabel(AppInfo.getAppContext().getPackageManager());
    private String contentText = "";
    private int iconResId;
    private Bitmap bitmap;
    private Bitmap bitmapDef;
    private Intent intent;
    private Uri soundFileUri;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public CharSequence getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(CharSequence contentTitle) {
        this.contentTitle = contentTitle;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    /**
     * The ticker shows the same string as the content text, so setContentText sets both.
     */
    public String getTickerText() {
        return contentText;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Bitmap getBitmapDef() {
        return bitmapDef;
    }

    public void setBitmapDef(Bitmap bitmapDef) {
        this.bitmapDef = bitmapDef;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    /**
     * These are constants rather than fields: remind, shake and voice are always true and inner
     * voice always false, and no setter changes them.
     */
    public boolean getRemindEnable() {
        return true;
    }

    public boolean getShakeEnable() {
        return true;
    }

    public boolean getVoiceEnable() {
        return true;
    }

    public boolean getInnerVoiceEnable() {
        return false;
    }

    public Uri getSoundFileUri() {
        return soundFileUri;
    }
}
