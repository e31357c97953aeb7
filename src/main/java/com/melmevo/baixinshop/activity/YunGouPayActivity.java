/*
 * Builds the checkout for a group-buy list received from YunGouCommActivity and sends the user on
 * to a web payment page. Totals and the order string are computed from the list once at creation.
 * The default delivery address is fetched over the network whenever the screen is resumed, parsed
 * into fields on the callback's thread, and shown through a 309 message to the handler. Two
 * checkboxes pick the payment type, and the buy button passes a query string and the pay page
 * address to WebPayActivity.
 */
package com.melmevo.baixinshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevo.baixinshop.R;
import com.melmevo.baixinshop.activity.myCenter.AddressActivity;
import com.melmevo.baixinshop.adapter.PayGoodListAdapter;
import com.melmevo.baixinshop.bean.AddressListBean;
import com.melmevo.baixinshop.bean.GoodsBean;
import com.melmevo.baixinshop.myview.MyListView;
import com.melmevo.baixinshop.utils.BaseUrl;
import com.melmevo.baixinshop.utils.PostNetUtilOkhttp3;
import com.melmevo.baixinshop.utils.SPUtil;
import com.melmevo.baixinshop.utils.ToastUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class YunGouPayActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout ll_address, ll_no_address;
    private MyListView mylv_diang_dan_list;
    private ArrayList<GoodsBean> dataBeen;
    private Button bt_buy_now;
    private TextView tv_jin_e, tv_he_ji, tv_name, tv_mobile, tv_address;
    private String user_name;
    private String mobile;
    private String province;
    private String city;
    private String area;
    private String address;
    private String addressId;
    private CheckBox cb_hui_chao, cb_ali_pay;
    private double money;
    /**
     * Read once in onCreate with "" as default, so the address request and payment string use
     * whatever id was saved when the screen opened.
     */
    private Object user_id;
    private String good_id, goods_info;
    private int number;
    private ImageView iv_go_back;

    /**
     * Created on the UI thread, so setAddress touches the views there even though parthJson runs
     * on the network callback's thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 309) {
                setAddress();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_yun_gou);

        dataBeen = (ArrayList<GoodsBean>) getIntent().getSerializableExtra("GoodBean");
        user_id = SPUtil.getParam(this, SPUtil.USER_ID, "");
        initView();
        initData();
        // onResume also runs right after onCreate, so a first start sends this request and then
        // another; both replies go through the same parse-and-display path.
        getAddress();
    }

    private void getAddress() {
        // The id is spliced in unquoted, e.g. user id 8 gives {"user_id":8}.
        String json = "{\"user_id\":" + user_id + "}";
        PostNetUtilOkhttp3.post(BaseUrl.ADDRESS_URL, json, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtil.showToastInThread(YunGouPayActivity.this, "网络连接失败");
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
        AddressListBean addressListBean = gson.fromJson(string, AddressListBean.class);
        List<AddressListBean.DataBean> data = addressListBean.getData();
        int size = data.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {

                // Only an entry whose isdefault is "1" is used; if several are, the last one wins,
                // and if none is, the fields keep their earlier values, which are null on the
                // first fetch.
                if (data.get(i).getIsdefault().equals("1")) {
                    mobile = data.get(i).getMobile();
                    user_name = data.get(i).getUser_name();
                    province = data.get(i).getProvince();
                    city = data.get(i).getCity();
                    area = data.get(i).getArea();
                    address = data.get(i).getAddress();
                    addressId = data.get(i).getId();
                }
            }

        }


        Message message = new Message();
        message.what = 309;
        handler.sendMessage(message);
    }

    private void setAddress() {
        // A non-empty name is taken as proof an address was found, and that choice decides which
        // of the two panels is visible.
        if (!TextUtils.isEmpty(user_name)) {
            ll_no_address.setVisibility(View.GONE);
            ll_address.setVisibility(View.VISIBLE);
            tv_address.setText(province + city + area + address);
            tv_name.setText(user_name);
            tv_mobile.setText(mobile);
        } else {
            ll_no_address.setVisibility(View.VISIBLE);
            ll_address.setVisibility(View.GONE);
        }

    }

    private void initView() {
        //返回
        iv_go_back = (ImageView) findViewById(R.id.iv_go_back);
        //收货地址
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        ll_no_address = (LinearLayout) findViewById(R.id.ll_no_address);
        mylv_diang_dan_list = (MyListView) findViewById(R.id.mylv_diang_dan_list);
        bt_buy_now = (Button) findViewById(R.id.bt_buy_now);
        ll_address.setOnClickListener(this);
        ll_no_address.setOnClickListener(this);
        iv_go_back.setOnClickListener(this);
        bt_buy_now.setOnClickListener(this);

        tv_jin_e = (TextView) findViewById(R.id.tv_jin_e);
        tv_he_ji = (TextView) findViewById(R.id.tv_he_ji);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        tv_address = (TextView) findViewById(R.id.tv_address);

        //支付方式
        cb_hui_chao = (CheckBox) findViewById(R.id.cb_hui_chao);
        cb_ali_pay = (CheckBox) findViewById(R.id.cb_ali_pay);
        // The two listeners make the boxes mutually exclusive when checked, but both can still be
        // cleared, which byNow has to handle.
        cb_ali_pay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    cb_hui_chao.setChecked(false);
                }
            }
        });
        cb_hui_chao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    cb_ali_pay.setChecked(false);
                }
            }
        });
    }

    /**
     * 初始化订单数据
     */
    private void initData() {
        PayGoodListAdapter adapter = new PayGoodListAdapter(this, dataBeen);

        mylv_diang_dan_list.setAdapter(adapter);

        // Totals are reset before summing so the text never carries stale values.
        money = 0;
        int size = dataBeen.size();
        goods_info = "";
        good_id = "";
        number = 0;
        for (int i = 0; i < size; i++) {
            int num = dataBeen.get(i).getNum();
            double price = dataBeen.get(i).getPrice();
            // Each unit adds 1 to the total, so money equals the item count, e.g. beans (12, qty
            // 3) and (15, qty 2) give number 5 and money 5.0.
            money += num * 1;
            number += num;
            String id = dataBeen.get(i).getId();
            // Separators go between entries only, so the example gives goods_info
            // "12-3-1.0|15-2-1.0" and good_id "12,15".
            if (i == size - 1) {
                goods_info += id + "-" + num + "-" + price;
                good_id += id;
            } else {
                goods_info += id + "-" + num + "-" + price + "|";
                good_id += id + ",";
            }
        }
        // The double prints with one decimal, so appending "0" shows two: 5.0 becomes "5.00".
        tv_he_ji.setText(money + "0");
        tv_jin_e.setText(money + "0");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_go_back:
                finish();
                break;
            case R.id.ll_address:
                //选择收货地址
                Intent intentToAddress = new Intent(this, AddressActivity.class);
                // Both address panels open the same picker; on return onRestart and onResume fetch
                // the address again and show the default entry.
                startActivityForResult(intentToAddress, 307);
                break;
            case R.id.ll_no_address:
                //选择收货地址
                Intent intentToAddress2 = new Intent(this, AddressActivity.class);
                startActivityForResult(intentToAddress2, 307);
                break;

            case R.id.bt_buy_now:
                //购买按钮
                byNow();
                break;
        }
    }

    private void byNow() {
        // Refuses to continue until one payment box is checked.
        if (!cb_ali_pay.isChecked()&&!cb_hui_chao.isChecked()){
            Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
        }else {
            // With one box checked, Ali pay sends "2" and the other box sends "3"; the initial "2"
            // is only a starting value.
            String type="2";
            if (cb_ali_pay.isChecked()){
                type="2";
            }else if (cb_hui_chao.isChecked()){
                type="3";
            }
            // Despite its name this is a form-style query string, e.g.
            // "user_id=8&goods_num=5&goods_id=12,15&pay_type=2", which WebPayActivity receives as
            // the "json" extra along with the pay page address.
            String json = "user_id=" + user_id + "&goods_num=" + number + "&goods_id=" + good_id + "&pay_type="+type;
            Intent intentToPay = new Intent(YunGouPayActivity.this, WebPayActivity.class);
            intentToPay.putExtra("title", "结算中心");
            intentToPay.putExtra("url", "http://www.shop.example/Pages-yungou_pay.html");
            intentToPay.putExtra("json", json);
            startActivity(intentToPay);
        }

    }

    //从收货地址返回的时候重新获取地址
    @Override
    protected void onRestart() {
        super.onRestart();
        getAddress();
    }

    //获取地址
    @Override
    protected void onResume() {
        super.onResume();
        getAddress();
    }
}
