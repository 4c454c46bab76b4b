/*
 * Builds URIs for files: plain file URIs below API 24, and FileProvider content URIs from API 24
 * on.
 */
package com.zenrinex.xiaogege.framework.utils;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.bramevo.android.core.AppInfo;

import java.io.File;

/**
 * Uri
 */
public class UriUtils {
    public static Uri getUriForFile(File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT < 24) {
            uri = Uri.fromFile(file);
        } else {
            // The authority must match a FileProvider declared in the manifest, and the file must
            // lie under its configured paths.
            uri = FileProvider.getUriForFile(AppInfo.getAppContext(), "com.zenrinex.xiaogege.fileprovider", file);
        }
        return uri;
    }

    public static Uri getUriForPath(String path) {
        return TextUtils.isEmpty(path) ? null : UriUtils.getUriForFile(new File(path));
    }
}
