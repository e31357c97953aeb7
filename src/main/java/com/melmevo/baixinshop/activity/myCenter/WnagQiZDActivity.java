/*
 * Opens the past-bills screen with a back arrow and a list view. Only the arrow is wired; it
 * closes the screen.
 */
package com.melmevo.baixinshop.activity.myCenter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.melmevo.baixinshop.R;

/**
 * 往期账单
 */
public class WnagQiZDActivity extends AppCompatActivity implements View.OnClickListener {


    private ImageView iv_go_back;
    private ListView lv_wang_qi_zd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wnag_qi_zd);
        initView();
        initDate();
    }

    private void initDate() {


    }

    /**
     * Finds the list view and the back arrow, and registers the activity as the arrow's click
     * listener.
     */
    private void initView() {
        iv_go_back = (ImageView) findViewById(R.id.iv_go_back);
        lv_wang_qi_zd = (ListView) findViewById(R.id.lv_wang_qi_zd);
        iv_go_back.setOnClickListener(this);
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
