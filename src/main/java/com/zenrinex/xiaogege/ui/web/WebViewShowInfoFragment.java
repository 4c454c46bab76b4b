package com.zenrinex.xiaogege.ui.web;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bramevo.android.core.ui.TerminalActivity;
import com.bramevo.android.framework.http.BluedHttpTools;
import com.bramevo.android.framework.ui.SimpleFragment;
import com.bramevo.android.framework.urlmanager.HostConfig;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.constant.HttpUrls;

/**
 * H5 页面<br>
 * Shows a web page (terms, bills, banners, push campaigns) under the given title, or the page's
 * own title when none is given. Back goes through the page history before it closes.
 */
public class WebViewShowInfoFragment extends SimpleFragment {
    private TextView titleView;
    private WebView webView;
    private String url;
    private String title;

    /**
     * fromPage tells where the page was opened from; it shows the same from every caller.
     */
    public static void show(Context context, String url, int fromPage) {
        show(context, url, null, fromPage);
    }

    public static void show(Context context, String url, String title, int fromPage) {
        Bundle args = new Bundle();
        args.putString("web_url", url);
        args.putString("web_title", title);
        TerminalActivity.startFragment(context, WebViewShowInfoFragment.class, args);
    }

    @Override
    public void onParseArguments() {
        super.onParseArguments();
        url = args.getString("web_url");
        title = args.getString("web_title");
    }

    @Override
    public int onSetRootViewId() {
        return R.layout.fragment_web_view;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        titleView = (TextView) rootView.findViewById(R.id.web_view_title);
        titleView.setText(title);
        webView = (WebView) rootView.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (TextUtils.isEmpty(title)) {
                    titleView.setText(pageTitle);
                }
            }
        });
        // The app's own H5 pages get the logged-in user's Authorization; pages of other hosts (a
        // banner or push link may name one) don't.
        if (!TextUtils.isEmpty(url) && url.startsWith(HostConfig.getHost(HttpUrls.HOST.H5) + "/")) {
            webView.loadUrl(url, BluedHttpTools.createHeaders(true));
        } else if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onBackPressed();
    }
}
