/*
 * Builds an OkHttp request from the url, query params, headers and body, then sends it
 * asynchronously on HttpManager's client. An unparsable url gives start, failure with status 0,
 * and finish on the calling thread. Otherwise start fires on the calling thread, and failure or
 * success plus finish fire on OkHttp's callback thread, but only while the host is still active.
 */
package com.bramevo.android.core.net;

import android.util.Log;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One request: headers, query params (for any method) and a body (for POST), sent by execute on
 * OkHttp's threads. The handler hears start, then success or failure, then finish, unless the
 * request host is no longer active when the answer comes.
 */
public class HttpRequestWrapper {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public enum HttpType {
        Get,
        Post
    }

    private final HttpType httpType;
    private final String url;
    private final StringHttpResponseHandler handler;
    private final IRequestHost requestHost;
    private Map<String, String> headers;
    private Map<String, String> params;
    private RequestBody body;

    HttpRequestWrapper(HttpType httpType, String url, StringHttpResponseHandler handler, IRequestHost requestHost) {
        this.httpType = httpType;
        this.url = url;
        // A null handler becomes a base handler whose callbacks do nothing, so execute never has
        // to check for null.
        this.handler = handler == null ? new StringHttpResponseHandler() : handler;
        this.requestHost = requestHost;
    }

    public HttpType getHttpType() {
        return httpType;
    }

    public HttpRequestWrapper setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public HttpRequestWrapper setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public HttpRequestWrapper setBody(String json) {
        // A null string still yields a body: an empty JSON one.
        this.body = RequestBody.create(JSON, json == null ? "" : json);
        return this;
    }

    public HttpRequestWrapper setBody(RequestBody body) {
        this.body = body;
        return this;
    }

    public void execute() {
        Request request;
        try {
            // HttpUrl.get throws IllegalArgumentException for a url it cannot parse; the catch
            // below turns that into a failure.
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // Encodes each name and value and appends it to any query already in the url;
                    // for example, a url ending in ?a=1 with params b=2 becomes ?a=1&b=2.
                    urlBuilder.addQueryParameter(e.getKey(), e.getValue());
                }
            }
            Request.Builder builder = new Request.Builder().url(urlBuilder.build());
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    // Null values are skipped, and header() replaces an earlier value of the same
                    // name.
                    if (e.getValue() != null) {
                        builder.header(e.getKey(), e.getValue());
                    }
                }
            }
            if (httpType == HttpType.Post) {
                // OkHttp rejects a POST without a body, so an empty one is supplied. A GET sends
                // no body even when setBody was called.
                builder.post(body != null ? body : RequestBody.create(null, new byte[0]));
            }
            request = builder.build();
        } catch (IllegalArgumentException e) {
            handler.sendStartMessage();
            handler.onFailure(e, 0, null);
            handler.sendFinishMessage();
            return;
        }
        if (HttpManager.debug) {
            Log.d("HttpManager", httpType + " " + request.url());
        }
        handler.sendStartMessage();
        HttpManager.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // An inactive host gets neither failure nor finish, even though start was already
                // sent.
                if (isHostActive()) {
                    handler.onFailure(e, 0, null);
                    handler.sendFinishMessage();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String content;
                try {
                    // Reads the whole body into memory. The finally closes the response on every
                    // path, including a read error that goes to onFailure.
                    content = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                if (HttpManager.debug) {
                    Log.d("HttpManager", response.code() + " " + content);
                }
                if (isHostActive()) {
                    // Success means a status from 200 to 299; a 404, for example, reaches
                    // onFailure with status 404 and the body text.
                    if (response.isSuccessful()) {
                        handler.onSuccess(content);
                    } else {
                        handler.onFailure(new IOException("HTTP " + response.code()), response.code(), content);
                    }
                    handler.sendFinishMessage();
                }
            }
        });
    }

    private boolean isHostActive() {
        // With no host, the answer is always delivered.
        return requestHost == null || requestHost.isActive();
    }
}
