/*
 * Shows the signed-in user's past orders as a paged list with pull-to-refresh. getData posts the
 * user id and a page number, and the reply is parsed on the network thread into beanList. It then
 * sends message 40, and the handler runs initData on the UI thread to append that page to
 * beanList2, the list the adapter shows. Pull-down clears both lists and starts again at page 1,
 * while pull-up clears beanList and asks for the next page. Tapping a row opens the order detail
 * screen with that row's order number.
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
import com.melmevo.baixinshop.adapter.LiShiDingDanAdapter;
import com.melmevo.baixinshop.bean.LiShiDingDanBean;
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
 * 历史账单页面
 */
public class LiShiZhangDanActivity extends AppCompatActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

    private ImageView iv_go_back;
    /**
     * Read once in onCreate from SPUtil preferences, defaulting to "", and sent as uid in every
     * request.
     */
    private Object user_id;
    /**
     * Holds only the page most recently received, because onLoadMore and onRefresh clear it before
     * asking for the next page.
     */
    private List<LiShiDingDanBean.DataBean> beanList = new ArrayList<>();
    /**
     * Every row shown so far and the list given to the adapter; pages are appended in arrival
     * order, so list positions match adapter positions.
     */
    private List<LiShiDingDanBean.DataBean> beanList2 = new ArrayList<>();
    /**
     * Built when the first page arrives and reused afterwards, so later pages only call
     * notifyDataSetChanged.
     */
    private LiShiDingDanAdapter adapter = null;
    private PullListView lv_pull_lv;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * Last page asked for by load-more; pull-down resets it to 1. getData takes the page as a
     * parameter, so the tv_null retry does not change this field.
     */
    private int pager = 1;
    private TextView tv_null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_li_shi_zhang_dan);
        user_id = SPUtil.getParam(this, SPUtil.USER_ID, "");
        //初始化控件
        initView();
        //去网络上请求数据
        getData(1);
    }

    /**
     * Both values are wrapped in quotes, so user 25 and page 2 give the body
     * {"uid":"25","page":"2"} after a leading space.
     */
    private void getData(int pager) {
        System.out.println("pager>>>>>>>"+pager);
        String json = " {\"uid\":" + "\"" + user_id + "\"" + "," + "\"page\":" + "\"" + pager + "\"" + "}";
        PostNetUtilOkhttp3.post(BaseUrl.MY_LI_SHI_DINGDAN_URL, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtil.showToastInThread(LiShiZhangDanActivity.this, "网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on OkHttp's background thread, so the list is filled here and the views are
                // updated later through the handler.
                String string = response.body().string();
                Gson gson = new Gson();
                LiShiDingDanBean liShiDingDanBean = gson.fromJson(string, LiShiDingDanBean.class);
                List<LiShiDingDanBean.DataBean> data = liShiDingDanBean.getData();
                beanList.addAll(data);
                Message message = new Message();
                message.what = 40;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and initData may
     * touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 40) {
                initData();
            }
        }
    };

    private void initView() {
        iv_go_back = (ImageView) findViewById(R.id.iv_go_back);
        iv_go_back.setOnClickListener(this);
        tv_null = (TextView) findViewById(R.id.tv_null);
        tv_null.setOnClickListener(this);
        lv_pull_lv = (PullListView) findViewById(R.id.lv_pull_lv);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullToRefreshLayout);
        pullToRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //点击返回按钮
            case R.id.iv_go_back:
                finish();
                break;
            //点击空白提示，重新请求第一页
            case R.id.tv_null:
                getData(1);
                break;
        }

    }

    //给控件铺设数据
    private void initData() {
        // An empty page, such as page 3 after two full pages, only shows the hint and leaves the
        // rows already listed in place.
        if (beanList.size() < 1) {
            ToastUtil.showTextToast(this, "没有更多了");
        }
        beanList2.addAll(beanList);
        if (adapter == null) {
            adapter = new LiShiDingDanAdapter(LiShiZhangDanActivity.this, beanList2);
            lv_pull_lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // The empty-state text takes the list's place only when nothing at all has loaded, and
        // tapping it asks for page 1 again.
        if (beanList2.size() < 1) {
            tv_null.setVisibility(View.VISIBLE);
            pullToRefreshLayout.setVisibility(View.GONE);
        } else {
            tv_null.setVisibility(View.GONE);
            pullToRefreshLayout.setVisibility(View.VISIBLE);
        }
        // Set again on each delivered page; it reads beanList2 by position, so it also sees rows
        // appended later.
        lv_pull_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LiShiDingDanBean.DataBean dataBean = beanList2.get(position);
                String order_no = dataBean.getOrder_no();
                //打开订单详情
                Intent intent = new Intent(LiShiZhangDanActivity.this, DingDanXiangQingActivity.class);
                intent.putExtra("ON", order_no);
                startActivity(intent);
            }
        });
    }

    //下拉刷新
    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // Waits one second first, and refreshFinish runs before the new request, so the indicator
        // closes without waiting for data.
        pullToRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshLayout.refreshFinish(true);
                beanList.clear();
                beanList2.clear();
                // adapter stays null until the first reply arrives, hence the check.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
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
                // Without this clear, initData would append the previous page to beanList2 a
                // second time.
                beanList.clear();
                //每次上拉加载，去请求下一页的数据，因此页数自增
                pager++;
                //去网络上请求数据
                getData(pager);
            }
        }, 1000);
    }
}
