/*
 * Supplies the video-upload step for the publish module. register installs an IPublish
 * implementation on the PublishProxy singleton. Its uploadAuthVideo first sends the local video
 * through QiniuUploadUtils under the current user's uid. Once that upload returns a file name and
 * the listener has not been canceled, it asks the server through HttpUtils.applyCertification to
 * accept that file. Progress, success and failure reach the listener as Runnables posted to the
 * AppInfo UI handler, and both failure paths report code 0 with the upload_video_fail string.
 */
package com.zenrinex.xiaogege.utils;

import android.content.Context;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntity;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.bramevo.android.module.base.http.IPublish;
import com.bramevo.android.module.base.http.PublishProxy;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.framework.utils.QiniuUploadUtils;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.net.HttpUtils;

public class PublishModule {
    public final static String TAG = "PublishModule";

    /**
     * Held in a static field so that register hands this same instance to PublishProxy each time
     * it runs.
     */
    static IPublish publishImpl = new IPublish() {
        @Override
        public void uploadAuthVideo(Context context, String videoUrl, final PublishProxy.IUploadAuthVideoListener listener) {
            // With no listener there is nobody to report to, so neither the upload nor the server
            // request is started.
            if (listener == null) {
                return;
            }

            QiniuUploadUtils.uploadAvatar(videoUrl, UserInfo.getInstance().getUid(), new QiniuUploadUtils.QiNiuListener() {
                @Override
                public void onSuccess(String fileName, String result) {

                    // A cancel during the upload stops the chain here: the server request is
                    // skipped and the listener gets no further callback.
                    if (listener.isCanceled()) {
                        return;
                    }
                    requestVideoUploadAuth(fileName, listener);
                }

                @Override
                public void onProgress(final String requestID, final double percent) {
                    AppInfo.getUIHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(requestID, percent);
                        }
                    });
                }

                @Override
                public void onUploadFailure(String s) {
                    AppInfo.getUIHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(0, AppInfo.getAppContext().getResources().getString(R.string.upload_video_fail));
                        }
                    });
                }
            });
        }
    };

    private static void requestVideoUploadAuth(final String fileName, final PublishProxy.IUploadAuthVideoListener listener) {
        HttpUtils.applyCertification(new BluedUIHttpResponse(null) {

            @Override
            public void onUIUpdate(BluedEntity entity) {

                // The entity is only cast and passed on and its contents are not read, so any
                // response that reaches this callback becomes a plain onSuccess.
                BluedEntityA entityA = (BluedEntityA) entity;
                handleEntity(entityA);
            }

            protected void handleEntity(final BluedEntityA entityA) {
                AppInfo.getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }
                });
            }

            @Override
            public boolean onUIFailure(int errorCode, String message) {
                //创建视频失败处理。
                AppInfo.getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFailure(0, AppInfo.getAppContext().getResources().getString(R.string.upload_video_fail));
                        }
                    }
                });
                // The listener gets the fixed message and code 0, while errorCode and message
                // still go to the base class, whose return value is passed back.
                return super.onUIFailure(errorCode, message);
            }
        }, fileName, null);
    }

    /**
     * Installs publishImpl on PublishProxy; uploads routed through the proxy reach this code only
     * after this call has run.
     */
    public static void register() {
        PublishProxy.getInstance().setPublish(publishImpl);
    }


}
