/*
 * Shows a layout with a back arrow and a button. Both are registered with onClick, which closes
 * the screen when the back arrow is tapped.
 */
package com.melmevo.baixinshop.activity.myCenter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.melmevo.baixinshop.R;

public class KaiKaActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_go_back;
    private Button bt_dian_ji_kai_ka;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kai_ka);
        initView();
    }

    private void initView() {
        iv_go_back = (ImageView) findViewById(R.id.iv_go_back);
        bt_dian_ji_kai_ka = (Button) findViewById(R.id.bt_dian_ji_kai_ka);
        iv_go_back.setOnClickListener(this);
        bt_dian_ji_kai_ka.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only iv_go_back has a case, so a click on bt_dian_ji_kai_ka reaches the switch and
        // matches nothing.
        switch (v.getId()) {
            case R.id.iv_go_back:
                finish();
                break;
        }
    }
}
