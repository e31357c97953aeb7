/*
 * Checkout screen that totals the goods passed in through the intent, shows the user's default
 * delivery address and submits the order with the chosen payment method. onCreate fills the goods
 * list and totals, then fetches the address list; the OkHttp callback parses it off the main
 * thread and posts message 309 so the handler updates the address views on the main thread. The
 * buy button runs byNow, which either creates an order and then pays it by credit line in eduPay
 * (through message 201), or hands a form-encoded order string to WebPayActivity. onCheckedChanged
 * keeps the four payment checkboxes mutually exclusive.
 */
package com.melmevo.baixinshop.activity;

import android.app.ProgressDialog;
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
import com.melmevo.baixinshop.bean.ChuangJianDingdanBean;
import com.melmevo.baixinshop.bean.GoodsBean;
import com.melmevo.baixinshop.myview.MyListView;
import com.melmevo.baixinshop.utils.BaseUrl;
import com.melmevo.baixinshop.utils.DialogUtils;
import com.melmevo.baixinshop.utils.PostNetUtilOkhttp3;
import com.melmevo.baixinshop.utils.SPUtil;
import com.melmevo.baixinshop.utils.ToastUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付页
 */

public class PayActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private ImageView iv_go_back;
    private LinearLayout ll_address;
    private MyListView mylv_diang_dan_list;
    private String user_id;
    private LinearLayout ll_no_address;
    /**
     * Goods received as the serializable "GoodBean" extra; initData reads num, price and id from
     * each entry, so the list has to be present when onCreate runs.
     */
    private ArrayList<GoodsBean> dataBeen;
    private Button bt_buy_now;
    /**
     * Order total, the sum of num × price over dataBeen, computed in initData; it is sent
     * formatted to two decimals for the web checkout and as a raw double in the order-creation
     * JSON.
     */
    private double money;
    private CheckBox cb_ali_pay, cb_weixin, cb_hui_chao, cb_edu;
    private TextView tv_jin_e;
    private TextView tv_he_ji;
    private String city;
    private TextView tv_name;
    private TextView tv_mobile;
    private TextView tv_address;
    /**
     * Default address fields, filled by parthJson from the server response and read by setAddress;
     * an empty user_name is what selects the "no address" panel.
     */
    private String mobile;
    private String user_name;
    private String province;
    private String area;
    private String address;
    /**
     * Created on the main thread, so its messages run there: 309 (address parsed) triggers
     * setAddress and 201 (credit-line order created) triggers eduPay. Network callbacks post here
     * instead of touching views directly.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 309) {
                setAddress();
            } else if (msg.what == 201) {
                eduPay();
            }
        }
    };
    private ProgressDialog progressDialog;
    /**
     * Built by initData: goods_info joins "id-num-price" per item with "|" and good_id joins the
     * ids with ","; both go into the order request.
     */
    private String goods_info;
    private String good_id;
    private ProgressDialog dialog;
    /**
     * Order number taken from the order-creation response when its status is 200; eduPay sends it
     * to the credit payment endpoint.
     */
    private String order_no;
    /**
     * Id of the address marked default in parthJson, sent as addr_id; it stays null until such an
     * address has been loaded.
     */
    private String addressId;

    //额度支付
    private void eduPay() {
        //显示支付提示框
        dialog = DialogUtils.showDialog(PayActivity.this,"正在提交订单");

        // Reached through message 201, which is sent only after order_no was assigned from a
        // status-200 response; an empty number still aborts with a toast and closes the dialog.
        if (order_no.isEmpty()) {
            ToastUtil.showTextToast(PayActivity.this, "订单创建失败！");
            DialogUtils.closeDialog(dialog);
        } else {
            final String uid = (String) SPUtil.getParam(PayActivity.this, SPUtil.USER_ID, "-1");

            // The body carries only the stored user id (defaulting to "-1" when none is saved) and
            // the order number.
            String json = "{\"user_id\":\"" + uid + "\",\"order_no\":\"" + order_no + "\"}";

            PostNetUtilOkhttp3.post(BaseUrl.eduzhifu, json, new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    DialogUtils.closeDialog(dialog);
                    ToastUtil.showToastInThread(PayActivity.this, "网络连接失败");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String string = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        // The server's msg text is toasted whatever the payment outcome; a body
                        // that is not JSON or lacks msg is only logged, and the dialog still
                        // closes below.
                        Object msg = jsonObject.get("msg");
                        ToastUtil.showToastInThread(PayActivity.this, msg.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    DialogUtils.closeDialog(dialog);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // The caller has to pass the goods as an ArrayList of GoodsBean under the "GoodBean" key.
        dataBeen = (ArrayList<GoodsBean>) getIntent().getSerializableExtra("GoodBean");
        user_id = (String) SPUtil.getParam(PayActivity.this, SPUtil.USER_ID, "-1");
        initView();
        initData();
        getAddress();
    }

    //网络获取数据
    private void getAddress() {
        // The stored user id is written as a bare JSON value, e.g. {"user_id":12}.
        String json = "{\"user_id\":" + user_id + "}";
        PostNetUtilOkhttp3.post(BaseUrl.ADDRESS_URL, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtil.showToastInThread(PayActivity.this, "网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                // Runs on OkHttp's background thread, so parthJson only stores fields and leaves
                // the view update to the handler.
                parthJson(string);
            }
        });
    }

    //解析数据
    private void parthJson(String string) {
        Gson gson = new Gson();
        AddressListBean addressListBean = gson.fromJson(string, AddressListBean.class);
        List<AddressListBean.DataBean> data = addressListBean.getData();
        int size = data.size();
        if (size > 0) {
            // Every entry is scanned, so if several are marked isdefault "1" the last one wins; if
            // none is, the fields keep the values of the previous load, which are null on the
            // first load and then give the no-address panel.
            for (int i = 0; i < size; i++) {
                String isdefault = data.get(i).getIsdefault();
                if (isdefault.equals("1")) {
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
        // Sent even when the list is empty, so setAddress always refreshes the panels.
        Message message = new Message();
        message.what = 309;
        handler.sendMessage(message);
    }

    //设置地址
    private void setAddress() {
        // user_name decides which panel is visible; the full address is shown as province, city,
        // area and street joined with no separators.
        if (TextUtils.isEmpty(user_name)) {
            ll_no_address.setVisibility(View.VISIBLE);
            ll_address.setVisibility(View.GONE);
        } else {
            ll_no_address.setVisibility(View.GONE);
            ll_address.setVisibility(View.VISIBLE);
            tv_address.setText(province + city + area + address);
            tv_name.setText(user_name);
            tv_mobile.setText(mobile);
        }
    }


    //控件初始化
    private void initView() {
        iv_go_back = (ImageView) findViewById(R.id.iv_go_back);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        ll_no_address = (LinearLayout) findViewById(R.id.ll_no_address);
        mylv_diang_dan_list = (MyListView) findViewById(R.id.mylv_diang_dan_list);
        bt_buy_now = (Button) findViewById(R.id.bt_buy_now);

        // Both address panels open AddressActivity; onClick also handles the back arrow and the
        // buy button.
        ll_address.setOnClickListener(this);
        ll_no_address.setOnClickListener(this);
        iv_go_back.setOnClickListener(this);
        bt_buy_now.setOnClickListener(this);

        tv_jin_e = (TextView) findViewById(R.id.tv_jin_e);
        tv_he_ji = (TextView) findViewById(R.id.tv_he_ji);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        tv_address = (TextView) findViewById(R.id.tv_address);

        cb_hui_chao = (CheckBox) findViewById(R.id.cb_hui_chao);
        cb_ali_pay = (CheckBox) findViewById(R.id.cb_ali_pay);
        cb_weixin = (CheckBox) findViewById(R.id.cb_weixin);
        cb_edu = (CheckBox) findViewById(R.id.cb_edu);
        // All four payment boxes share onCheckedChanged, which keeps at most one of them checked.
        cb_weixin.setOnCheckedChangeListener(this);
        cb_edu.setOnCheckedChangeListener(this);
        cb_ali_pay.setOnCheckedChangeListener(this);
        cb_hui_chao.setOnCheckedChangeListener(this);
    }

    private void initData() {
        PayGoodListAdapter adapter = new PayGoodListAdapter(this, dataBeen);
        mylv_diang_dan_list.setAdapter(adapter);
        money = 0;
        int size = dataBeen.size();
        goods_info = "";
        good_id = "";
        // Example: items (id "7", num 2, price 3.5) and (id "9", num 1, price 10.0) give money
        // 17.0, goods_info "7-2-3.5|9-1-10.0" and good_id "7,9"; the last item gets no trailing
        // separator.
        for (int i = 0; i < size; i++) {
            int num = dataBeen.get(i).getNum();
            double price = dataBeen.get(i).getPrice();
            money += num * price;
            String id = dataBeen.get(i).getId();
            if (i == size - 1) {
                goods_info += id + "-" + num + "-" + price;
                good_id += id;
            } else {
                goods_info += id + "-" + num + "-" + price + "|";
                good_id += id + ",";
            }
        }
        // Both total labels show the same two-decimal amount, 17.00 in the example above.
        tv_he_ji.setText(String.format("%.2f", money));
        tv_jin_e.setText(String.format("%.2f", money));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_go_back:
                finish();
                break;
            case R.id.ll_address:
                Intent intentToAddress = new Intent(this, AddressActivity.class);
                // The result is not read back; coming back to this screen runs onRestart and
                // onResume, which reload the default address.
                startActivityForResult(intentToAddress, 307);
                break;

            case R.id.ll_no_address:
                Intent intentToAddress2 = new Intent(this, AddressActivity.class);
                startActivityForResult(intentToAddress2, 307);

                break;
            case R.id.bt_buy_now:
                // The dialog is shown before byNow, and every branch of byNow closes it, either
                // directly or in the network callback.
                progressDialog = DialogUtils.showDialog(this, "正在创建订单");
                byNow();
                break;
        }
    }


    private void byNow() {
        // A box can be unchecked by the user, so none may be selected; that case only shows a
        // toast and closes the dialog.
        if (cb_ali_pay.isChecked() || cb_hui_chao.isChecked() || cb_edu.isChecked() || cb_weixin.isChecked()) {

            String pay_type = "5";  //  2支付宝 3汇超 4额度 5微信
            // The order of these checks decides the type if several were checked, though
            // onCheckedChanged normally leaves only one.
            if (cb_ali_pay.isChecked()) {
                pay_type = "2";
            } else if (cb_hui_chao.isChecked()) {
                pay_type = "3";
            } else if (cb_weixin.isChecked()) {
                pay_type = "5";
            } else if (cb_edu.isChecked()) {
                pay_type = "4";
            }

            // Form-encoded string for the web checkout, with the total formatted to two decimals
            // (e.g. 17.00).
            String user = "user_id=" + user_id + "&goods_info=" + goods_info + "&goods_id=" + good_id + "&pay_type=" + pay_type + "&total_price=" + String.format("%.2f", money) + "&addr_id=" +addressId;
            System.out.println(">json>>>>" + user);
            // JSON for order creation; every value is a quoted string and, unlike user,
            // total_price holds the raw double text (e.g. 17.0).
            String json = "{\"user_id\":\"" + user_id + "\",\"goods_info\":\"" + goods_info + "\",\"goods_id\":\"" + good_id + "\",\"pay_type\":\"" + pay_type + "\",\"total_price\":\"" + money + "\",\"addr_id\":\"" + addressId + "\"}";
            System.out.println(">json22>>>>" + json);

            // Only credit-line payment (4) creates the order through the server here; WeChat (5)
            // just reports that it is not available, and Alipay (2) and Huichao (3) open the web
            // checkout.
            if (pay_type.equals("4")) {
                PostNetUtilOkhttp3.post(BaseUrl.chuangjiandingdan, json, new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        DialogUtils.closeDialog(progressDialog);
                        ToastUtil.showToastInThread(PayActivity.this, "网络连接失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String string = response.body().string();
                        Gson gson = new Gson();
                        ChuangJianDingdanBean chuangJianDingdanBean = gson.fromJson(string, ChuangJianDingdanBean.class);
                        int status = chuangJianDingdanBean.getStatus();
                        String msg = chuangJianDingdanBean.getMsg();
                        // Only status 200 stores order_no and triggers eduPay via message 201; the
                        // server msg is toasted in every case, and this dialog closes while eduPay
                        // opens its own.
                        if (status == 200) {

                            order_no = chuangJianDingdanBean.getData().getOrder_no();
                            handler.sendEmptyMessage(201);
                        }

                        ToastUtil.showToastInThread(PayActivity.this, msg);
                        DialogUtils.closeDialog(progressDialog);
                    }
                });
            } else if (pay_type.equals("5")) {
                ToastUtil.showToastInThread(this, "暂未开通");
                DialogUtils.closeDialog(progressDialog);

            } else {
                // 支付宝 and 汇潮 pay on the web checkout, as YunGouPayActivity does.
                Intent intentToPay = new Intent(PayActivity.this, WebPayActivity.class);
                intentToPay.putExtra("title", "结算中心");
                intentToPay.putExtra("url", "http://www.shop.example/Pages-pay.html");
                // WebPayActivity receives the form-encoded user string, not the JSON.
                intentToPay.putExtra("json", user);
                startActivity(intentToPay);
                DialogUtils.closeDialog(progressDialog);
            }
        } else {
            Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
            DialogUtils.closeDialog(progressDialog);
        }
    }

    /**
     * Called after {@link #onStop} when the current activity is being
     * re-displayed to the user (the user has navigated back to it).  It will
     * be followed by {@link #onStart}.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart and onResume both reload the address, so returning from AddressActivity sends
        // two requests, each ending in setAddress.
        getAddress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs right after onCreate, so the first display fetches the address twice.
        getAddress();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // only a newly checked box clears the others
        if (!isChecked) {
            // Clearing the other boxes below calls back into this listener with isChecked false;
            // returning here stops that from cascading.
            return;
        }
        // Each case unchecks the other three, so checking a box makes it the only selection.
        switch (buttonView.getId()) {
            case R.id.cb_hui_chao:
                cb_ali_pay.setChecked(false);
                cb_edu.setChecked(false);
                cb_weixin.setChecked(false);
                break;

            case R.id.cb_ali_pay:
                cb_edu.setChecked(false);
                cb_hui_chao.setChecked(false);
                cb_weixin.setChecked(false);
                break;

            case R.id.cb_weixin:
                cb_ali_pay.setChecked(false);
                cb_edu.setChecked(false);
                cb_hui_chao.setChecked(false);
                break;

            case R.id.cb_edu:
                cb_ali_pay.setChecked(false);
                cb_hui_chao.setChecked(false);
                cb_weixin.setChecked(false);
                break;


        }
    }
}
