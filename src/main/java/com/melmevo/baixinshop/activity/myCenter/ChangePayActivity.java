/*
 * Lets the user change their trade password. The login password, the current trade password and
 * the new trade password (entered twice) are checked on the UI thread and then posted with the
 * user id. Whatever the server replies, its "msg" text is shown as a toast and the screen stays
 * open. No progress indicator is shown while the request runs.
 */
package com.melmevo.baixinshop.activity.myCenter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.melmevo.baixinshop.R;
import com.melmevo.baixinshop.utils.BaseUrl;
import com.melmevo.baixinshop.utils.PostNetUtilOkhttp3;
import com.melmevo.baixinshop.utils.SPUtil;
import com.melmevo.baixinshop.utils.ToastUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更改交易密码
 */
public class ChangePayActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_go_back;//返回键
    private EditText et_pay_pwd;
    private EditText et_pay_new_pwd;
    private EditText et_pay_new_pwd2;
    private EditText et_login_pwd;
    private Button bt_amend_pay_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pay);

        initView();
    }

    private void initView() {
        iv_go_back = (ImageView) findViewById(R.id.iv_go_back);
        iv_go_back.setOnClickListener(this);
        et_pay_pwd = (EditText) findViewById(R.id.et_pay_pwd);
        et_pay_new_pwd = (EditText) findViewById(R.id.et_pay_new_pwd);
        et_pay_new_pwd2 = (EditText) findViewById(R.id.et_pay_new_pwd2);
        bt_amend_pay_pwd = (Button) findViewById(R.id.bt_amend_pay_pwd);
        bt_amend_pay_pwd.setOnClickListener(this);

        et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_go_back:
                finish();
                break;
            case R.id.bt_amend_pay_pwd:
                submit();
                break;
        }

    }

    /**
     * Checks run in this order: login password, old trade password, new trade password,
     * confirmation, length of at least six, then match. Only the first failing check is reported,
     * and all inputs are trimmed first.
     */
    private void submit() {

        String loginPwd = et_login_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(loginPwd)) {
            Toast.makeText(this, "登陆密码不能为空", Toast.LENGTH_SHORT).show();
        } else {

            String pwd = et_pay_pwd.getText().toString().trim();
            if (TextUtils.isEmpty(pwd)) {
                Toast.makeText(this, "原交易不能为空", Toast.LENGTH_SHORT).show();
            } else {
                String payPwd = et_pay_new_pwd.getText().toString().trim();
                if (TextUtils.isEmpty(payPwd)) {
                    Toast.makeText(this, "新交易密码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    String payPwd2 = et_pay_new_pwd2.getText().toString().trim();
                    if (TextUtils.isEmpty(payPwd2)) {
                        Toast.makeText(this, "新交易密码不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        // Only the first new field is length-checked; for example, "12345" is
                        // rejected while "123456" passes on to the match check.
                        if (payPwd.length() < 6) {
                            Toast.makeText(this, "密码长度不能少于六位", Toast.LENGTH_SHORT).show();
                        } else {
                            if (payPwd.equals(payPwd2)) {
                                Object param = SPUtil.getParam(this, SPUtil.USER_ID, "");

                                // user_id is inserted as given while all three passwords go
                                // through JSONObject.quote. For id 7 and login password p the body
                                // begins {"user_id":7,"login_pwd":"p".
                                String json = "{\"user_id\":" + param + ",\"login_pwd\":" + JSONObject.quote(loginPwd) + ",\"cash_pwd_old\":" + JSONObject.quote(pwd) + ",\"cash_pwd_new\":" + JSONObject.quote(payPwd) + "}";

                                PostNetUtilOkhttp3.post(BaseUrl.AMEND_PAY_PWD, json, new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        ToastUtil.showToastInThread(ChangePayActivity.this, "网络连接失败");
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        String string = response.body().string();
                                        try {
                                            JSONObject jsonObject = new JSONObject(string);
                                            // getString throws JSONException when "msg" is absent;
                                            // the catch below only prints it, so no toast appears
                                            // in that case.
                                            String msg = jsonObject.getString("msg");
                                            // The callback runs off the UI thread, so the toast
                                            // goes through showToastInThread rather than Toast
                                            // directly.
                                            ToastUtil.showToastInThread(ChangePayActivity.this, msg);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                            } else {
                                Toast.makeText(this, "两次新密码不一样", Toast.LENGTH_SHORT).show();

                            }
                        }
                    }
                }
            }
        }
    }
}
