/*
 * Holds the one OkHttpClient in a static field. Builder.build sets its timeouts, an optional DNS
 * and the debug flag that HttpRequestWrapper reads for logging. get and post only create wrappers,
 * which fetch the client when they execute.
 */
package com.bramevo.android.core.net;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.Dns;
import okhttp3.OkHttpClient;

/**
 * The one HTTP client of the app (OkHttp). Build it once at start, then make requests with get or
 * post and execute the returned wrapper.
 */
public class HttpManager {
    private static OkHttpClient client;
    /**
     * Package-private so HttpRequestWrapper can read it; only build sets it.
     */
    static boolean debug;

    public static class Builder {
        private boolean debug;
        private Dns dns;

        public Builder(Context context) {
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setDns(Dns dns) {
            this.dns = dns;
            return this;
        }

        public void build() {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS);
            if (dns != null) {
                builder.dns(dns);
            }
            HttpManager.debug = debug;
            // Calling build again replaces the client for every later request.
            client = builder.build();
        }
    }

    public static boolean isInitialized() {
        return client != null;
    }

    static OkHttpClient getClient() {
        // If build never ran, the first request creates a client with OkHttp's defaults, after
        // which isInitialized also returns true.
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public static HttpRequestWrapper get(String url, StringHttpResponseHandler handler, IRequestHost requestHost) {
        return new HttpRequestWrapper(HttpRequestWrapper.HttpType.Get, url, handler, requestHost);
    }

    public static HttpRequestWrapper post(String url, StringHttpResponseHandler handler, IRequestHost requestHost) {
        return new HttpRequestWrapper(HttpRequestWrapper.HttpType.Post, url, handler, requestHost);
    }
}
