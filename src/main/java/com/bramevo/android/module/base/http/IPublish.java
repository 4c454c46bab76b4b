package com.bramevo.android.module.base.http;

import android.content.Context;

/**
 * The app's side of publishing, handed to PublishProxy by the app.
 */
public interface IPublish {
    void uploadAuthVideo(Context context, String videoPath, PublishProxy.IUploadAuthVideoListener listener);
}
