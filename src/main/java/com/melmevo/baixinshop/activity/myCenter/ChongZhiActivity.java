/*
 * Runs the top-up screen. It shows the stored mobile number masked, takes an amount and a choice
 * of one of two payment checkboxes, and opens WebActivity on a payment URL built from the stored
 * user id and that amount. initView binds the views and wires the listeners, onClick routes clicks
 * to finish or submit, and submit checks the input before launching the web page.
 */
package com.melmevo.baixinshop.activity.myCenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevo.baixinshop.R;
import com.melmevo.baixinshop.activity.WebActivity;
import com.melmevo.baixinshop.utils.SPUtil;

public class ChongZhiActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_go_back;
    private TextView tv_title;
    private TextView tv_wan_cheng;
    private TextView tv_mobile;
    private EditText et_money;
    private CheckBox cb_hui_chao;
    private CheckBox cb_ali_pay;
    private Button bt_que_ren_chong_zhi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chong_zhi);
        initView();
    }

    private void initView() {
        iv_go_back = (ImageView) findViewById(R.id.iv_go_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_wan_cheng = (TextView) findViewById(R.id.tv_wan_cheng);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        et_money = (EditText) findViewById(R.id.et_money);
        cb_hui_chao = (CheckBox) findViewById(R.id.cb_hui_chao);
        cb_ali_pay = (CheckBox) findViewById(R.id.cb_ali_pay);
        bt_que_ren_chong_zhi = (Button) findViewById(R.id.bt_que_ren_chong_zhi);
        //设置监听
        bt_que_ren_chong_zhi.setOnClickListener(this);
        tv_wan_cheng.setOnClickListener(this);
        iv_go_back.setOnClickListener(this);
        // Checking cb_ali_pay clears cb_hui_chao, but unchecking it changes nothing. Both boxes
        // can therefore end up unchecked, a case submit rejects with a toast.
        cb_ali_pay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_hui_chao.setChecked(false);
                }
            }
        });
        // This mirrors the listener above. The setChecked(false) call fires the other box's
        // listener with isChecked false, which does nothing, so the two listeners never loop.
        cb_hui_chao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_ali_pay.setChecked(false);
                }
            }
        });
        // The stored mobile is masked as first 3 chars + "****" + chars from index 7, e.g.
        // "13812345678" becomes "138****5678"; a stored value shorter than 7 chars is shown as is.
        Object mobile = SPUtil.getParam(ChongZhiActivity.this, SPUtil.USER_Mobile, "");
        String mobileStr = mobile.toString();
        tv_mobile.setText(mobileStr.length() < 7 ? mobileStr : mobileStr.substring(0, 3) + "****" + mobileStr.substring(7));
    }

    @Override
    public void onClick(View v) {
        // The back arrow and tv_wan_cheng both just close the screen; only the confirm button
        // leads to submit.
        switch (v.getId()) {
            case R.id.iv_go_back:
                finish();
                break;
            case R.id.tv_wan_cheng:
                finish();
                break;
            case R.id.bt_que_ren_chong_zhi:
                submit();
                break;

        }
    }

    private void submit() {
        Object user_id = SPUtil.getParam(ChongZhiActivity.this, SPUtil.USER_ID, "");
        //判断金额是够填充
        String money = et_money.getText().toString().trim();
        if (TextUtils.isEmpty(money)) {
            Toast.makeText(ChongZhiActivity.this, "充值金额不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        //选择支付方式
        if (!cb_ali_pay.isChecked() && !cb_hui_chao.isChecked()) {
            Toast.makeText(ChongZhiActivity.this, "请选择支付方式", Toast.LENGTH_SHORT).show();
        } else {
            String url = null;
            // cb_ali_pay is tested first. Because the listeners keep at most one box checked, the
            // else-if branch is reached only when cb_hui_chao alone is checked.
            if (cb_ali_pay.isChecked()) {
                url = "https://www.shop.example/Alipay-doalipay.html?p=m&uid=" + user_id + "&price=" + money;
            } else if(cb_hui_chao.isChecked()){
                url = "https://www.shop.example/EcpssPay-dopay.html?p=m&uid=" + user_id + "&price=" + money;
            }
            // WebActivity receives the page title and URL as the "title" and "url" extras. This
            // activity is not finished, so it stays underneath.
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("title", "充值");
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }
}
