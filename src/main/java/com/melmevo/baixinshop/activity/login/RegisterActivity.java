/*
 * Registers a new account from a name, a password typed twice, a mobile and a verification code.
 * The code is requested through PublicUtils.getVerifyCode with the "register" type. The form also
 * takes an optional referral mobile and needs an agreement box to be ticked. submit checks these
 * in a fixed order and hands the trimmed values to register. register posts them as JSON to
 * BaseUrl.REGISTER_URL through PostNetUtilOkhttp3. The server's "msg" is shown as a toast, and the
 * screen stays open whatever the result.
 */
package com.melmevo.baixinshop.activity.login;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.melmevo.baixinshop.R;
import com.melmevo.baixinshop.utils.BaseUrl;
import com.melmevo.baixinshop.utils.PostNetUtilOkhttp3;
import com.melmevo.baixinshop.utils.PublicUtils;
import com.melmevo.baixinshop.utils.ToastUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_go_back;
    private EditText et_user_name;
    private EditText et_login_pwd;
    private EditText et_login_pwd2;
    private EditText et_user_mobile;
    private EditText et_verify_code;
    private Button bt_get_verify_code;
    private CheckBox cb_is_agree_me;
    private Button bt_register_ok;
    /**
     * Optional referral mobile; when left blank it is sent as an empty string.
     */
    private EditText et_tui_jian;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
    }

    private void initView() {
        iv_go_back = (ImageView) findViewById(R.id.iv_go_back);
        et_user_name = (EditText) findViewById(R.id.et_user_name);
        et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
        et_login_pwd2 = (EditText) findViewById(R.id.et_login_pwd2);
        et_user_mobile = (EditText) findViewById(R.id.et_user_mobile);
        et_verify_code = (EditText) findViewById(R.id.et_verify_code);
        bt_get_verify_code = (Button) findViewById(R.id.bt_get_verify_code);
        cb_is_agree_me = (CheckBox) findViewById(R.id.cb_is_agree_me);
        bt_register_ok = (Button) findViewById(R.id.bt_register_ok);
        iv_go_back.setOnClickListener(this);
        bt_get_verify_code.setOnClickListener(this);
        bt_register_ok.setOnClickListener(this);

        et_tui_jian = (EditText) findViewById(R.id.et_tui_jian);
        et_tui_jian.setOnClickListener(this);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_go_back:
                finish();
                break;
            case R.id.bt_get_verify_code:
                getVerifyCode();
                break;
            case R.id.bt_register_ok:
                submit();
                break;
        }
    }

    //获取验证码
    private void getVerifyCode() {
        // The mobile is read at tap time, so the code goes to whatever number is typed then;
        // "register" selects the code type, as "findpwd" does on the reset screen.
        String mobile = et_user_mobile.getText().toString().trim();
        PublicUtils.getVerifyCode(this, mobile, bt_get_verify_code,"register");
    }


    //提交做一次次判断
    private void submit() {
        // All five text fields are checked for emptiness first, then the length, the match and the
        // agreement box; e.g. name user1, passwords "abc12"/"abc12", with mobile and code filled,
        // fails at the length check (5 characters) even though the two passwords agree.
        String et_user_name1 = et_user_name.getText().toString().trim();
        if (!TextUtils.isEmpty(et_user_name1)) {
            String et_login_pwd1 = et_login_pwd.getText().toString().trim();
            if (!TextUtils.isEmpty(et_login_pwd1)) {
                String et_login_pwd21 = et_login_pwd2.getText().toString().trim();
                if (!TextUtils.isEmpty(et_login_pwd21)) {
                    String et_user_mobile1 = et_user_mobile.getText().toString().trim();
                    if (!TextUtils.isEmpty(et_user_mobile1)) {
                        String et_verify_code1 = et_verify_code.getText().toString().trim();
                        if (!TextUtils.isEmpty(et_verify_code1)) {
                            // Only the first password is measured, after trim; that is enough
                            // because the next check requires the confirmation to equal it.
                            if (et_login_pwd1.length() >= 6) {
                                if (et_login_pwd1.equals(et_login_pwd21)) {
                                    if (cb_is_agree_me.isChecked()) {
                                        String et_tui_jian1 = et_tui_jian.getText().toString().trim();
                                        String recommend_mobile = "";
                                        // Trim already turns a blank referral field into an empty
                                        // string, so this check only copies real input.
                                        if (!TextUtils.isEmpty(et_tui_jian1))
                                            recommend_mobile = et_tui_jian1;
                                        register(et_user_mobile1, et_login_pwd1, et_user_name1, et_verify_code1, recommend_mobile);
                                    } else {
                                        Toast.makeText(RegisterActivity.this, "请阅读并同意相关协议", Toast.LENGTH_SHORT).show();
                                    }

                                } else {
                                    Toast.makeText(RegisterActivity.this, "两次密码不一样", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(RegisterActivity.this, "密码不能少于6位", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(RegisterActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(RegisterActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(RegisterActivity.this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(RegisterActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(RegisterActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Parameters arrive as mobile, password, name, code, referral, while the body keys go in the
     * order mobile, password, code, user_name, recommend_mobile; keep the two aligned when
     * editing.
     */
    private void register(String et_user_mobile1, String et_login_pwd1, String et_user_name1, String et_verify_code1, String recommend_mobile) {
        // Mobile 13800000000, password abc123, code 1234, name user1 and no referral give
        // {"mobile":"13800000000","password":"abc123","code":"1234","user_name":"user1","recommend_mobile":""}.
        String json = "{\"mobile\":" + JSONObject.quote(et_user_mobile1) + ",\"password\":" + JSONObject.quote(et_login_pwd1) + ",\"code\":" + JSONObject.quote(et_verify_code1) + ",\"user_name\":" + JSONObject.quote(et_user_name1) + ",\"recommend_mobile\":" + JSONObject.quote(recommend_mobile) + "}";
        PostNetUtilOkhttp3.post(BaseUrl.REGISTER_URL, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtil.showToastInThread(RegisterActivity.this, "网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                System.out.println(string);
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    // Success and failure are not told apart here: whatever "msg" the server sends
                    // is shown, and the form stays as filled.
                    String msg = jsonObject.getString("msg");
                    ToastUtil.showToastInThread(RegisterActivity.this, msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
