/*
 * Resets the trade password through an SMS code. It shows the stored mobile masked and requests a
 * code with PublicUtils.getVerifyCode using type "findpwd". submit then checks the code and both
 * password entries and posts mobile, code, findtype "cash" and password to AMEND_PWD_FOR_VERIFY.
 * The reply's msg is toasted, and the screen closes only when msg equals the success text. The
 * unmasked mobile is read once in initView and reused by both the code request and submit.
 */
package com.melmevo.baixinshop.activity.myCenter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevo.baixinshop.R;
import com.melmevo.baixinshop.utils.BaseUrl;
import com.melmevo.baixinshop.utils.PostNetUtilOkhttp3;
import com.melmevo.baixinshop.utils.PublicUtils;
import com.melmevo.baixinshop.utils.SPUtil;
import com.melmevo.baixinshop.utils.ToastUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPayPwdActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_go_back;
    private Button bt_ok;
    private TextView tv_user_mobile;
    private EditText et_verify_code;
    private Button bt_get_verify_code;
    /**
     * Holds the unmasked stored value; only tv_user_mobile shows the masked form.
     */
    private String mobile;
    private EditText et_new_pay_pwd;
    private EditText et_new_pay_pwd2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pay_pwd);
        initView();
    }

    private void initView() {
        iv_go_back = (ImageView) findViewById(R.id.iv_go_back);
        iv_go_back.setOnClickListener(this);
        bt_ok = (Button) findViewById(R.id.bt_ok);
        bt_ok.setOnClickListener(this);
        tv_user_mobile = (TextView) findViewById(R.id.tv_user_mobile);
        tv_user_mobile.setOnClickListener(this);
        et_verify_code = (EditText) findViewById(R.id.et_verify_code);
        bt_get_verify_code = (Button) findViewById(R.id.bt_get_verify_code);
        bt_get_verify_code.setOnClickListener(this);
        et_new_pay_pwd = (EditText) findViewById(R.id.et_new_pay_pwd);
        et_new_pay_pwd2 = (EditText) findViewById(R.id.et_new_pay_pwd2);
        Object param = SPUtil.getParam(FindPayPwdActivity.this, SPUtil.USER_Mobile, "");
        mobile = param.toString();
        // Masks as first 3 + "*****" + from index 7, e.g. "13812345678" becomes "138*****5678";
        // fewer than 7 chars are shown as they are.
        tv_user_mobile.setText(mobile.length() < 7 ? mobile : mobile.substring(0, 3) + "*****" + mobile.substring(7));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_go_back:
                finish();
                break;
            case R.id.bt_get_verify_code:
                // The unmasked mobile and the button itself are handed to PublicUtils along with
                // the "findpwd" type.
                PublicUtils.getVerifyCode(this, mobile, bt_get_verify_code, "findpwd");
                break;
            case R.id.bt_ok:
                submit();
                break;
        }
    }

    /**
     * Checks run in this order: code, password, length, confirmation, match. The first failure
     * shows a toast and returns without sending any request.
     */
    private void submit() {
        String code = et_verify_code.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(FindPayPwdActivity.this, "输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        String pwd = et_new_pay_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(FindPayPwdActivity.this, "请输入新的交易密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // The length is counted after trimming, so " 12345 " counts as 5 characters and is
        // rejected.
        if (pwd.length() < 6) {
            Toast.makeText(FindPayPwdActivity.this, "新的交易密码不能少于6位", Toast.LENGTH_SHORT).show();
            return;
        }
        String pwd2 = et_new_pay_pwd2.getText().toString().trim();
        if (TextUtils.isEmpty(pwd2)) {
            Toast.makeText(FindPayPwdActivity.this, "请输入再次新的交易密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // The comparison is exact and case-sensitive on the two trimmed strings.
        if (!pwd.equals(pwd2)) {
            Toast.makeText(FindPayPwdActivity.this, "两次密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        //网络提交
        String json = "{\"mobile\":\"" + mobile + "\",\"code\":" + JSONObject.quote(code) + ",\"findtype\":\"cash\",\"password\":" + JSONObject.quote(pwd) + "}";
        PostNetUtilOkhttp3.post(BaseUrl.AMEND_PWD_FOR_VERIFY, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtil.showToastInThread(FindPayPwdActivity.this, "网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // onResponse runs on OkHttp's background thread, which is why toasts go through
                // showToastInThread.
                String string = response.body().string();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(string);

                    // getString throws JSONException when "msg" is absent. The catch below only
                    // prints the trace, and the screen stays open.
                    String msg = jsonObject.getString("msg");
                    ToastUtil.showToastInThread(FindPayPwdActivity.this, msg);
                    System.out.println(msg);
                    // Success is detected by matching the message text rather than a status code,
                    // so any other message leaves the form in place.
                    if (msg.equals("交易密码修改成功")) {
                        finish();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }
}
