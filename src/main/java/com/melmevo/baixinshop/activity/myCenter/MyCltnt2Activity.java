/*
 * Lists the customers of one customer picked on the previous screen, paged and
 * pull-to-refreshable, and lets users in certain groups open a third level. onCreate reads the
 * user_id and name extras, and getData posts them with the signed-in user's id and a page number.
 * paseJson appends the page to beanList, stores group_id from the reply and sends message 312. The
 * handler then runs initData, which merges beanList into beanList2 and sets the title. Refresh
 * clears both lists, while load-more clears only beanList, so beanList2 keeps gathering pages.
 */
package com.melmevo.baixinshop.activity.myCenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevo.baixinshop.R;
import com.melmevo.baixinshop.adapter.MyClentAdapter;
import com.melmevo.baixinshop.bean.MyClentBean;
import com.melmevo.baixinshop.utils.BaseUrl;
import com.melmevo.baixinshop.utils.PostNetUtilOkhttp3;
import com.melmevo.baixinshop.utils.SPUtil;
import com.melmevo.baixinshop.utils.ToastUtil;
import com.google.gson.Gson;
import com.xw.repo.refresh.PullListView;
import com.xw.repo.refresh.PullToRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/*
* 我的客户2
* */
public class MyCltnt2Activity extends AppCompatActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

    private ImageView iv_go_back;
    private TextView textView_title;
    private PullListView lv_pull_lv;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * Holds only the latest reply's items; initData copies them into beanList2.
     */
    private List<MyClentBean.DataBean> beanList = new ArrayList<>();
    /**
     * Backing list of the adapter; it gathers all pages since the last refresh.
     */
    private List<MyClentBean.DataBean> beanList2 = new ArrayList<>();
    private int pager = 1;
    private MyClentAdapter adapter;
    /**
     * Id of the customer whose customers are listed, taken from the launching intent.
     */
    private String user_id;
    private String name;
    /**
     * Group taken from the reply's my object; it is null until the first reply and is read
     * whenever a row is clicked.
     */
    private String group_id;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 312) {
                initData();
            }
        }
    };

    private void initData() {
        // beanList holds only the latest page, so an empty one means the server had nothing
        // further.
        if (beanList.size() < 1) {
            ToastUtil.showTextToast(this, "没有更多了");
        }
        beanList2.addAll(beanList);
        if (adapter == null) {
            // Created once around beanList2; later replies only notify it.
            adapter = new MyClentAdapter(this, beanList2);
            lv_pull_lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // The title is the name extra followed by a fixed suffix, and it is set again on every
        // reply.
        textView_title.setText(name + "的客户");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cltnt2);
        initView();
        // The extras must be read before getData, because the request uses user_id and initData
        // puts name in the title.
        Intent intent = getIntent();
        user_id = intent.getStringExtra("user_id");
        name = intent.getStringExtra("name");
        getData(pager);

    }

    //获取数据
    private void getData(int pager) {
        Object my_id = SPUtil.getParam(this, SPUtil.USER_ID, "");
        // my_id is the signed-in user and user_id the listed customer; for 25, 40 and page 1 the
        // body is {"my_id":25,"user_id":40,"page":1}, with the page unquoted here.
        String json = "{\"my_id\":" + my_id + ",\"user_id\":" + user_id + ",\"page\":" + pager + "}";
        PostNetUtilOkhttp3.post(BaseUrl.MY_CLENT_URL, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtil.showToastInThread(MyCltnt2Activity.this, "网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String string = response.body().string();
                paseJson(string);
            }
        });
    }

    private void paseJson(String string) {
        Gson gson = new Gson();
        MyClentBean myClentBean = gson.fromJson(string, MyClentBean.class);
        List<MyClentBean.DataBean> data = myClentBean.getData();
        // An empty page leaves beanList empty, which initData reports as nothing more.
        if (data.size() > 0) {
            beanList.addAll(data);
        }
        // Stored on every reply, so the click check always uses the latest group.
        group_id = myClentBean.getMy().getGroup_id();
        // Handing off to the handler keeps list and view updates on the activity's main looper.
        Message message = new Message();
        message.what = 312;
        handler.sendMessage(message);
    }

    private void initView() {
        iv_go_back = (ImageView) findViewById(R.id.iv_go_back);

        textView_title = (TextView) findViewById(R.id.textView_title);

        lv_pull_lv = (PullListView) findViewById(R.id.lv_pull_lv);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullToRefreshLayout);
        pullToRefreshLayout.setOnRefreshListener(this);
        iv_go_back.setOnClickListener(this);
        //进客户列表
        lv_pull_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyClentBean.DataBean item = (MyClentBean.DataBean) parent.getAdapter().getItem(position);
                String id1 = item.getId();
                String user_name = item.getUser_name();
                String customers = item.getCustomers();
                // Sub-customer count of the clicked row, parsed as a decimal int.
                int i = Integer.parseInt(customers);

                //只有106、107、108组可以查看下级客户
                if ((group_id.equals("106")) || group_id.equals("107") || group_id.equals("108")) {
                        // Inside an allowed group, a row with 2 sub-customers opens
                        // MyClent3Activity with the same name and user_id extras, while a count of
                        // 0 only shows a toast.
                        if (i > 0) {
                            Intent intent = new Intent(MyCltnt2Activity.this, MyClent3Activity.class);
                            intent.putExtra("name", user_name);
                            intent.putExtra("user_id", id1);
                            startActivity(intent);
                        } else {
                            ToastUtil.showToastInThread(MyCltnt2Activity.this, "该客户没有下级客户");
                        }

                } else {
                    // Users outside those groups get this toast whatever the row's count.
                    ToastUtil.showToastInThread(MyCltnt2Activity.this, "您暂无权查看更多客户");
                }


            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_go_back:
                finish();
                break;
        }

    }

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        pullToRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After the 1000 ms delay the indicator is finished, both lists are emptied and
                // the adapter redraws before page 1 is requested again.
                pullToRefreshLayout.refreshFinish(true);
                beanList.clear();
                beanList2.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                pager = 1;
                getData(1);
            }
        }, 1000);

    }

    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        pullToRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Closes the load-more indicator before the next page is fetched.
                pullToRefreshLayout.loadMoreFinish(true);
                pager++;
                // Only beanList is cleared, so initData appends the new page to the rows already
                // shown.
                beanList.clear();
                getData(pager);
            }
        }, 1000);
    }
}
