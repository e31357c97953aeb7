/*
 * Shows the user's withdrawal records as a paged, pull-to-refresh list. getData posts user_id and
 * the page number. On a reply with status 200, it sends message 200 with the requested page in
 * arg1 and the list in obj. The handler replaces or appends rows based on arg1, and initData binds
 * or notifies the adapter. Refresh requests page 1; load-more raises the counter and requests the
 * next page.
 */
package com.melmevo.baixinshop.activity.myCenter;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.melmevo.baixinshop.R;
import com.melmevo.baixinshop.adapter.TixianjiluAdapter;
import com.melmevo.baixinshop.bean.TiXianListBean;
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

/**
 * 提现记录
 */
public class TixianListActivity extends AppCompatActivity implements PullToRefreshLayout.OnRefreshListener {


    private ImageView iv_go_back;
    private PullListView lv_pull_lv;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * The one list behind the adapter; it changes only in the handler, on the main thread.
     */
    private List<TiXianListBean.DataBean> data = new ArrayList<>();
    private TixianjiluAdapter adapter;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tixian_list);
        progressDialog = DialogUtils.showDialog(this, "加载中...");
        initView();
        getData(1);
    }

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 200) {
                //第1页替换列表并从第1页重新分页，后面的页追加
                if (msg.arg1 == 1) {
                    data.clear();
                    pager = 1;
                }
                // The cast is unchecked; obj is whatever getData placed there.
                data.addAll((List<TiXianListBean.DataBean>) msg.obj);
                initData();
            }
        }
    };

    private void initData() {

        // The adapter keeps this list's reference, so later pages only need a notify.
        if (adapter == null) {
            adapter = new TixianjiluAdapter(this, data);
            lv_pull_lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The counter used by load-more; it is reset to 1 when a page-1 reply arrives.
     */
    private int pager=1;

    /*
    * 获取分页数据
    * */
    private void getData(int pager) {
        String uid = (String) SPUtil.getParam(this, SPUtil.USER_ID, "-1");
        // For user 7 and page 2 the body is {"user_id":"7","page":"2"}.
        String json = "{\"user_id\":\"" + uid + "\",\"page\":\""+pager+"\"}";

        PostNetUtilOkhttp3.post(BaseUrl.tixianjilu, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                DialogUtils.closeDialog(progressDialog);
                ToastUtil.showToastInThread(TixianListActivity.this, "网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();

                Gson gson = new Gson();
                try {
                    TiXianListBean tiXianListBean = gson.fromJson(string, TiXianListBean.class);

                    // Any other status delivers nothing, so the list stays as it was.
                    if (tiXianListBean.getStatus() == 200) {
                        // The arg1 is the requested page (the parameter shadows the field), which
                        // lets the handler tell page 1 from later pages.
                        handler.obtainMessage(200, pager, 0, tiXianListBean.getData()).sendToTarget();
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // Runs after every reply; the dialog is shown only in onCreate, so later calls
                // close that same dialog.
                DialogUtils.closeDialog(progressDialog);

            }
        });
    }

    private void initView() {
        iv_go_back = (ImageView) findViewById(R.id.iv_go_back);
        lv_pull_lv = (PullListView) findViewById(R.id.lv_pull_lv);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullToRefreshLayout);
        pullToRefreshLayout.setOnRefreshListener(this);

        iv_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        pullToRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshLayout.refreshFinish(true);
                // The counter is not reset here; the handler resets it when the page-1 reply
                // arrives.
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
                // With the counter at 2, this requests page 3, and its rows are appended.
                pager++;
                getData(pager);
            }
        }, 1000);
    }
}
