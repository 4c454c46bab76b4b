package com.bramevo.android.framework.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.net.IRequestHost;
import com.bramevo.android.core.net.StringHttpResponseHandler;
import com.bramevo.android.framework.http.parser.BluedEntity;
import com.bramevo.android.framework.provider.IStringResourceProvider;
import com.bramevo.android.framework.provider.ProviderHolder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;

/**
 * Parses each answer into T and calls back on the UI thread: start, then update (code 200) or
 * failure, then finish. The callbacks are offered under every name the app's handlers use
 * (onUIUpdate, onData, onEntityParsed, ...; onUIFailure, onFailure, ...); a handler overrides
 * the ones it wants. A 401 answer also tells the user provider to log in again, while a user is logged in.
 */
public abstract class BluedUIHttpResponse<T extends BluedEntity> extends StringHttpResponseHandler implements IRequestHost, BluedHttpUtils.IErrorHandler {
    private static final String TAG = "BluedUIHttpResponse";
    private Handler uiHandler;
    private boolean isFirstLoad = false;
    private IRequestHost requestHost;
    private Type entityType;
    private boolean isCancelled = false;
    private Object data;

    public BluedUIHttpResponse() {
        // entityType is only set when a subclass fixes T, as in new
        // BluedUIHttpResponse<BluedEntityA<X>>(){}; a raw subclass leaves it null.
        Type superClass = getClass().getGenericSuperclass();
        if (superClass instanceof ParameterizedType) {
            Type[] types = ((ParameterizedType) superClass).getActualTypeArguments();
            if (types != null && types.length > 0) {
                entityType = types[0];
            }
        }

        uiHandler = new UIHandler();
    }

    public BluedUIHttpResponse(IRequestHost requestHost) {
        this();
        this.requestHost = requestHost;
    }

    class UIHandler extends Handler {

        public UIHandler() {
            // Bound to the main looper, so every callback runs on the UI thread whatever thread
            // sends the message.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // When the host is inactive, every message is dropped, including finish, so onFinish
            // may never run.
            if (isActive()) {
                switch (msg.what) {
                    case 1: // start
                        onStart();
                        break;
                    case 2: // success
                        // msg.obj must be a BluedEntity; the cast to T is unchecked.
                        BluedEntity bluedEntity = (BluedEntity) msg.obj;
                        onSuccess((T) bluedEntity);
                        break;
                    case 3: // failure
                        BluedEntity bluedEntity2 = (BluedEntity) msg.obj;

                        onFailure((T) bluedEntity2);
                        break;
                    case 4: // finish
                        onFinish();

                        break;
                    case 5: // no answer, or not one of the envelope
                        Object[] failure = (Object[]) msg.obj;
                        onUIFailure((Throwable) failure[0], (Integer) failure[1], (String) failure[2]);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public boolean isActive() {
        // With no host set, the response always counts as active.
        if (requestHost != null) {
            return requestHost.isActive();
        }
        return true;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    @Override
    protected void sendStartMessage() {
        uiHandler.sendEmptyMessage(1);
    }

    @Override
    protected void sendFinishMessage() {
        uiHandler.sendEmptyMessage(4);
    }

    /**
     * Worker thread: the answer's text, parsed into T. A code other than 200 goes to the failure
     * callbacks with the server's code and message.
     */
    @Override
    public void onSuccess(String content) {
        BluedEntity entity;
        try {
            entity = BluedHttpUtils.parseEntity(content, entityType);
        } catch (RuntimeException e) {
            onFailure(e, 200, content);
            return;
        }
        if (entity == null) {
            onFailure(null, 200, content);
        } else {
            uiHandler.obtainMessage(entity.code == 200 ? 2 : 3, entity).sendToTarget();
        }
    }

    /**
     * Worker thread: no answer, or an answer that isn't the envelope.
     */
    @Override
    public void onFailure(Throwable error, int statusCode, Object content) {
        uiHandler.obtainMessage(5, new Object[]{error, statusCode, content == null ? null : String.valueOf(content)}).sendToTarget();
    }

    protected void onStart() {
        onUIStart();
        onRequestStart();
    }

    public void onUIStart() {
    }

    public void onRequestStart() {
    }

    protected void onSuccess(T response) {
        onUIUpdate(response);
    }

    public void onUIUpdate(T entity) {
        onData(entity);
        onEntityParsed(entity);
        onResponse(entity);
        onRequestResult(entity);
        onUpdate(entity);
    }

    protected void onData(T entity) {
    }

    public void onEntityParsed(T entity) {
    }

    public void onResponse(T entity) {
    }

    public void onRequestResult(T entity) {
    }

    public void onUpdate(T entity) {
    }

    /**
     * An error answer of the server: its code and message go to onUIFailure. A 401 (not logged
     * in, or the token is no longer valid) also hands its message to the user provider's onLogin
     * while a user is logged in, so that only the first of several refused requests logs out.
     */
    protected void onFailure(T response) {
        onUIFailure(response.code, response.message);
        if (response.code == 401 && !TextUtils.isEmpty(ProviderHolder.getInstance().getUserInfoProvider().getUserToken())) {
            ProviderHolder.getInstance().getUserInfoProvider().onLogin(response.message);
        }
    }

    /**
     * Returns whether the failure was handled; the default shows the message in a toast.
     */
    public boolean onUIFailure(int errorCode, String message) {
        return onFailure(errorCode, message);
    }

    public boolean onFailure(int errorCode, String message) {
        return showFailureMessage(errorCode, message);
    }

    public boolean showFailureMessage(int errorCode, String message) {
        if (TextUtils.isEmpty(message)) {
            message = ProviderHolder.getInstance().getStringResourceProvider().getNetErrorMessage(errorCode);
        }
        if (!TextUtils.isEmpty(message) && AppInfo.getAppContext() != null) {
            Toast.makeText(AppInfo.getAppContext(), message, Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /**
     * No answer (error set, status 0), an HTTP error status or a body that isn't the envelope.
     */
    public void onUIFailure(Throwable error, int statusCode, String content) {
        onRequestFailed(error, statusCode, content);
    }

    public void onRequestFailed(Throwable error, int statusCode, String content) {
        IStringResourceProvider strings = ProviderHolder.getInstance().getStringResourceProvider();
        onUIFailure(statusCode, error instanceof SocketTimeoutException
                ? strings.getNetworkTimeoutMessage() : strings.getNetErrorMessage(statusCode));
    }

    protected void onFinish() {
        onUIFinish();
        onRequestFinish();
    }

    public void onUIFinish() {
    }

    public void onRequestFinish() {
    }

}
