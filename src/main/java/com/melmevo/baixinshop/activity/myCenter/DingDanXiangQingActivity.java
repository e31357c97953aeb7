/*
 * Shows one order's details. The order number comes from the "ON" intent extra and is posted with
 * the stored user id to the order-detail endpoint. Gson parses the reply into
 * DingDanXiangQingBean, and the screen fills the status, courier, price, address and goods list.
 * The network callback runs off the main thread, so it only stores goods_list, address and order
 * and posts message 200 to handler. The handler's handleMessage then calls initData on the main
 * thread to update the views.
 */
package com.melmevo.baixinshop.activity.myCenter;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevo.baixinshop.R;
import com.melmevo.baixinshop.adapter.DingDanXiangQingAdapter;
import com.melmevo.baixinshop.bean.DingDanXiangQingBean;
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

public class DingDanXiangQingActivity extends AppCompatActivity {

    private ImageView iv_go_back;
    private TextView tv_kuaidiname;
    private TextView tv_kuaidi_on;
    private TextView tv_user_name;
    private TextView tv_user_address;
    private TextView tv_dingdan_type;
    private MyListView lv_mylistview;
    private TextView tv_goods_money;
    private ProgressDialog progressDialog;
    /**
     * Starts as an empty list and is replaced wholesale by the server's list when a 200 reply
     * arrives.
     */
    private List<DingDanXiangQingBean.GoodsListBean> goods_list = new ArrayList<>();
    /**
     * address and order stay null until a 200 reply, and initData is reached only after both are
     * assigned.
     */
    private DingDanXiangQingBean.AddressBean address;
    private DingDanXiangQingBean.OrderBean order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ding_dan_xiang_qing);
        // The loading dialog opens before the request and is closed in initData on success, in
        // onResponse on a non-200 status or in onFailure.
        progressDialog = DialogUtils.showDialog(this, "加载中...");
        String on = getIntent().getStringExtra("ON");
        // initView must run before getData, because the reply leads to initData, which writes to
        // the bound views.
        initView();
        getData(on);

    }


    /**
     * A Handler built without a Looper attaches to the thread creating the activity, the main
     * thread, so handleMessage may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 200 is handled; any other message is ignored.
            if (msg.what == 200) {
                initData();
            }
        }
    };

    private void initView() {
        iv_go_back = (ImageView) findViewById(R.id.iv_go_back);
        tv_kuaidiname = (TextView) findViewById(R.id.tv_kuaidiname);
        tv_kuaidi_on = (TextView) findViewById(R.id.tv_kuaidi_on);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_user_address = (TextView) findViewById(R.id.tv_user_address);
        tv_dingdan_type = (TextView) findViewById(R.id.tv_dingdan_type);
        lv_mylistview = (MyListView) findViewById(R.id.lv_mylistview);
        tv_goods_money = (TextView) findViewById(R.id.tv_goods_money);
        iv_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getData(String on) {
        String uid = (String) SPUtil.getParam(this, SPUtil.USER_ID, "-1");
        // The JSON is built by string concatenation, with uid falling back to "-1" when no id is
        // stored; for example, {"user_id":"-1","order_no":"A1"}.
        String json = "{\"user_id\":\"" + uid + "\",\"order_no\":\"" + on + "\"}";
        PostNetUtilOkhttp3.post(BaseUrl.dingdanxingqing, json, new Callback() {
            // On network failure the loading dialog closes and the user is told.
            @Override
            public void onFailure(Call call, IOException e) {
                DialogUtils.closeDialog(progressDialog);
                ToastUtil.showToastInThread(DingDanXiangQingActivity.this, "网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // body().string() reads the whole response at once, and Gson maps it onto the
                // bean.
                String string = response.body().string();
                Gson gson = new Gson();
                DingDanXiangQingBean dingDanXiangQingBean = gson.fromJson(string, DingDanXiangQingBean.class);
                int status = dingDanXiangQingBean.getStatus();
                String msg = dingDanXiangQingBean.getMsg();
                // All three fields are assigned before sendEmptyMessage so that initData sees
                // them. On this branch the dialog stays open until initData closes it.
                if (status == 200) {
                    goods_list = dingDanXiangQingBean.getGoods_list();
                    address = dingDanXiangQingBean.getAddress();
                    order = dingDanXiangQingBean.getOrder();
                    handler.sendEmptyMessage(200);
                } else {
                    DialogUtils.closeDialog(progressDialog);
                }
                // The server's msg is toasted on both the success and the failure branch.
                ToastUtil.showToastInThread(DingDanXiangQingActivity.this, msg);
            }
        });
    }

    private void initData() {
        //        0:待付款,1:已付款,2:已发货,3:交易完成,-1已取消:
        String status = order.getStatus();
        if (status.equals("-1")) {
            tv_dingdan_type.setText("订单已取消");
        } else if (status.equals("0")) {
            tv_dingdan_type.setText("待付款");
        } else if (status.equals("1")) {
            tv_dingdan_type.setText("已付款");
        } else if (status.equals("2")) {
            tv_dingdan_type.setText("已发货");
        } else if (status.equals("3")) {
            tv_dingdan_type.setText("交易完成");
        }
        tv_kuaidi_on.setText(order.getExpress_sn());
        tv_goods_money.setText(order.getPrice());
        tv_kuaidiname.setText(order.getExpress());
        // Province, city and area are joined with no separator; "A", "B" and "C" show as "ABC".
        tv_user_address.setText(address.getProvince() + address.getCity() + address.getArea());
        tv_user_name.setText(address.getUser_name());
        // An empty goods list leaves the list view with no adapter.
        if (goods_list.size() > 0) {
            DingDanXiangQingAdapter adapter = new DingDanXiangQingAdapter(DingDanXiangQingActivity.this, goods_list);
            lv_mylistview.setAdapter(adapter);
        }
        // The dialog closes only after every view has been filled.
        DialogUtils.closeDialog(progressDialog);
    }
}
