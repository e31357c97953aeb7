/*
 * Lets the user change their login password. Clicking the button shows a progress dialog, then
 * submit checks the three inputs in a fixed order. If the checks pass, it posts the user id and
 * the old and new passwords. The dialog is dismissed on every failed check and on every reply that
 * parses as JSON. The screen closes only when the server's message equals the exact success text.
 */
package com.melmevo.baixinshop.activity.myCenter;

import android.app.ProgressDialog;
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
 * 更改登录密码
 */
public class ChangeLoginPwd extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_go_back;//返回键
    private EditText et_login_pwd;
    private EditText et_login_new_pwd;
    private EditText et_login_new_pwd2;
    private Button bt_amend_login_pwd;
    /**
     * Created fresh on each button click and also dismissed from inside the network callback.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_login_pwd);

        initView();
    }

    private void initView() {
        iv_go_back = (ImageView) findViewById(R.id.iv_go_back);
        iv_go_back.setOnClickListener(this);
        et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
        et_login_new_pwd = (EditText) findViewById(R.id.et_login_new_pwd);
        et_login_new_pwd2 = (EditText) findViewById(R.id.et_login_new_pwd2);
        bt_amend_login_pwd = (Button) findViewById(R.id.bt_amend_login_pwd);
        bt_amend_login_pwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_go_back:
                finish();
                break;
            case R.id.bt_amend_login_pwd:
                // The last argument makes the dialog cancelable; ProgressDialog.show already
                // displays it before the second show call.
                dialog = ProgressDialog.show(this, null, "加载中。。。", true, true);
                dialog.show();
                submit();
                break;
        }

    }

    /**
     * Checks run in this order: old password empty, new password empty, confirmation empty, new
     * password shorter than six, confirmation mismatch. Only the first failure is reported. Inputs
     * are trimmed, so " abc123 " counts as six characters and passes.
     */
    private void submit() {
        String pwd = et_login_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(this, "原密码不能为空", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        } else {
            String newPwd = et_login_new_pwd.getText().toString().trim();
            if (TextUtils.isEmpty(newPwd)) {
                Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            } else {
                String newPwd2 = et_login_new_pwd2.getText().toString().trim();
                if (TextUtils.isEmpty(newPwd2)) {
                    Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                } else {
                    // Only the first new-password field is length-checked; the confirmation must
                    // equal it anyway, so "abc12" (five characters) is rejected here.
                    if (newPwd.length() < 6) {
                        Toast.makeText(this, "密码长度不能少于六位", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    } else {
                        if (newPwd.equals(newPwd2)) {
                            Object param = SPUtil.getParam(this, SPUtil.USER_ID, "");
                            // user_id is inserted without quotes, while the passwords go through
                            // JSONObject.quote, which escapes quotes and backslashes. For id 42
                            // and old password a"b the body starts {"user_id":42,"old_pwd":"a\"b".
                            String json = "{\"user_id\":" + param + ",\"old_pwd\":" + JSONObject.quote(pwd) + ",\"new_pwd\":" + JSONObject.quote(newPwd) + "}";
                            PostNetUtilOkhttp3.post(BaseUrl.AMEND_LOGIN_PWD, json, new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    dialog.dismiss();
                                    ToastUtil.showToastInThread(ChangeLoginPwd.this, "网络连接失败");
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String string = response.body().string();
                                    try {
                                        JSONObject jsonObject = new JSONObject(string);
                                        Object msg = jsonObject.get("msg");
                                        // The JSON value is compared with the success string by
                                        // equals, so only an exact string match closes the screen;
                                        // any other message just shows as a toast.
                                        if (msg.equals("修改成功")) {
                                            dialog.dismiss();
                                            ToastUtil.showToastInThread(ChangeLoginPwd.this, msg.toString());
                                            finish();
                                        } else {
                                            dialog.dismiss();
                                            ToastUtil.showToastInThread(ChangeLoginPwd.this, msg.toString());
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        dialog.dismiss();
                                        ToastUtil.showToastInThread(ChangeLoginPwd.this, "数据异常");
                                    }

                                }
                            });
                        } else {
                            Toast.makeText(this, "两次新密码不一样", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    }
                }

            }
        }
    }
}
