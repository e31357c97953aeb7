/*
 * Upgrade-to-VIP screen. It shows the stored mobile number with its middle masked and offers two
 * payment checkboxes that act as a single choice. On confirm, it opens WebActivity with the chosen
 * option's payment page. The URL carries the stored user id and a fixed price of 798. The back
 * arrow and the done text both just close the screen.
 */
package com.melmevo.baixinshop.activity.myCenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevo.baixinshop.R;
import com.melmevo.baixinshop.activity.WebActivity;
import com.melmevo.baixinshop.utils.SPUtil;

/**
 * 升级VIP
 */
public class UpVipActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_go_back;
    private TextView tv_title;
    private TextView tv_wan_cheng_up_vip;
    private TextView tv_mobile;
    private CheckBox cb_hui_chao;
    private CheckBox cb_ali_pay;
    private Button bt_que_ren_up_vip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_vip);
        initView();


    }

    private void initView() {

        iv_go_back = (ImageView) findViewById(R.id.iv_go_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_wan_cheng_up_vip = (TextView) findViewById(R.id.tv_wan_cheng_up_vip);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        cb_hui_chao = (CheckBox) findViewById(R.id.cb_hui_chao);
        cb_ali_pay = (CheckBox) findViewById(R.id.cb_ali_pay);
        bt_que_ren_up_vip = (Button) findViewById(R.id.bt_que_ren_up_vip);


        bt_que_ren_up_vip.setOnClickListener(this);
        iv_go_back.setOnClickListener(this);
        tv_wan_cheng_up_vip.setOnClickListener(this);

        // Checking one box unchecks the other; unchecking does nothing, so both may end up clear.
        cb_ali_pay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_hui_chao.setChecked(false);
                }
            }
        });
        cb_hui_chao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_ali_pay.setChecked(false);
                }
            }
        });

        // The stored mobile number, with an empty string as the default.
        Object mobile = SPUtil.getParam(this, SPUtil.USER_Mobile, "");

        String mobileStr = mobile.toString();
        // Values shorter than 7 characters are shown as they are; "12345678901" becomes
        // "123****8901", keeping characters 0–2 and those from index 7 on.
        tv_mobile.setText(mobileStr.length() < 7 ? mobileStr : mobileStr.substring(0, 3) + "****" + mobileStr.substring(7));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_go_back:
                finish();
                break;
            case R.id.tv_wan_cheng_up_vip:
                finish();
                break;
            case R.id.bt_que_ren_up_vip:
                upVip();
                break;
        }
    }

    /**
     * 提交-跳转到web
     */
    private void upVip() {
        // The stored user id, with "" as the default, is put straight into the URL.
        Object user_id = SPUtil.getParam(this, SPUtil.USER_ID, "");

        // With neither box checked, only a toast is shown and nothing opens.
        if (!cb_ali_pay.isChecked() && !cb_hui_chao.isChecked()) {
            Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
        } else {
            String url = null;
            // The earlier check ensures one branch sets url; Alipay wins if both were somehow
            // checked.
            if (cb_ali_pay.isChecked()) {
                //alipay
                url = "http://www.demo-shop.example/Alipay-doalipay.html?p=m&type=upgrade&uid=" + user_id + "&price=798";
            } else if (cb_hui_chao.isChecked()) {
                //汇潮
                url = "http://www.demo-shop.example/EcpssPay-dopay.html?p=m&type=upgrade&uid=" + user_id + "&price=798";
            }

            // WebActivity receives the page title and the target URL as extras.
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("title", "升级VIP");
            intent.putExtra("url", url);
            startActivity(intent);

        }
    }
}
