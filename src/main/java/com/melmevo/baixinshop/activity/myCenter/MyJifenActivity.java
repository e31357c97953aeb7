/*
 * Shows the user's points balance and a paged history of point records, and lets the user exchange
 * points through an input dialog. getData posts the page and user id. On status 200 it sends the
 * reply's list to the handler as message 200, with the requested page in arg1. The handler
 * replaces the list for page 1 or appends otherwise, then initData shows the balance and updates
 * the adapter. The exchange dialog checks the entered amount against the balance held in
 * jifenBean, posts it and reloads page 1, so both the balance and the history update.
 */
package com.melmevo.baixinshop.activity.myCenter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevo.baixinshop.R;
import com.melmevo.baixinshop.adapter.JifenItemAdapter;
import com.melmevo.baixinshop.bean.JifenBean;
import com.melmevo.baixinshop.utils.BaseUrl;
import com.melmevo.baixinshop.utils.DialogUtils;
import com.melmevo.baixinshop.utils.PostNetUtilOkhttp3;
import com.melmevo.baixinshop.utils.SPUtil;
import com.melmevo.baixinshop.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.xw.repo.refresh.PullListView;
import com.xw.repo.refresh.PullToRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 我的积分
 * */
public class MyJifenActivity extends AppCompatActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

    private ImageView iv_go_back;
    private PullListView lv_pull_lv;
    private PullToRefreshLayout pullToRefreshLayout;
    private JifenItemAdapter adapter;
    /**
     * Backing list of the adapter; it changes only inside the handler, so the adapter sees each
     * change on the main looper.
     */
    private List<JifenBean.DataBean> data = new ArrayList<>();
    /**
     * Last decoded reply; initData and the exchange dialog both read the balance from its user
     * object, so both rely on a reply having arrived.
     */
    private JifenBean jifenBean;
    private TextView tv_jifen;
    private Button bt_duihuanjifen;
    /**
     * Shown in onCreate and closed when a page request ends, whether it succeeds, fails or cannot
     * be parsed.
     */
    private ProgressDialog progressDialog;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 200) {
                //第1页替换列表并从第1页重新分页，后面的页追加
                if (msg.arg1 == 1) {
                    data.clear();
                    pager = 1;
                }
                // msg.obj is the data list of the reply that sent the message, cast back to its
                // element type.
                data.addAll((List<JifenBean.DataBean>) msg.obj);
                initData();
            }
        }
    };
    /**
     * Shared by load-more, which advances it, and by the handler, which resets it to 1 when page 1
     * arrives.
     */
    private int pager = 1;//页数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_jifen);

        // Shown before the first request so that the initial load is covered.
        progressDialog = DialogUtils.showDialog(this, "加载中...");

        initView();
        getData(1);
    }

    private void initData() {
        //积分数
        String score = jifenBean.getUser().getScore();
        tv_jifen.setText(score);

        // The adapter wraps data once; later updates only notify it.
        if (adapter == null) {
            adapter = new JifenItemAdapter(this, data);
            //回调显示详情
            adapter.setgoToXiangqing(this);
            lv_pull_lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    private void getData(int pager) {
        // Uses "-1" when no id is stored.
        String user_id = (String) SPUtil.getParam(this, SPUtil.USER_ID, "-1");
        // Both fields are quoted strings, so page 2 and id 25 give {"page":"2","user_id":"25"}.
        String json = "{\"page\":\"" + pager + "\"," +
                "\"user_id\":\"" + user_id + "\"}";

        PostNetUtilOkhttp3.post(BaseUrl.jifenfanxian, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                DialogUtils.closeDialog(progressDialog);
                ToastUtil.showToastInThread(MyJifenActivity.this, "网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                try {
                    Gson gson = new Gson();
                    jifenBean = gson.fromJson(string, JifenBean.class);
                    int status = jifenBean.getStatus();
                    if (status == 200) {
                        // pager here is the method parameter, so arg1 carries the page this
                        // request asked for even if the field has changed since. A reply with any
                        // other status sends nothing and leaves the list as it was.
                        handler.obtainMessage(200, pager, 0, jifenBean.getData()).sendToTarget();
                    }
                    DialogUtils.closeDialog(progressDialog);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    DialogUtils.closeDialog(progressDialog);
                    // A reply that Gson cannot parse closes the dialog and shows a toast instead
                    // of updating the list.
                    ToastUtil.showToastInThread(MyJifenActivity.this, "数据异常");
                }

            }
        });
    }

    private void initView() {
        iv_go_back = (ImageView) findViewById(R.id.iv_go_back);
        iv_go_back.setOnClickListener(this);
        lv_pull_lv = (PullListView) findViewById(R.id.lv_pull_lv);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullToRefreshLayout);
        pullToRefreshLayout.setOnRefreshListener(this);

        // The balance text and the exchange button sit in a list header, so they scroll with the
        // records.
        View headview = View.inflate(this, R.layout.head_jifen_list, null);
        lv_pull_lv.addHeaderView(headview);

        tv_jifen = (TextView) headview.findViewById(R.id.tv_jifen);

        bt_duihuanjifen = (Button) headview.findViewById(R.id.bt_duihuanjifen);
        bt_duihuanjifen.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // Read before the switch, although only the details case uses it.
        Object tag = v.getTag();
        switch (v.getId()) {
            case R.id.iv_go_back:
                finish();
                break;
            case R.id.bt_duihuanjifen:
                //兑换积分对话框
                duiHuanJiFen();
                break;
            case R.id.bt_details:
                //列表项进详情
                if (tag != null) {
                    // The tag is taken as an index into data, and that record's back_no is passed
                    // as the no extra.
                    int position = (Integer) tag;
                    //点击详情时，传递序列号
                    Intent intent = new Intent(this, JifenXiangqingActivity.class);
                    intent.putExtra("no", data.get(position).getBack_no());
                    startActivity(intent);
                }
                break;
        }
    }

    //兑换积分
    private void duiHuanJiFen() {
        final EditText editText = new EditText(this);
        // The hint shows the current balance from jifenBean as the upper limit.
        editText.setHint("最多可兑换" + jifenBean.getUser().getScore());
        // Requests numeric input for the amount that is parsed below.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        AlertDialog.Builder inputDialog = new AlertDialog.Builder(this);
        inputDialog.setTitle("请输入您要兑换的数量").setView(editText);
        inputDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            // Cancel adds nothing beyond the dialog's own dismissal.
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        inputDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        // A loading dialog opens at once and is closed on every path below: empty
                        // input, too large an amount, network failure, and a parsed or unparsable
                        // reply.
                        final ProgressDialog progressDialog1 = DialogUtils.showDialog(MyJifenActivity.this, "加载中...");
                        String score = editText.getText().toString().trim();
                        if (TextUtils.isEmpty(score)) {
                            ToastUtil.showToastInThread(MyJifenActivity.this, "兑换积分不能为空");
                            DialogUtils.closeDialog(progressDialog1);
                        } else {
                            int score1;
                            try {
                                score1 = Integer.parseInt(score);
                            } catch (NumberFormatException e) {
                                //超出int范围的数量必然超过可用积分
                                score1 = Integer.MAX_VALUE;
                            }
                            // Balance as an int; with 500 available, 600 is rejected here and 300
                            // goes on to the request.
                            int anInt = Integer.parseInt(jifenBean.getUser().getScore());
                            if (score1 > anInt) {
                                ToastUtil.showToastInThread(MyJifenActivity.this, "兑换积分不能超过可用积分");
                                DialogUtils.closeDialog(progressDialog1);
                            } else {
                                String user_id = (String) SPUtil.getParam(MyJifenActivity.this, SPUtil.USER_ID, "-1");
                                //请求兑换积分接口
                                String json = "{\"score\":\"" + score + "\"," +
                                        "\"user_id\":\"" + user_id + "\"}";
                                PostNetUtilOkhttp3.post(BaseUrl.duihuanjifen, json, new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        DialogUtils.closeDialog(progressDialog1);
                                        ToastUtil.showToastInThread(MyJifenActivity.this, "网络连接失败");
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        String string = response.body().string();
                                        try {
                                            JSONObject jsonObject = new JSONObject(string);
                                            // The reply's msg is shown as it is, with no status
                                            // check.
                                            String msg = (String) jsonObject.get("msg");
                                            ToastUtil.showToastInThread(MyJifenActivity.this, msg);
                                            //更新积分列表
                                            getData(1);
                                            DialogUtils.closeDialog(progressDialog1);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            DialogUtils.closeDialog(progressDialog1);
                                            ToastUtil.showToastInThread(MyJifenActivity.this, "数据异常");
                                        }
                                    }
                                });

                            }

                        }

                    }
                }).show();
    }

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

        pullToRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Nothing is cleared here; the handler's page-1 branch replaces the list when the
                // reply arrives.
                pullToRefreshLayout.refreshFinish(true);
                getData(1);
            }
        }, 1000);

    }

    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        pullToRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshLayout.loadMoreFinish(true);
                // Advances before requesting, so after page 1 this asks for page 2 and the reply
                // is appended.
                pager += 1;
                getData(pager);
            }
        }, 1000);
    }
}
