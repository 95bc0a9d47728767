package com.bravalio.platform.android.pay.utils;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The WebView that shows a third-party pay page. Its constants name the extras of the intent that
 * starts ToPayActivity.
 */
public class XinydPayWebView extends WebView {
    public static final String pay_web_url = "pay_web_url";
    public static final String payer_id = "payer_id";
    public static final String extend_param = "extend_param";
    public static final String pay_method_name = "pay_method_name";
    public static final String pay_type_id = "pay_type_id";
    public static final String method_id = "method_id";

    public XinydPayWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps navigation inside this view rather than handing links to
        // another app.
        setWebViewClient(new WebViewClient());
    }

    /**
     * Loads url, posting param (form-encoded) to it when there is one.
     */
    public void load(String url, String param) {
        if (TextUtils.isEmpty(param)) {
            loadUrl(url);
        } else {
            // param is posted as-is, so it must already be form-encoded. getBytes uses Android's
            // default charset, UTF-8.
            postUrl(url, param.getBytes());
        }
    }
}
