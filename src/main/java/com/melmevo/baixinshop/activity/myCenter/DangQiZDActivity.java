/*
 * Shows a layout holding a back arrow and a ListView for bills. onCreate binds the views through
 * initView before initData runs, and tapping the back arrow closes the screen.
 */
package com.melmevo.baixinshop.activity.myCenter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.melmevo.baixinshop.R;

public class DangQiZDActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_go_back;
    private ListView lv_dang_qi_bill;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dang_qi_zd);
        initView();
        initData();
    }

    private void initData() {

    }

    private void initView() {
        iv_go_back = (ImageView) findViewById(R.id.iv_go_back);
        lv_dang_qi_bill = (ListView) findViewById(R.id.lv_dang_qi_bill);
        iv_go_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, so it is the only id that can
        // arrive here.
        switch (v.getId()) {
            case R.id.iv_go_back:
                finish();
                break;
        }
    }
}
