/*
 * Loads a URL into a WebView by posting the load to the view, and returns false at once when there
 * is no view or URL.
 */
package com.bramevo.android.similarity.h5.js;

import android.text.TextUtils;
import android.webkit.WebView;

public class JSExecutor {
    private WebView webView;

    public JSExecutor(WebView webView) {
        this.webView = webView;
    }

    public boolean postUrl(final String funcName, final String url) {
        if (webView == null || TextUtils.isEmpty(url)) {
            return false;
        }
        // The load runs later, so true only means it was queued.
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.loadUrl(url);
                }
            }
        });
        return true;
    }
}
