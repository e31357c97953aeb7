/*
 * Inflates activity_shou_cang and closes the screen from its back arrow. setContentView must come
 * before initView, or the arrow lookup would return null.
 */
package com.melmevo.baixinshop.activity.myCenter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.melmevo.baixinshop.R;

/**
 * 收藏
 */
public class ShouCangActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_go_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shou_cang);
        initView();
    }

    private void initView() {
        iv_go_back = (ImageView) findViewById(R.id.iv_go_back);
        iv_go_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back arrow is the one view wired to this listener, so it is the only case handled.
        switch (v.getId()) {
            case R.id.iv_go_back:
                finish();
                break;
        }
    }
}
