/*
 * Displays a web page inside the app. onCreate inflates activity_web and calls initView, which
 * wires the back arrow, sets the title from the intent and prepares the WebView. It then hands the
 * "url" extra to loadPage. initView must run first, because the web_view field it fills is what
 * onCreate passes on. loadPage is the hook that ShearWebActivity and WebPayActivity build on;
 * WebPayActivity overrides it to post form data instead.
 */
package com.melmevo.baixinshop.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevo.baixinshop.R;

/**
 * Shows the page of extra "url" under the title of extra "title".
 */
public class WebActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_go_back;
    private TextView tv_title;
    private WebView web_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initView();
        loadPage(web_view, getIntent().getStringExtra("url"));
    }

    protected void loadPage(WebView web_view, String url) {
        web_view.loadUrl(url);
    }

    private void initView() {
        iv_go_back = (ImageView) findViewById(R.id.iv_go_back);
        iv_go_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getIntent().getStringExtra("title"));
        web_view = (WebView) findViewById(R.id.web_view);
        // JavaScript is switched on so scripted pages work. The plain WebViewClient keeps link
        // taps loading inside this WebView rather than in an outside browser.
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.setWebViewClient(new WebViewClient());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_go_back:
                finish();
                break;
        }
    }
}
