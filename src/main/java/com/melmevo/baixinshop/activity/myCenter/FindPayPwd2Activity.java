/*
 * Binds a back arrow, two new-password fields and an OK button from the layout, and routes clicks
 * through onClick, where the back arrow closes the screen.
 */
package com.melmevo.baixinshop.activity.myCenter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.melmevo.baixinshop.R;

public class FindPayPwd2Activity extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_go_back;
    private EditText et_new_pay_pwd;
    private EditText et_new_pay_pwd_2;
    private Button bt_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pay_pwd2);
        initView();
    }

    private void initView() {
        iv_go_back = (ImageView) findViewById(R.id.iv_go_back);
        et_new_pay_pwd = (EditText) findViewById(R.id.et_new_pay_pwd);
        et_new_pay_pwd_2 = (EditText) findViewById(R.id.et_new_pay_pwd_2);
        bt_ok = (Button) findViewById(R.id.bt_ok);
        iv_go_back.setOnClickListener(this);
        bt_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow's id has a case, so a click from any other registered view falls
        // through the switch with no effect.
        switch (v.getId()) {
            case R.id.iv_go_back:
                finish();
                break;
        }
    }
}
