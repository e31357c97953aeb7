/*
 * A menu screen that opens one of three password screens: change the login password, change the
 * purchase password, or recover the purchase password. initView registers each row and the back
 * icon with this activity as the click listener. onClick routes by view id and starts the matching
 * activity while this one stays open. The back icon finishes it.
 */
package com.melmevo.baixinshop.activity.myCenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melmevo.baixinshop.R;

/**
 * 资料修改:修改登录密码;修改抢购密码和找回抢购密码
 */
public class MyChangePassword extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_go_back;
    private LinearLayout ll_change_login_pwd;
    private LinearLayout ll_change_pay_pwd;
    private LinearLayout ll_fand_pay_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_change_password);
        //初始化控件
        initView();
    }

    private void initView() {
        iv_go_back = (ImageView) findViewById(R.id.iv_go_back);
        iv_go_back.setOnClickListener(this);
        ll_change_login_pwd = (LinearLayout) findViewById(R.id.ll_change_login_pwd);
        ll_change_login_pwd.setOnClickListener(this);
        ll_change_pay_pwd = (LinearLayout) findViewById(R.id.ll_change_pay_pwd);
        ll_change_pay_pwd.setOnClickListener(this);
        ll_fand_pay_pwd = (LinearLayout) findViewById(R.id.ll_fand_pay_pwd);
        ll_fand_pay_pwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_go_back:
                finish();
                break;
            case R.id.ll_change_login_pwd:
                // No extras are passed, so each target screen gets nothing from here.
                Intent intent = new Intent(this, ChangeLoginPwd.class);
                startActivity(intent);
                break;
            case R.id.ll_change_pay_pwd:
                Intent intentToChangePay = new Intent(this, ChangePayActivity.class);
                startActivity(intentToChangePay);
                break;
            case R.id.ll_fand_pay_pwd:
                Intent intentToFindPwd = new Intent(this, FindPayPwdActivity.class);
                startActivity(intentToFindPwd);
                break;
        }
    }
}
