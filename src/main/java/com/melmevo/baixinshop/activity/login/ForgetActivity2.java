/*
 * Shows a screen with two new-password fields and a confirm button, and closes itself when the
 * back arrow is tapped.
 */
package com.melmevo.baixinshop.activity.login;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.melmevo.baixinshop.R;

public class ForgetActivity2 extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_go_back;
    private EditText et_login_pwd;
    private EditText et_login_pwd2;
    private Button bt_forget_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget2);
        initView();
    }

    /**
     * Both clickable views report to onClick, which acts only on the back arrow's id; any other id
     * falls through the switch without effect.
     */
    private void initView() {
        iv_go_back = (ImageView) findViewById(R.id.iv_go_back);
        et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
        et_login_pwd2 = (EditText) findViewById(R.id.et_login_pwd2);
        bt_forget_ok = (Button) findViewById(R.id.bt_forget_ok);
        iv_go_back.setOnClickListener(this);
        bt_forget_ok.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_go_back:
                finish();
                break;

        }
    }

    private void submit() {
        String pwd = et_login_pwd.getText().toString().trim();
        if (!TextUtils.isEmpty(pwd)) {
            String pwd2 = et_login_pwd2.getText().toString().trim();
            if (!TextUtils.isEmpty(pwd2)) {

            } else {
                Toast.makeText(ForgetActivity2.this, "请再次输入新的密码", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(ForgetActivity2.this, "请输入新的密码", Toast.LENGTH_SHORT).show();
        }

    }

}
