/*
 * Paged list of 云购 goods with pull-to-refresh and load-more. getData posts a page number, and its
 * callback hands that page's entries to the main-thread handler as message 402; initData then
 * appends them to the cumulative list the adapter shows. Refresh clears everything and reloads
 * page 1, and load-more advances pager and fetches the next page, both after a one-second delay.
 * Tapping an entry opens YunGouCommActivity with its id.
 */
package com.melmevo.baixinshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevo.baixinshop.R;
import com.melmevo.baixinshop.adapter.YUnGouListAdapter;
import com.melmevo.baixinshop.bean.YunGouBean;
import com.melmevo.baixinshop.utils.BaseUrl;
import com.melmevo.baixinshop.utils.PostNetUtilOkhttp3;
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
 * 云购列表
 */
public class YunGouActivity extends AppCompatActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

    private ImageView iv_go_back;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * Last page requested; reset to 1 on refresh and incremented before each load-more request.
     */
    private int pager = 1;
    private PullListView lv_pull_lv;
    private TextView tv_null;
    /**
     * beanList holds only the most recently received page; beanList2 accumulates every page and is
     * the list passed to the adapter, which is then refreshed with notifyDataSetChanged.
     */
    private List<YunGouBean.DataBean> beanList = new ArrayList<>();
    private List<YunGouBean.DataBean> beanList2 = new ArrayList<>();
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 402) {
                beanList.clear();
                // msg.obj is the page list from getData's callback.
                beanList.addAll((List<YunGouBean.DataBean>) msg.obj);
                initData();
            }
        }
    };
    private YUnGouListAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yungou);
        // Requested before initView, but the reply is handled through the main-thread handler,
        // which only runs after onCreate returns, so the views exist by then.
        getData(1);
        initView();
    }

    //请求网络更新数据
    private void getData(int pager) {

        // The page number is sent as a JSON string, e.g. {"page":"3"}; this parameter shadows the
        // pager field.
        String json = "{\"page\":\"" + pager + "\"}";
        PostNetUtilOkhttp3.post(BaseUrl.MY_YUN_GOU_list_URL, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtil.showToastInThread(YunGouActivity.this, "网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                Gson gson = new Gson();

                YunGouBean yunGouBean = gson.fromJson(string, YunGouBean.class);
                List<YunGouBean.DataBean> data = yunGouBean.getData();
                Message message = new Message();
                message.what = 402;
                message.obj = data;
                handler.sendMessage(message);
            }
        });
    }

    //界面更新
    private void initData() {

        // An empty page means the end was reached; it is still appended, adding nothing, and the
        // adapter is refreshed.
        if (beanList.size() < 1) {
            ToastUtil.showTextToast(YunGouActivity.this, "没有更多了");
        }
        beanList2.addAll(beanList);

        // The adapter is created on the first reply and reused afterwards, since beanList2 keeps
        // growing.
        if (adapter == null) {
            adapter = new YUnGouListAdapter(this, beanList2);
            lv_pull_lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // The empty state depends on the total across all pages, so only an empty first page shows
        // tv_null and hides the list.
        if (beanList2.size()<1){
            tv_null.setVisibility(View.VISIBLE);
            pullToRefreshLayout.setVisibility(View.GONE);
        }else {
            tv_null.setVisibility(View.GONE);
            pullToRefreshLayout.setVisibility(View.VISIBLE);
        }
    }


    //界面初始化
    private void initView() {
        iv_go_back = (ImageView) findViewById(R.id.iv_go_back);
        iv_go_back.setOnClickListener(this);
        tv_null = (TextView) findViewById(R.id.tv_null);
        tv_null.setOnClickListener(this);
        lv_pull_lv = (PullListView) findViewById(R.id.lv_pull_lv);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullToRefreshLayout);
        pullToRefreshLayout.setOnRefreshListener(this);


        lv_pull_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                YunGouBean.DataBean dataBean = (YunGouBean.DataBean) parent.getItemAtPosition(position);
                String id1 = dataBean.getId();
                Intent intent = new Intent(YunGouActivity.this, YunGouCommActivity.class);
                intent.putExtra("goodID", id1);
                startActivity(intent);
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

    //刷新
    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // After a one-second delay the indicator stops, both lists are cleared and the adapter is
        // notified so the old rows disappear, then page 1 is fetched.
        pullToRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshLayout.refreshFinish(true);
                beanList.clear();
                beanList2.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                pager = 1;
                getData(1);
            }
        }, 1000);
    }

    //加载更多
    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        pullToRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshLayout.loadMoreFinish(true);
                // Example: after the first load pager is 1, so the first load-more requests page 2
                // and the next requests page 3.
                pager += 1;
                getData(pager);
            }
        }, 1000);
    }
}
