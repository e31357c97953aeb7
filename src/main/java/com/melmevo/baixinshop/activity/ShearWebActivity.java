package com.melmevo.baixinshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevo.baixinshop.R;

/**
 * Shows the page of extra "url" under the title of extra "title"; 分享 sends that url as text.
 */
public class ShearWebActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_go_back;
    private TextView tv_title, tv_share;
    private WebView web_view;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shear_web);
        url = getIntent().getStringExtra("url");
        initView();
        web_view.loadUrl(url);
    }

    private void initView() {
        iv_go_back = (ImageView) findViewById(R.id.iv_go_back);
        iv_go_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getIntent().getStringExtra("title"));
        tv_share = (TextView) findViewById(R.id.tv_share);
        tv_share.setOnClickListener(this);
        web_view = (WebView) findViewById(R.id.web_view);
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.setWebViewClient(new WebViewClient());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_go_back:
                finish();
                break;
            case R.id.tv_share:  // 分享
                Intent intentShare = new Intent(Intent.ACTION_SEND);
                intentShare.setType("text/plain");
                intentShare.putExtra(Intent.EXTRA_TEXT, url);
                startActivity(Intent.createChooser(intentShare, "分享"));
                break;
        }
    }
}
