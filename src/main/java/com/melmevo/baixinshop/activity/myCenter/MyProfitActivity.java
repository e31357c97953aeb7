/*
 * Shows the stored user's profit-share entries as a paged, pull-to-refresh list. onCreate requests
 * page 1. getData posts the user id and page number, and its callback parses the reply with Gson
 * and sends the entry list to the main-thread handler as message 401. The handler puts that page
 * into beanList, and initData appends it to beanList2, which backs the adapter, then chooses
 * between the empty-text view and the list. Refresh clears both lists and resets the counter to 1;
 * load-more raises the counter and fetches the next page, so pages pile up.
 */
package com.melmevo.baixinshop.activity.myCenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevo.baixinshop.R;
import com.melmevo.baixinshop.adapter.MyProfitAdapter;
import com.melmevo.baixinshop.bean.FenRunBean;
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
 * 我的分润
 */
public class MyProfitActivity extends AppCompatActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {


    private ImageView iv_go_back;
    /**
     * Holds only the page from the latest message; the handler clears it before refilling it.
     */
    private List<FenRunBean.DataBean> beanList = new ArrayList<>();
    /**
     * Accumulated rows from every loaded page, shared with the adapter; only a refresh empties it.
     */
    private List<FenRunBean.DataBean> beanList2 = new ArrayList<>();
    private MyProfitAdapter adapter = null;
    /**
     * Page number last requested by load-more; refresh sets it back to 1.
     */
    private int pager = 1;
    private PullToRefreshLayout pullToRefreshLayout;
    private PullListView lv_pull_lv;
    private TextView tv_null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profit);
        initView();
        getData(1);

    }

    private void initView() {
        iv_go_back = (ImageView) findViewById(R.id.iv_go_back);
        iv_go_back.setOnClickListener(this);
        lv_pull_lv = (PullListView) findViewById(R.id.lv_pull_lv);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullToRefreshLayout);
        pullToRefreshLayout.setOnRefreshListener(this);

        tv_null = (TextView) findViewById(R.id.tv_null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_go_back:
                finish();
                break;
        }
    }

    /**
     * The parameter shadows the field, so the argument is what is sent; for user 12 and page 3 the
     * body is {"uid":"12","page":"3"}.
     */
    private void getData(int pager) {
        Object param = SPUtil.getParam(this, SPUtil.USER_ID, "");
        String json = "{\"uid\":\"" + param + "\",\"page\":\"" + pager + "\"}";

        PostNetUtilOkhttp3.post(BaseUrl.MY_Fen_Run_URL, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The failure path only shows a toast; the lists and the counter are left
                // unchanged.
                ToastUtil.showToastInThread(MyProfitActivity.this, "网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                Gson gson = new Gson();
                FenRunBean fenRunBean = gson.fromJson(string, FenRunBean.class);

                List<FenRunBean.DataBean> data = fenRunBean.getData();

                // Message 401 carries the parsed page list in obj, so views are touched only in
                // the handler.
                Message message = new Message();
                message.what = 401;
                message.obj = data;
                handler.sendMessage(message);


            }
        });
    }


    /**
     * A Handler built with no looper argument binds to the thread that constructs the activity,
     * which is the main thread, so handleMessage may update views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 401) {
                beanList.clear();
                beanList.addAll((List<FenRunBean.DataBean>) msg.obj);
                initData();
            }
        }
    };

    private void initData() {
        // An empty page only raises the no-more toast and still runs the rest, so rows already
        // shown stay put.
        if (beanList.size() < 1) {

            ToastUtil.showTextToast(this, "没有更多了");
        }
        beanList2.addAll(beanList);
        // The adapter is built once over beanList2; later pages change that same list and only
        // need a notify.
        if (adapter == null) {
            adapter = new MyProfitAdapter(this, beanList2);
            lv_pull_lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Visibility depends on the accumulated list, so an empty second page keeps the list
        // visible.
        if (beanList2.size() < 1) {
            tv_null.setVisibility(View.VISIBLE);
            pullToRefreshLayout.setVisibility(View.GONE);
        } else {
            tv_null.setVisibility(View.GONE);
            pullToRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

        // Both actions wait one second and end the pull animation before changing data.
        pullToRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshLayout.refreshFinish(true);
                // Emptying and notifying first clears the old rows at once, before page 1 arrives.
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

    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {

        pullToRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshLayout.loadMoreFinish(true);
                // The counter is raised before the request; after pages 1 and 2, it becomes 3 and
                // page 3 is fetched.
                pager++;
                getData(pager);
            }
        }, 1000);
    }
}
