/*
 * Shows the details of one points return record. The "no" intent extra is posted with the stored
 * user id to jifenfanxian_xiangqing, and Gson parses the reply into JifenxiangqingBean. On status
 * 200 the callback stores the data list and signals handler. On the main thread, handler then
 * shows the number and sets a JifenxiangqingItemAdapter on the list.
 */
package com.melmevo.baixinshop.activity.myCenter;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melmevo.baixinshop.R;
import com.melmevo.baixinshop.adapter.JifenxiangqingItemAdapter;
import com.melmevo.baixinshop.bean.JifenxiangqingBean;
import com.melmevo.baixinshop.utils.BaseUrl;
import com.melmevo.baixinshop.utils.DialogUtils;
import com.melmevo.baixinshop.utils.PostNetUtilOkhttp3;
import com.melmevo.baixinshop.utils.SPUtil;
import com.melmevo.baixinshop.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class JifenXiangqingActivity extends AppCompatActivity {
    private ImageView iv_go_back;
    private TextView tv_no;
    private ListView lv_fanhuan;
    private String no;
    /**
     * Starts empty and is replaced by the server's list only on a 200 reply.
     */
    private List<JifenxiangqingBean.DataBean> data = new ArrayList<>();
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jifen_xiangqing);
        no = getIntent().getStringExtra("no");
        // The dialog opens before getData and is closed by the callback on every path: in
        // onFailure, or in onResponse whatever the status.
        progressDialog = DialogUtils.showDialog(this, "加载中...");
        initView();
        getData();
    }

    /**
     * The handler is created during construction, so it runs on the main thread, where message 200
     * triggers initData.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==200){
                initData();
            }
        }
    };

    /**
     * tv_no shows the number from the intent, not from the reply. The adapter is set even when
     * data is empty.
     */
    private void initData() {
        tv_no.setText(no);
        JifenxiangqingItemAdapter adapter = new JifenxiangqingItemAdapter(this,data);
        lv_fanhuan.setAdapter(adapter);

    }

    private void getData() {
        String uid = (String) SPUtil.getParam(this, SPUtil.USER_ID, "-1");
        // For example, no = "X1" with no stored id gives {"back_no":"X1","user_id":"-1"}.
        String json = "{\"back_no\":\""+no+"\",\"user_id\":\""+uid+"\"}";
        PostNetUtilOkhttp3.post(BaseUrl.jifenfanxian_xiangqing, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                DialogUtils.closeDialog(progressDialog);
                ToastUtil.showToastInThread(JifenXiangqingActivity.this, "网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                // Malformed JSON raises JsonSyntaxException, which is caught here; data stays
                // unchanged, no message is sent, and the dialog still closes below.
                try {
                    Gson gson = new Gson();
                    JifenxiangqingBean jifenxiangqingBean = gson.fromJson(string, JifenxiangqingBean.class);
                    int status = jifenxiangqingBean.getStatus();
                    if (status == 200) {
                        data = jifenxiangqingBean.getData();
                        handler.sendEmptyMessage(200);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // This runs right after sendEmptyMessage on the callback thread, so the dialog can
                // close before the handler has filled the list.
                DialogUtils.closeDialog(progressDialog);
            }
        });
    }

    private void initView() {
        iv_go_back = (ImageView) findViewById(R.id.iv_go_back);
        tv_no = (TextView) findViewById(R.id.tv_no);
        lv_fanhuan = (ListView) findViewById(R.id.lv_fanhuan);
        iv_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
