/*
 * Shows the user's two credit amounts and their sum. getData posts the stored user id to the user
 * endpoint. parthJson copies consume_credit and cash_credit into fields and sends an empty message
 * 313. The handler then runs initData on the main thread, which writes both strings and their
 * total to the views. The shop button closes the screen with result code 304 for the caller to act
 * on.
 */
package com.melmevo.baixinshop.activity.myCenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevo.baixinshop.R;
import com.melmevo.baixinshop.bean.LoginUserBean;
import com.melmevo.baixinshop.utils.BaseUrl;
import com.melmevo.baixinshop.utils.PostNetUtilOkhttp3;
import com.melmevo.baixinshop.utils.SPUtil;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 授信额度
 */
public class ShouXinEDActivity extends AppCompatActivity implements View.OnClickListener {


    private ImageView iv_go_back;
    private TextView tv_zong_ed, tv_shang_hu_e_du, tv_xiao_fei_e_du;
    /**
     * Filled on the response path before message 313 and read by initData; they are null until
     * then.
     */
    private String consume_credit, cash_credit;
    private Button bt_go_shop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shou_xin_ed);
        initView();
        getData();
    }

    private void initView() {
        iv_go_back = (ImageView) findViewById(R.id.iv_go_back);
        bt_go_shop = (Button) findViewById(R.id.bt_go_shop);
        iv_go_back.setOnClickListener(this);
        bt_go_shop.setOnClickListener(this);

        tv_zong_ed = (TextView) findViewById(R.id.tv_zong_ed);
        tv_shang_hu_e_du = (TextView) findViewById(R.id.tv_shang_hu_e_du);
        tv_xiao_fei_e_du = (TextView) findViewById(R.id.tv_xiao_fei_e_du);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_go_back:
                finish();
                break;
            case R.id.bt_go_shop:
                // Result 304 goes back to the starting activity; the back arrow closes the screen
                // without setting a result.
                setResult(304);
                finish();
                break;
        }
    }

    public void getData() {
        Object param = SPUtil.getParam(this, SPUtil.USER_ID, "");
        // This endpoint takes the key user_id, not the uid key the profit request uses.
        String json = "{\"user_id\":\"" + param + "\"}";

        PostNetUtilOkhttp3.post(BaseUrl.USER_URL, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                parthJson(string);
            }
        });
    }

    private void parthJson(String string) {
        Gson gson = new Gson();
        LoginUserBean loginUserBean = gson.fromJson(string, LoginUserBean.class);

        consume_credit = loginUserBean.getData().getConsume_credit();
        cash_credit = loginUserBean.getData().getCash_credit();

        // The message carries no data; initData reads the values from the fields set above.
        Message message = new Message();
        message.what = 313;
        handler.sendMessage(message);
    }

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 313) {
                initData();
            }
        }
    };

    private void initData() {

        // The two views show the server strings exactly as received.
        tv_shang_hu_e_du.setText(consume_credit);
        tv_xiao_fei_e_du.setText(cash_credit);

        // Both strings are parsed as doubles and added; "1500.00" and "500.00" give 2000.0, shown
        // as "2000.0" by double-to-string concatenation.
        double cashCredit = Double.parseDouble(cash_credit);
        double consumeCredit = Double.parseDouble(consume_credit);

        double totalCredit = cashCredit + consumeCredit;
        tv_zong_ed.setText(totalCredit + "");

    }
}
