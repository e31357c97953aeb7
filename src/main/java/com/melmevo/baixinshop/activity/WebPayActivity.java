package com.melmevo.baixinshop.activity;

import android.webkit.WebView;

/**
 * Payment page: posts extra "json" (a form-encoded string) to extra "url" and shows the reply.
 */
public class WebPayActivity extends WebActivity {

    @Override
    protected void loadPage(WebView web_view, String url) {
        String json = getIntent().getStringExtra("json");
        web_view.postUrl(url, json.getBytes());
    }
}
