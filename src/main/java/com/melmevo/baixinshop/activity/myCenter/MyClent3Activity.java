/*
 * Lists the clients under a chosen user, with paging and pull-to-refresh, and lets some accounts
 * open a client's own clients. onCreate reads the signed-in id, then takes the starting user_id
 * and name from the intent. getData posts my_id, user_id and page, and paseJson parses the reply
 * on OkHttp's thread, appends the page to beanList, stores the viewer's group_id and sends message
 * 312. initData then runs on the main thread, appends the page to beanList2 (the adapter's list)
 * and sets the title. Opening a client and pulling down both clear the lists and start again at
 * page 1, while pulling up fetches the next page.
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

/**
 * 客户列表页面
 */
public class MyClent3Activity extends AppCompatActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

    private ImageView iv_go_back;
    /**
     * The signed-in user's id from preferences, sent as my_id; user_id is the user whose clients
     * are listed, and it changes when a client is opened.
     */
    private Object param;
    private List<MyClentBean.DataBean> beanList = new ArrayList<>();
    private List<MyClentBean.DataBean> beanList2 = new ArrayList<>();
    private MyClentAdapter adapter;
    private PullListView lv_pull_lv;
    private PullToRefreshLayout pullToRefreshLayout;
    private int pager = 1;
    /**
     * Taken from the my object of each reply and null until the first reply arrives.
     */
    private String group_id;
    private String user_id;
    private String name;
    private TextView textView_title;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 312) {
                initData();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_clent3);
        //初始化控件
        initView();
        //当前登录人的id
        param = SPUtil.getParam(this, SPUtil.USER_ID, "");
        //获取上一页的数据
        Intent intent = getIntent();
        // The starting user and the display name for the title, both from the intent that opened
        // this screen.
        user_id=intent.getStringExtra("user_id");
        name=intent.getStringExtra("name");
        //联网获取数据
        getData(1);
    }

    private void initView() {
        iv_go_back = (ImageView) findViewById(R.id.iv_go_back);
        textView_title = (TextView) findViewById(R.id.textView_title);
        iv_go_back.setOnClickListener(this);
        lv_pull_lv = (PullListView) findViewById(R.id.lv_pull_lv);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullToRefreshLayout);
        pullToRefreshLayout.setOnRefreshListener(this);
        lv_pull_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //获取到点下元素对应的对象
                MyClentBean.DataBean dataBean = (MyClentBean.DataBean) parent.getAdapter().getItem(position);
                //获取到下级客户数
                String customers = dataBean.getCustomers();
                // customers must parse as an int: "3" leads to the client's clients, "0" to a
                // toast saying there are none.
                int i = Integer.parseInt(customers);
                // Only viewers whose group_id is 106, 107 or 108 may open a client's clients;
                // others get a no-permission toast.
                if (group_id.equals("106") || group_id.equals("107") || group_id.equals("108")) {
                    //有下级用户
                    if (i > 0) {
                        // The tapped client becomes the listed user, and its name becomes the new
                        // title in initData.
                        user_id = dataBean.getId();
                        name=dataBean.getUser_name();
                        // Cleared as onRefresh does, so only the tapped client's clients show.
                        beanList.clear();
                        beanList2.clear();
                        // adapter exists here, because a row can only be tapped after initData has
                        // set it.
                        adapter.notifyDataSetChanged();
                        pager = 1;
                        //重新联网获取数据
                        getData(1);
                    } else {
                        ToastUtil.showToastInThread(MyClent3Activity.this, "该客户没有下级客户");
                    }
                } else {
                    ToastUtil.showToastInThread(MyClent3Activity.this, "您没有权限查看");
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

    //联网获取数据
    private void getData(int pager) {
        // All three values are written without quotes, so my id 9, user 12 and page 2 give
        // {"my_id":9,"user_id":12,"page":2}.
        String json = "{\"my_id\":" + param + "," +
                "\"" + "user_id" + "\":" + user_id
                + ",\"" + "page" + "\":" + pager + "}";
        PostNetUtilOkhttp3.post(BaseUrl.MY_CLENT_URL, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtil.showToastInThread(MyClent3Activity.this, "网络连接失败");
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
        // Rows are appended only when the page has any, but the message is sent either way so
        // initData can show the end-of-list hint.
        List<MyClentBean.DataBean> data = myClentBean.getData();
        if (data.size() > 0)
            beanList.addAll(data);
        //获取到group_id
        group_id = myClentBean.getMy().getGroup_id();
        Message message = new Message();
        message.what = 312;
        handler.sendMessage(message);
    }

    //填充数据
    private void initData() {
        if (beanList.size() < 1) {
            ToastUtil.showTextToast(this, "没有更多了");
        }
        // beanList holds only the newest page because each reload path clears it first, so every
        // page is appended once.
        beanList2.addAll(beanList);
        if (adapter == null) {
            adapter = new MyClentAdapter(MyClent3Activity.this, beanList2);
            lv_pull_lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // name changes when a client is opened, so the title is set again on every delivered page.
        textView_title.setText(name+"的客户");
    }

    //下拉刷新
    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // Waits one second first, and refreshFinish closes the indicator before the new request is
        // sent.
        pullToRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshLayout.refreshFinish(true);
                beanList.clear();
                beanList2.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                pager = 1;
                //去网络上请求数据
                getData(1);
            }
        }, 1000);
    }

    //上拉加载
    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        pullToRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshLayout.loadMoreFinish(true);
                // Advanced before the request, and beanList is cleared so initData appends only
                // the coming page to beanList2.
                pager++;
                //重新联网获取数据
                beanList.clear();
                getData(pager);
            }
        }, 1000);
    }
}
