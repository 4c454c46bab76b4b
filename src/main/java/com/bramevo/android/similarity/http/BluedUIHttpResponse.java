package com.bramevo.android.similarity.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bramevo.android.core.net.IRequestHost;
import com.bramevo.android.core.net.StringHttpResponseHandler;
import com.bramevo.android.similarity.http.parser.BluedEntity;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BluedUIHttpResponse<T extends BluedEntity> extends StringHttpResponseHandler implements IRequestHost, BluedHttpUtils.IErrorHandler {
    private static final String TAG = "BluedUIHttpResponse";
    private Handler uiHandler;
    private boolean isFirstLoad = false;
    private IRequestHost requestHost;
    private Type entityType;
    private boolean isCancelled = false;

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

    protected void onStart() {
    }

    protected void onSuccess(T response) {
    }

    /**
     * Only failure handling is required; the other callbacks default to no-ops.
     */
    protected abstract void onFailure(T response);
    
    protected void onFinish() {
    }

}
