/*
 * Logs a user in by mobile and password, or skips straight to MainActivity when a user id is
 * already stored through SPUtil. A progress dialog opens on the login button before validation.
 * Validation errors, network failure, parse failure and both server outcomes each dismiss it. On
 * the success message, the id, mobile and avatar from the Gson-parsed LoginUserBean are saved with
 * SPUtil and the id is copied into SPUtil.USER_ID_S. MainActivity then replaces this screen. From
 * here the user can also open RegisterActivity or ForgetActivity.
 */
package com.melmevo.baixinshop.activity.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevo.baixinshop.MainActivity;
import com.melmevo.baixinshop.R;
import com.melmevo.baixinshop.bean.LoginUserBean;
import com.melmevo.baixinshop.utils.BaseUrl;
import com.melmevo.baixinshop.utils.PostNetUtilOkhttp3;
import com.melmevo.baixinshop.utils.SPUtil;
import com.melmevo.baixinshop.utils.ToastUtil;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView activity_landing_cancel_img;
    private TextView activity_landing_account,
            activity_landing_forget_password;
    private Button activity_landing_landing_Button;
    private EditText et_landing_number;
    private EditText et_landing_password;
    /**
     * Created in onClick just before submit runs; submit and its callback call dismiss on it, so
     * it must exist before submit is called.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored id is read with an empty-string default, so with no saved login the check
        // below fails and this screen stays.
        Object userId = SPUtil.getParam(this, SPUtil.USER_ID, "");
        if (!userId.equals("")) {
            SPUtil.USER_ID_S = userId.toString();
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            // finish() does not end this method, so the layout and views below are still set up
            // before the activity goes away.
            finish();
        }
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView() {
        activity_landing_cancel_img = (ImageView) findViewById(R.id.activity_landing_cancel_img);
        activity_landing_account = (TextView) findViewById(R.id.activity_landing_account);
        activity_landing_landing_Button = (Button) findViewById(R.id.activity_landing_landing_Button);
        activity_landing_forget_password = (TextView) findViewById(R.id.activity_landing_forget_password);


        activity_landing_cancel_img.setOnClickListener(this);
        activity_landing_account.setOnClickListener(this);
        activity_landing_forget_password.setOnClickListener(this);
        activity_landing_landing_Button.setOnClickListener(this);

        et_landing_number = (EditText) findViewById(R.id.et_landing_number);
        et_landing_number.setOnClickListener(this);
        et_landing_password = (EditText) findViewById(R.id.et_landing_password);
        et_landing_password.setOnClickListener(this);
        // Prefills the number field with the mobile saved on the last successful login; with none
        // saved the default is an empty string, so the field starts blank.
        Object user_mobile = SPUtil.getParam(this, SPUtil.USER_Mobile, "");
        et_landing_number.setText("" + user_mobile);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_landing_cancel_img:
                finish();
                break;
            case R.id.activity_landing_account:
                Intent intentToRegister = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intentToRegister);
                break;
            case R.id.activity_landing_landing_Button:
                //登录操作
                dialog = ProgressDialog.show(this, null, "正在登陆，请稍后。。。", true, true);
                dialog.show();
                submit();
                break;
            case R.id.activity_landing_forget_password:
                Intent intentToForget = new Intent(LoginActivity.this, ForgetActivity.class);
                startActivity(intentToForget);
                break;
        }
    }

    private void submit() {
        String number = et_landing_number.getText().toString().trim();
        if (!TextUtils.isEmpty(number)) {
            String password = et_landing_password.getText().toString().trim();
            if (!TextUtils.isEmpty(password)) {
                // JSONObject.quote escapes any quotes in the input; number 13800000000 and
                // password abc123 give {"mobile":"13800000000","password":"abc123"}.
                String json = "{\"mobile\":" + JSONObject.quote(number) + ",\"password\":" + JSONObject.quote(password) + "}";
                PostNetUtilOkhttp3.post(BaseUrl.LOGIN_URL, json, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        dialog.dismiss();
                        ToastUtil.showToastInThread(LoginActivity.this, "网络连接失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String string = response.body().string();
                        try {
                            JSONObject jsonObject = new JSONObject(string);
                            // The body is parsed twice: org.json reads "msg" (a missing key throws
                            // into the catch), and Gson maps the full body onto LoginUserBean for
                            // the user data.
                            String msg = jsonObject.getString("msg");
                            Gson gson = new Gson();
                            LoginUserBean loginUserBean = gson.fromJson(string, LoginUserBean.class);
                            ToastUtil.showToastInThread(LoginActivity.this, msg);
                            // Only the exact success message counts as a login; its data is then
                            // written through SPUtil, so the next onCreate finds USER_ID and skips
                            // this screen.
                            if (msg.equals("登录成功")) {
                                String user_id = loginUserBean.getData().getId();
                                String mobile = loginUserBean.getData().getMobile();
                                String photo = loginUserBean.getData().getAvatar();
                                SPUtil.setStringParam(LoginActivity.this, SPUtil.USER_MyImg, photo);
                                SPUtil.setStringParam(LoginActivity.this, SPUtil.USER_ID, user_id);
                                SPUtil.setStringParam(LoginActivity.this, SPUtil.USER_Mobile, mobile);
                                // Kept in step with the stored USER_ID, as onCreate also does on
                                // an automatic login.
                                SPUtil.USER_ID_S = user_id;
                                Intent intentToMain = new Intent(LoginActivity.this, MainActivity.class);
                                startActivity(intentToMain);
                                finish();
                                dialog.dismiss();
                            } else {
                                dialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dialog.dismiss();
                            ToastUtil.showToastInThread(LoginActivity.this, "数据异常");
                        }
                    }
                });
            } else {
                dialog.dismiss();
                Toast.makeText(this, "登录密码不能为空", Toast.LENGTH_SHORT).show();
            }
        } else {
            dialog.dismiss();
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        }
    }
}
