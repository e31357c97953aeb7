package com.melmevo.baixinshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melmevo.baixinshop.R;

/**
 * Shows the page of extra "url" under the title of extra "title"; 分享 sends that url as text.
 */
public class ShearWebActivity extends WebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv_share = (TextView) findViewById(R.id.tv_share);
        tv_share.setVisibility(View.VISIBLE);
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {  // 分享
                Intent intentShare = new Intent(Intent.ACTION_SEND);
                intentShare.setType("text/plain");
                intentShare.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("url"));
                startActivity(Intent.createChooser(intentShare, "分享"));
            }
        });
    }
}
