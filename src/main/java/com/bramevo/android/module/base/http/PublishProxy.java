package com.bramevo.android.module.base.http;

import android.content.Context;

/**
 * Lets the modules publish through the app: the app sets its IPublish, the modules call here.
 */
public class PublishProxy {
    private static final PublishProxy instance = new PublishProxy();
    private IPublish publish;

    public static PublishProxy getInstance() {
        return instance;
    }

    public void setPublish(IPublish publish) {
        this.publish = publish;
    }

    /**
     * Uploads an identity-verification video; without an IPublish set the listener hears failure.
     */
    public void uploadAuthVideo(Context context, String videoPath, IUploadAuthVideoListener listener) {
        if (publish != null) {
            publish.uploadAuthVideo(context, videoPath, listener);
        } else if (listener != null) {
            listener.onFailure(0, "");
        }
    }

    public interface IUploadAuthVideoListener {
        boolean isCanceled();

        void onProgress(String key, double percent);

        void onFailure(int code, String message);

        void onSuccess();
    }
}
