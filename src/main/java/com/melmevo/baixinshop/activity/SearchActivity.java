/*
 * Search screen: the trimmed keyword is posted for page 1 of results, the response is converted
 * into the list beans ShopCenterAdapter expects, and message 301 hands the list to the main
 * thread, where initData shows either the results or an empty-state image. Tapping a result opens
 * the goods detail screen; a 305 result from that screen is passed on to this screen's caller and
 * the screen closes.
 */
package com.melmevo.baixinshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevo.baixinshop.MainActivity;
import com.melmevo.baixinshop.R;
import com.melmevo.baixinshop.adapter.ShopCenterAdapter;
import com.melmevo.baixinshop.bean.SearchListBean;
import com.melmevo.baixinshop.bean.ShopListBean;
import com.melmevo.baixinshop.utils.BaseUrl;
import com.melmevo.baixinshop.utils.PostNetUtilOkhttp3;
import com.melmevo.baixinshop.utils.ToastUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 搜索页
 */

public class SearchActivity extends AppCompatActivity {


    private ImageView iv_goods_null;
    private ListView lv_sou_suo;

    private TextView tv_sou_suo;
    private EditText et_sou_suo;
    /**
     * Replaced with a fresh list on each parsed response and read by initData only after message
     * 301, so it is null until the first search returns.
     */
    private List<ShopListBean.DataBean.ListBean> dataBeenList;
    /**
     * Main-thread handler; message 301 means parthJson has finished filling dataBeenList.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 301) {
                initData();
            }
        }
    };


    private void initData() {

        // A new adapter is built for each search, so earlier results are dropped; zero hits hide
        // the list and show the empty image.
        if (dataBeenList.size() > 0) {
            ShopCenterAdapter shopCenterAdapter = new ShopCenterAdapter(dataBeenList, this);
            lv_sou_suo.setAdapter(shopCenterAdapter);
            iv_goods_null.setVisibility(View.GONE);
            lv_sou_suo.setVisibility(View.VISIBLE);
        } else {

            iv_goods_null.setVisibility(View.VISIBLE);
            lv_sou_suo.setVisibility(View.GONE);
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
    }

    private void initView() {
        et_sou_suo = (EditText) findViewById(R.id.et_sou_suo);
        tv_sou_suo = (TextView) findViewById(R.id.tv_sou_suo);
        iv_goods_null = (ImageView) findViewById(R.id.iv_goods_null);
        lv_sou_suo = (ListView) findViewById(R.id.lv_sou_suo);

        tv_sou_suo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        lv_sou_suo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items are the converted ShopListBean entries, so their id is the goods id sent
                // as "goodID"; request code 306.
                ShopListBean.DataBean.ListBean listBean = (ShopListBean.DataBean.ListBean) parent.getItemAtPosition(position);
                String good_id = listBean.getId();
                Intent intent = new Intent(SearchActivity.this, CommodityDetailsActivity.class);
                intent.putExtra("goodID", good_id);
                startActivityForResult(intent, 306);
            }
        });
    }

    //点击搜索
    private void submit() {
        String s = et_sou_suo.getText().toString().trim();
        // Whitespace-only input is empty after trim and sends no request.
        if (TextUtils.isEmpty(s)) {
            Toast.makeText(this, "请输入您要搜索的内容", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // JSONObject.quote escapes the keyword, so quotes or backslashes in it still give
            // valid JSON, e.g. {"key":"a\"b","page":1}; only the first page is requested.
            String json = "{\"key\":" + JSONObject.quote(s) + ",\"page\":1}";
            PostNetUtilOkhttp3.post(BaseUrl.SOU_SUO_URL, json, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    ToastUtil.showToastInThread(SearchActivity.this, "网络连接失败");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String string = response.body().string();
                    // Runs on OkHttp's background thread; parthJson posts to the handler instead
                    // of touching views.
                    parthJson(string);
                }
            });
        }
    }

    private void parthJson(String string) {
        Gson gson = new Gson();
        SearchListBean searchListBean = gson.fromJson(string, SearchListBean.class);
        List<SearchListBean.DataBean> data = searchListBean.getData();
        dataBeenList = new ArrayList<>();
        int size = data.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {

                // Copies the six fields that ShopCenterAdapter shows from each search entry into a
                // shop-list item, so search results reuse the shop list adapter.
                ShopListBean.DataBean.ListBean listBean = new ShopListBean.DataBean.ListBean();

                String id = data.get(i).getId();
                String goods_image = data.get(i).getGoods_image();
                String goods_price = data.get(i).getGoods_price();
                String goods_name = data.get(i).getGoods_name();
                String goods_salenum = data.get(i).getGoods_salenum();
                String evaluation_count = data.get(i).getEvaluation_count();

                listBean.setId(id);
                listBean.setGoods_image(goods_image);
                listBean.setGoods_price(goods_price);
                listBean.setGoods_name(goods_name);
                listBean.setGoods_salenum(goods_salenum);
                listBean.setEvaluation_count(evaluation_count);

                dataBeenList.add(listBean);

            }
        }
        // Posted even for zero results, so the empty image appears.
        Message message = new Message();
        message.what = 301;
        handler.sendMessage(message);

    }


    /**
     * 回调结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MainActivity mainActivity = new MainActivity();
        FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
        fragmentManager.beginTransaction();

        // Only result code 305 from the detail screen is acted on: it is forwarded with setResult
        // and this screen finishes, so the caller also sees 305; other results leave the search
        // open.
        switch (resultCode) {
            case 305:
                setResult(305);
                finish();
                break;
        }
    }


}
