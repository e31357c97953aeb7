/*
 * Collects a new shipping address from a form and posts it to the server. onCreate binds the
 * views, and clicks go through onClick. The region row opens a picker task, and that task's
 * listener fills the three region text views. The confirm button calls submit, which checks the
 * fields in order and stops at the first empty one with a toast. If every check passes, submit
 * builds a JSON body and posts it. The OkHttp callback reads the reply and closes the screen only
 * when the server's msg equals its success text.
 */
package com.melmevo.baixinshop.activity.myCenter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevo.baixinshop.R;
import com.melmevo.baixinshop.myview.picker.AddressInitTask;
import com.melmevo.baixinshop.utils.BaseUrl;
import com.melmevo.baixinshop.utils.PostNetUtilOkhttp3;
import com.melmevo.baixinshop.utils.SPUtil;
import com.melmevo.baixinshop.utils.ToastUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for the back icon, region row, confirm button and checkbox;
 * the checkbox has no case in onClick, so a click on it only toggles its state, which submit reads
 * later.
 */
public class AddAddressActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_go_back;
    private LinearLayout ll_chose_address;
    /**
     * These get values only from the region picker's listener; submit requires tv_sheng to be
     * non-empty but sends tv_shi and tv_xian as they are, even when empty.
     */
    private TextView tv_sheng, tv_shi, tv_xian;
    private TextView tv_add_ok;
    private EditText et_name, et_mobile, et_postcode, et_address;
    private CheckBox cb_is_default;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        // initView must run after setContentView, because findViewById finds views only in the
        // inflated layout.
        initView();

    }

    private void initView() {
        iv_go_back = (ImageView) findViewById(R.id.iv_go_back);
        ll_chose_address = (LinearLayout) findViewById(R.id.ll_chose_address);
        iv_go_back.setOnClickListener(this);
        ll_chose_address.setOnClickListener(this);

        tv_sheng = (TextView) findViewById(R.id.tv_sheng);
        tv_shi = (TextView) findViewById(R.id.tv_shi);
        tv_xian = (TextView) findViewById(R.id.tv_xian);
        tv_add_ok = (TextView) findViewById(R.id.tv_add_ok);
        tv_add_ok.setOnClickListener(this);
        et_name = (EditText) findViewById(R.id.et_name);//收货人
        et_mobile = (EditText) findViewById(R.id.et_mobile);//电话号码
        et_postcode = (EditText) findViewById(R.id.et_postcode);//邮政编码
        et_address = (EditText) findViewById(R.id.et_address);//详细信息（街道）
        cb_is_default = (CheckBox) findViewById(R.id.cb_is_default);//是否为默认
        cb_is_default.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_go_back://返回
                finish();
                break;
            case R.id.ll_chose_address:
                // A new task is made on every click of the region row; the three strings given to
                // execute are fixed starting values for the picker.
                AddressInitTask task = new AddressInitTask(this);
                task.execute("河南", "郑州", "二七区");
                // The listener copies the chosen province, city and county into tv_sheng, tv_shi
                // and tv_xian, and nothing else in this class writes to them.
                task.setOnAddressListener(new AddressInitTask.OnAddressListener() {
                    @Override
                    public void onAdressListener(String province, String city, String county) {

                        tv_sheng.setText(province);
                        tv_shi.setText(city);
                        tv_xian.setText(county);

                    }
                });
                break;
            case R.id.tv_add_ok://保存地址
                submit();
                break;
        }
    }

    /**
     * Each field is trimmed before its check, so input of only spaces counts as empty. The checks
     * run name, mobile, postcode, detail address, then province; the first failure shows a toast
     * and returns before any request is made.
     */
    private void submit() {
        String name = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "收货人不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        String mobile = et_mobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(this, "电话号码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String postcode = et_postcode.getText().toString().trim();
        if (TextUtils.isEmpty(postcode)) {
            Toast.makeText(this, "邮政编码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String address = et_address.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            Toast.makeText(this, "请填写详细信息", Toast.LENGTH_SHORT).show();
            return;
        }
        String sheng = tv_sheng.getText().toString().trim();
        if (sheng.length() < 1) {
            Toast.makeText(this, "请选择省份地址", Toast.LENGTH_SHORT).show();
            return;
        }
        // The checkbox maps to the integer the body carries: checked gives "isdefault":1,
        // unchecked gives "isdefault":0.
        int isdefault;
        if (cb_is_default.isChecked()) {
            isdefault = 1;
        } else {
            isdefault = 0;
        }
        String shi = tv_shi.getText().toString().trim();
        String xian = tv_xian.getText().toString().trim();

        // The stored user id defaults to an empty string when absent, and it goes into the body as
        // is, without the quoting used for the text fields.
        Object uId = SPUtil.getParam(this, SPUtil.USER_ID, "");
        // text values are quoted and escaped so user input cannot break the JSON
        String json = "{"
                + "\"user_id\":" + uId + ","
                + "\"user_name\":" + JSONObject.quote(name) + ","
                + "\"mobile\":" + JSONObject.quote(mobile) + ","
                + "\"province\":" + JSONObject.quote(sheng) + ","
                + "\"city\":" + JSONObject.quote(shi) + ","
                + "\"area\":" + JSONObject.quote(xian) + ","
                + "\"address\":" + JSONObject.quote(address) + ","
                + "\"postcode\":" + JSONObject.quote(postcode) + ","
                + "\"isdefault\":" + isdefault
                + " }";
        // OkHttp runs this callback on a worker thread, so feedback goes through
        // ToastUtil.showToastInThread, unlike the plain Toasts the checks above show on the main
        // thread.
        PostNetUtilOkhttp3.post(BaseUrl.ADD_ADDRESS, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtil.showToastInThread(AddAddressActivity.this, "网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    // The status value is read but not used; a body without a status key still
                    // throws JSONException and ends in the catch.
                    jsonObject.getString("status");
                    String msg = jsonObject.getString("msg");
                    // Success is decided only by an exact match of msg with the server's success
                    // text; any other msg is shown as a toast and the form stays open for another
                    // try.
                    if (msg.equals("操作成功")) {
                        // finish is called first, then the server's msg is shown with this
                        // activity as context.
                        finish();
                        ToastUtil.showToastInThread(AddAddressActivity.this, msg);
                    } else {
                        ToastUtil.showToastInThread(AddAddressActivity.this, msg);
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or that lacks status or msg, ends here with a
                    // generic data-error toast.
                    e.printStackTrace();
                    ToastUtil.showToastInThread(AddAddressActivity.this, "数据异常");
                }

            }
        });
    }
}
