/*
 * Lets the user request a withdrawal of at most the available amount. onCreate opens a progress
 * dialog and fetches the user record; the callback stores the available amount and message 300
 * writes it into the label. The withdraw button opens the dialog again and calls submit, which
 * checks the input is present, numeric and not over the amount, then posts user_id and money and
 * shows the server's msg. Each path out of submit closes the dialog it opened. The records link
 * opens TixianListActivity.
 */
package com.melmevo.baixinshop.activity.myCenter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevo.baixinshop.R;
import com.melmevo.baixinshop.bean.LoginUserBean;
import com.melmevo.baixinshop.utils.BaseUrl;
import com.melmevo.baixinshop.utils.DialogUtils;
import com.melmevo.baixinshop.utils.PostNetUtilOkhttp3;
import com.melmevo.baixinshop.utils.SPUtil;
import com.melmevo.baixinshop.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现
 */
public class TiXianActivity extends AppCompatActivity implements View.OnClickListener {


    private ImageView iv_go_back;
    private TextView tv_tixianjilu, tv_ketijine;
    private EditText et_money;
    private Button bt_tixian;
    /**
     * Starts at "0.00", so until the fetch fills it, submit refuses any positive amount.
     */
    private String amount = "0.00";//可提现金额
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ti_xian);
        // Closed by either callback of getData.
        progressDialog = DialogUtils.showDialog(this, "加载中...");
        initView();
        getData();

    }

    private void getData() {
        // The stored id is cast to String, with "-1" as the default.
        String uid = (String) SPUtil.getParam(this, SPUtil.USER_ID, "-1");
        String json = "{\"user_id\":\"" + uid + "\"}";
        PostNetUtilOkhttp3.post(BaseUrl.USER_URL, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                DialogUtils.closeDialog(progressDialog);
                ToastUtil.showToastInThread(TiXianActivity.this, "网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                Gson gson = new Gson();
                // A parse failure leaves amount at its previous value, and the label is still
                // refreshed below.
                try {
                    LoginUserBean loginUserBean = gson.fromJson(string, LoginUserBean.class);

                    amount = loginUserBean.getData().getAmount();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                // Runs whether or not parsing worked, so the label always updates and the dialog
                // always closes.
                handler.sendEmptyMessage(300);
                DialogUtils.closeDialog(progressDialog);
            }
        });
    }

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 300) {
                // An amount of "12.50" shows as 可提现金额12.50元.
                tv_ketijine.setText("可提现金额" + amount + "元");
            }
        }
    };

    private void initView() {
        iv_go_back = (ImageView) findViewById(R.id.iv_go_back);
        tv_tixianjilu = (TextView) findViewById(R.id.tv_tixianjilu);
        et_money = (EditText) findViewById(R.id.et_money);
        tv_ketijine = (TextView) findViewById(R.id.tv_ketijine);
        bt_tixian = (Button) findViewById(R.id.bt_tixian);

        iv_go_back.setOnClickListener(this);
        bt_tixian.setOnClickListener(this);
        tv_tixianjilu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_go_back:
                finish();
                break;
            case R.id.tv_tixianjilu:
                startActivity(new Intent(this, TixianListActivity.class));
                break;
            case R.id.bt_tixian:
                // This replaces the field's dialog reference, so submit must close it on every
                // branch.
                progressDialog = DialogUtils.showDialog(this, "加载中...");
                submit();
                break;
        }
    }

    private void submit() {
        String money = et_money.getText().toString().trim();
        if (TextUtils.isEmpty(money)) {
            Toast.makeText(this, "金额不能为空", Toast.LENGTH_SHORT).show();
            DialogUtils.closeDialog(progressDialog);
        } else {
            // The available amount is parsed again on each submit, so the latest fetched value
            // applies.
            double vamount = Double.parseDouble(amount);
            double vm;
            // Input such as "12a" throws here, shows the invalid-amount toast and returns with the
            // dialog closed.
            try {
                vm = Double.parseDouble(money);
            } catch (NumberFormatException e) {
                Toast.makeText(this, "请输入正确的金额", Toast.LENGTH_SHORT).show();
                DialogUtils.closeDialog(progressDialog);
                return;
            }
            // With "100.00" available, 100.5 is refused and 100 goes through; an amount equal to
            // the available one is allowed.
            if (vm > vamount) {
                Toast.makeText(this, "提现金额不能超过可提现金额", Toast.LENGTH_SHORT).show();
                DialogUtils.closeDialog(progressDialog);
            } else {
                String uid = (String) SPUtil.getParam(this, SPUtil.USER_ID, "-1");
                // The trimmed text is sent, not the parsed double, so "50.0" stays "50.0".
                String json = "{\"user_id\":\"" + uid + "\",\"money\":\"" + money + "\"}";

                PostNetUtilOkhttp3.post(BaseUrl.shenqingtixian, json, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        DialogUtils.closeDialog(progressDialog);
                        ToastUtil.showToastInThread(TiXianActivity.this, "网络连接失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String string = response.body().string();
                        try {
                            JSONObject jsonObject = new JSONObject(string);
                            // A reply without msg throws JSONException, which is caught, so no
                            // toast appears.
                            Object msg = jsonObject.get("msg");
                            ToastUtil.showToastInThread(TiXianActivity.this, msg.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Closes the dialog whether or not the reply parsed.
                        DialogUtils.closeDialog(progressDialog);
                    }
                });
            }
        }


    }
}
