/*
 * Uploads a local file to Qiniu storage in two steps. It first requests an upload token from the
 * app server, then puts the file with the Qiniu SDK and reports back through QiNiuListener. The
 * three public entry points differ only in which token request they make: plain, avatar, or plain
 * with an "action" parameter. uploadInternal copies the file, createTokenResponse turns the server
 * reply into a token, and uploadToQiniu performs the upload. Every callback tolerates a null
 * listener.
 */
package com.zenrinex.xiaogege.framework.utils;

import android.text.TextUtils;

import com.bramevo.android.core.AppMethods;
import com.bramevo.android.core.utils.Md5;
import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntity;
import com.bramevo.android.framework.utils.LogUtils;
import com.zenrinex.xiaogege.framework.model.QiniuTokenInfo;
import com.zenrinex.xiaogege.framework.model.QiniuUploadExtra;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QiniuUploadUtils {

    public static void uploadFile(String path, String urlPath, final QiNiuListener qiNiuListener) {
        uploadInternal(path, urlPath, 0, null, qiNiuListener);
    }

    public static void uploadAvatar(String path, String urlPath, final QiNiuListener qiNiuListener) {
        uploadInternal(path, urlPath, 1, null, qiNiuListener);
    }

    public static void uploadWithAction(String path, String urlPath, String action, final QiNiuListener listener) {
        Map<String, String> extra = new HashMap<>();
        extra.put("action", action);
        uploadInternal(path, urlPath, 2, extra, listener);
    }

    /**
     * uploadType selects the token request: 1 for avatar, 2 for plain with the extra map, anything
     * else for plain.
     */
    private static void uploadInternal(
            String path,
            String urlPath,
            int uploadType,
            Map<String, String> extra,
            final QiNiuListener qiNiuListener) {
        LogUtils.debug("get Token  path:" + path);
        // An empty path fails at once with an empty key, and no request is made.
        if (TextUtils.isEmpty(path)) {
            if (qiNiuListener != null) {
                qiNiuListener.onUploadFailure("");
            }
            return;
        }

        // The upload reads a copy in the SendPhoto folder named by the MD5 of the source path.
        // Repeated uploads of one path overwrite the same copy.
        String sendImagePath = AppMethods.getFolderPath("SendPhoto") + "/" +
                Md5.encode(path);
        FileUtils.copyFile(path, sendImagePath);

        if (uploadType == 2) {
            FrameworkHttpUtil.requestUploadToken(createTokenResponse(
                    sendImagePath, qiNiuListener), urlPath, extra, null);
        } else if (uploadType == 1) {
            FrameworkHttpUtil.requestAvatarUploadToken(createTokenResponse(
                    sendImagePath, qiNiuListener), urlPath, null);
        } else {
            FrameworkHttpUtil.requestUploadToken(createTokenResponse(
                    sendImagePath, qiNiuListener), urlPath, null);
        }
    }

    /**
     * path here is the copied file, not the caller's source file.
     */
    private static BluedUIHttpResponse createTokenResponse(
            final String path,
            final QiNiuListener qiNiuListener) {
        return new BluedUIHttpResponse<
                BluedEntity<QiniuTokenInfo, QiniuUploadExtra>>(null) {
            @Override
            public void onFailure(Throwable error, int statusCode, Object content) {
                // Raw failures are routed through onUIFailure so the listener is told in one
                // place. content must be a String, or the cast throws ClassCastException.
                onUIFailure(error, statusCode, (String) content);
            }

            @Override
            public void onUIUpdate(
                    BluedEntity<QiniuTokenInfo, QiniuUploadExtra> entity) {
                QiniuTokenInfo tokenBean = null;
                QiniuUploadExtra qiniuExtra = null;
                // Only the first data element is used as the token. An empty or missing list
                // reports failure with an empty key.
                if (entity.data != null) {
                    if (entity.data.size() > 0) {
                        tokenBean = entity.data.get(0);
                    }
                    if (entity.extra != null) {
                        qiniuExtra = entity.extra;
                    }
                }

                if (tokenBean != null) {
                    uploadToQiniu(
                            path, tokenBean, qiNiuListener);
                } else {
                    if (qiNiuListener != null) {
                        qiNiuListener.onUploadFailure("");
                    }
                }
            }

            @Override
            public void onUIFailure(
                    Throwable error, int statusCode, String content) {
                super.onUIFailure(error, statusCode, content);
                if (qiNiuListener != null) {
                    qiNiuListener.onUploadFailure("");
                }
                LogUtils.error("uploadAvatar onFailure ... ");
            }
        };
    }

    /**
     * A new UploadManager with default configuration is built for each upload. The token and the
     * object key both come from the server reply.
     */
    private static void uploadToQiniu(
            String path,
            QiniuTokenInfo info,
            final QiNiuListener qiNiuListener) {
        if (info == null) {
            return;
        }
        Configuration config = new Configuration.Builder().build();
        UploadManager uploadManager = new UploadManager(config);
        String token = info.token;
        String fileKey = info.key;

        uploadManager.put(path, fileKey, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // Only status 200 counts as success. A null info or any other status reports
                // failure with the key.
                if(info != null) {
                    if (info.statusCode == 200) {
                        String fileName = null;
                        // The file name is read from data[0].name in the response. A missing
                        // field, a JSON error or a null response leaves it null, but success is
                        // still reported.
                        try {
                            JSONArray jsonarray = response.getJSONArray("data");
                            if (jsonarray != null && jsonarray.length() > 0) {
                                JSONObject obj = jsonarray.getJSONObject(0);
                                fileName = obj.getString("name");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        if (qiNiuListener != null) {
                            qiNiuListener.onSuccess(fileName, key);
                        }
                    } else {
                        if (qiNiuListener != null) {
                            qiNiuListener.onUploadFailure(key);
                        }
                    }
                } else {
                    if (qiNiuListener != null) {
                        qiNiuListener.onUploadFailure(key);
                    }
                }

            }
        }, new UploadOptions(null, null,
                false, new UpProgressHandler() {
            // Progress is forwarded unchanged. The options pass no custom parameters, no MIME
            // type, CRC checking off and no cancellation signal.
            @Override
            public void progress(String key, double percent) {
                if (qiNiuListener != null) {
                    qiNiuListener.onProgress(key, percent);
                }
            }

        }, null)
        );
    }

    /**
     * Each upload ends in exactly one call to onUploadFailure or onSuccess, apart from the null-token
     * case.
     */
    public interface QiNiuListener {
        /**
         * Called with an empty key when the path is empty or no token arrives, and with the upload
         * key when the upload itself fails.
         */
        void onUploadFailure(String key);

        /**
         * key receives the file name from the response, which may be null, and path receives the
         * upload key.
         */
        void onSuccess(String key, String path);

        void onProgress(String key, double percent);
    }

}
