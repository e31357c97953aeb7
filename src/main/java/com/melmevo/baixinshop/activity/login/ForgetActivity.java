/*
 * Lets a user reset the login password by phone. One button asks PublicUtils.getVerifyCode to send
 * a code of type "findpwd" to the typed mobile. The next button checks the mobile, code and both
 * new-password fields, then posts them to BaseUrl.AMEND_PWD_FOR_VERIFY through PostNetUtilOkhttp3.
 * Input errors are reported one at a time in field order, and no request is sent while one
 * remains. The server's "msg" is shown as a toast, and the activity closes only when that message
 * equals the exact success text.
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

public class ForgetActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_go_back;
    private EditText et_user_mobile;
    private EditText et_verify_code;
    private Button bt_get_verify_code;
    private Button bt_forget_next;
    private EditText et_login_pwd;
    private EditText et_login_pwd2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        initView();
    }


    /**
     * Binds the layout views and routes the back arrow and both buttons to onClick; the code and
     * password fields are only read, so they get no listener.
     */
    private void initView() {
        iv_go_back = (ImageView) findViewById(R.id.iv_go_back);
        iv_go_back.setOnClickListener(this);
        et_user_mobile = (EditText) findViewById(R.id.et_user_mobile);
        et_verify_code = (EditText) findViewById(R.id.et_verify_code);
        bt_get_verify_code = (Button) findViewById(R.id.bt_get_verify_code);
        bt_get_verify_code.setOnClickListener(this);

        bt_forget_next = (Button) findViewById(R.id.bt_forget_next);
        bt_forget_next.setOnClickListener(this);
        et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
        et_login_pwd2 = (EditText) findViewById(R.id.et_login_pwd2);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_go_back:
                finish();
                break;
            case R.id.bt_get_verify_code:
                // The mobile is trimmed but not checked for emptiness here before it is passed on
                // with the "findpwd" type.
                String mobile = et_user_mobile.getText().toString().trim();
                PublicUtils.getVerifyCode(this, mobile, bt_get_verify_code, "findpwd");
                break;
            case R.id.bt_forget_next:
                submit();
                break;
        }
    }


    /**
     * Checks run in a fixed order (mobile, code, new password, its length, confirmation, match)
     * and stop at the first failure with that step's toast; e.g. a trimmed new password of "12345"
     * has 5 characters, so the length check fails and no request is made.
     */
    private void submit() {
        String mobile = et_user_mobile.getText().toString().trim();
        if (!TextUtils.isEmpty(mobile)) {
            String code = et_verify_code.getText().toString().trim();
            if (!TextUtils.isEmpty(code)) {
                String pwd = et_login_pwd.getText().toString().trim();
                if (!TextUtils.isEmpty(pwd)) {
                    // Length is counted after trim, so "  abc12 " counts as 5 characters and is
                    // rejected.
                    if (pwd.length() >= 6) {
                        String pwd2 = et_login_pwd2.getText().toString().trim();
                        if (!TextUtils.isEmpty(pwd2)) {
                            if (pwd.equals(pwd2)) {
                                // JSONObject.quote escapes and wraps each value, so quotes or
                                // backslashes in the input cannot break the body; mobile
                                // 13800000000, code 1234 and password abc123 give
                                // {"mobile":"13800000000","code":"1234","findtype":"login","password":"abc123"}.
                                String json = "{\"mobile\":" + JSONObject.quote(mobile) + ",\"code\":" + JSONObject.quote(code) + ",\"findtype\":\"login\",\"password\":" + JSONObject.quote(pwd) + "}";
                                PostNetUtilOkhttp3.post(BaseUrl.AMEND_PWD_FOR_VERIFY, json, new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        ToastUtil.showToastInThread(ForgetActivity.this, "网络连接失败");
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        // The body is read once into a string, and that text is
                                        // then parsed as JSON.
                                        String string = response.body().string();
                                        try {
                                            JSONObject jsonObject = new JSONObject(string);
                                            // getString throws JSONException if "msg" is missing;
                                            // the catch below then shows the generic data-error
                                            // toast instead.
                                            String msg = jsonObject.getString("msg");
                                            ToastUtil.showToastInThread(ForgetActivity.this, msg);
                                            // Only an exact match with the server's success
                                            // message closes the screen; any other message leaves
                                            // the form filled for another try.
                                            if (msg.equals("登录密码修改成功，请重新登录")) {
                                                finish();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            ToastUtil.showToastInThread(ForgetActivity.this, "数据异常");
                                        }
                                    }
                                });
                            } else {
                                Toast.makeText(ForgetActivity.this, "两次密码不一致", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(ForgetActivity.this, "请再次输入新的密码", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ForgetActivity.this, "新的密码不能少于6位", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ForgetActivity.this, "请输入新的密码", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(ForgetActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(ForgetActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
        }
    }

}
