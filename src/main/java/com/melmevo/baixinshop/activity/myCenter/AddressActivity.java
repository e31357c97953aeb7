/*
 * Shows the user's saved addresses and lets them add one, delete one or mark one as default. Each
 * change posts a small JSON body with the stored user id, and on status "200" it calls getData
 * again, so the list is refreshed from the server instead of being edited locally. getData's reply
 * is parsed on OkHttp's worker thread into the shared dataBeans field. A 309 message then hands
 * control to the main-thread handler, which rebuilds the adapter in initData. onRestart repeats
 * the load when the user comes back, for example from the add screen.
 */
package com.melmevo.baixinshop.activity.myCenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.melmevo.baixinshop.R;
import com.melmevo.baixinshop.adapter.AddressListAdapter;
import com.melmevo.baixinshop.bean.AddressListBean;
import com.melmevo.baixinshop.utils.BaseUrl;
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

public class AddressActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_go_back;
    private ListView lv_address_listview;
    private Button bt_add_address;
    /**
     * parthJson replaces this list as a whole on each call and initData reads it; it stays null
     * until the first reply arrives.
     */
    private List<AddressListBean.DataBean> dataBeans;
    private AddressListAdapter addressListAdapter;
    private ImageView iv_address_null;

    /**
     * Created on the main thread without a looper argument, so it binds to the main looper and
     * handleMessage runs where views may be changed; any what other than 309 is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 309)
                initData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        initView();
        // The first load starts here, and the list has no adapter until its reply is handled.
        getData();

    }

    private void initView() {
        iv_go_back = (ImageView) findViewById(R.id.iv_go_back);
        lv_address_listview = (ListView) findViewById(R.id.lv_address_listview);
        bt_add_address = (Button) findViewById(R.id.bt_add_address);
        // Tapping a row makes that address the default and closes the screen at once, without
        // waiting for the reply; the row's id string is parsed to an int, so "42" becomes 42.
        lv_address_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AddressListBean.DataBean bean = (AddressListBean.DataBean) parent.getItemAtPosition(position);
                String id1 = bean.getId();
                setAddressDefault(Integer.parseInt(id1));
                finish();
            }
        });
        iv_go_back.setOnClickListener(this);
        bt_add_address.setOnClickListener(this);
        iv_address_null = (ImageView) findViewById(R.id.iv_address_null);

    }

    @Override
    public void onClick(View v) {
        // The tag is read before the switch because the default and delete cases both need it.
        // Those two view ids belong to views inside the list rows, which reach this method because
        // initData passes this activity to the adapter as their handler.
        Object tag = v.getTag();
        switch (v.getId()) {
            case R.id.iv_go_back:
                finish();
                break;
            case R.id.bt_add_address://添加地址
                Intent intentToAdd = new Intent(this, AddAddressActivity.class);
                startActivity(intentToAdd);
                break;
            case R.id.iv_set_default://设置默认地址
                if (tag != null) {
                    // The tag is cast to Integer and used as the address id; a null tag makes the
                    // click do nothing.
                    int addressId = (Integer) tag;
                    setAddressDefault(addressId);
                }
                break;
            case R.id.ll_delete://删除地址
                if (tag != null) {
                    int delete_addressId = (Integer) tag;
                    deleteAddress(delete_addressId);
                }
                break;
        }
    }

    //删除地址
    private void deleteAddress(int addressId) {
        // Sends user_id and address_id to the delete endpoint. On status "200" the list reloads;
        // other statuses and unparsable bodies leave the screen unchanged apart from a printed
        // stack trace.
        Object uId = SPUtil.getParam(this, SPUtil.USER_ID, "");
        String json = "{"
                + "\"user_id\":" + uId + ","
                + "\"address_id\":" + addressId
                + "}";
        PostNetUtilOkhttp3.post(BaseUrl.DELETE_ADDRESS, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtil.showToastInThread(AddressActivity.this, "网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    String status = jsonObject.getString("status");
                    if (status.equals("200")) {
                        getData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //设置默认地址
    private void setAddressDefault(int addressId) {
        // Works like deleteAddress but posts to the set-default endpoint, reloading the list only
        // on status "200" so the new default comes from the server.
        Object uId = SPUtil.getParam(this, SPUtil.USER_ID, "");
        String json = "{"
                + "\"user_id\":" + uId + ","
                + "\"address_id\":" + addressId
                + "}";
        PostNetUtilOkhttp3.post(BaseUrl.SET_DEFAULT, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtil.showToastInThread(AddressActivity.this, "网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    String status = jsonObject.getString("status");
                    if (status.equals("200")) {
                        getData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a new adapter over the current dataBeans on every call instead of updating the old
     * one, and registers this activity for the rows' default and delete clicks. With zero
     * addresses the ListView is set to GONE and the empty-state image to VISIBLE; with one or more
     * it is the reverse.
     */
    private void initData() {
        addressListAdapter = new AddressListAdapter(this, dataBeans);
        lv_address_listview.setAdapter(addressListAdapter);
        addressListAdapter.setDefautAddress(this);
        addressListAdapter.setDeleteAddress(this);
        if (dataBeans.size() > 0) {
            lv_address_listview.setVisibility(View.VISIBLE);
            iv_address_null.setVisibility(View.GONE);
        } else {
            lv_address_listview.setVisibility(View.GONE);
            iv_address_null.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The body carries only the stored user id, e.g. {"user_id":7}. A network failure shows a
     * toast and keeps the list already on screen; a reply goes to parthJson while still on the
     * callback thread.
     */
    private void getData() {
        Object user_id = SPUtil.getParam(this, SPUtil.USER_ID, "");
        String json = "{"
                + "\"user_id\":" + user_id
                + "}";
        PostNetUtilOkhttp3.post(BaseUrl.ADDRESS_URL, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtil.showToastInThread(AddressActivity.this, "网络连接失败");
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
        // An error body carries no data array; it shows as an empty list.
        AddressListBean listBean = gson.fromJson(string, AddressListBean.class);
        List<AddressListBean.DataBean> data = listBean.getData();
        int size = data == null ? 0 : data.size();
        // A fresh list per reply means addresses removed on the server drop out. Each entry is
        // copied field by field into a new bean, so only the fields copied here reach the adapter;
        // three entries in data, for example, give three beans.
        dataBeans = new ArrayList<>();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                AddressListBean.DataBean dataBean = new AddressListBean.DataBean();
                dataBean.setMobile(data.get(i).getMobile());
                dataBean.setUser_name(data.get(i).getUser_name());
                dataBean.setProvince(data.get(i).getProvince());
                dataBean.setCity(data.get(i).getCity());
                dataBean.setArea(data.get(i).getArea());
                dataBean.setAddress(data.get(i).getAddress());
                dataBean.setIsdefault(data.get(i).getIsdefault());
                dataBean.setId(data.get(i).getId());
                dataBeans.add(dataBean);
            }
        }
        // This method runs on OkHttp's worker thread, so the message passes control to the
        // main-thread handler, which calls initData to touch the views.
        Message message = new Message();
        message.what = 309;
        handler.sendMessage(message);
    }


    /**
     * 界面恢复执行
     */
    @Override
    protected void onRestart() {
        // onRestart runs when the stopped activity comes back to the front, e.g. after
        // AddAddressActivity finishes, so a newly saved address appears in the list.
        super.onRestart();
        getData();
    }

}
