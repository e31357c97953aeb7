/*
 * Builds the home tab: onCreateView inflates the layout, wires the row click and starts one POST
 * to BaseUrl.HOME_URL. The reply is parsed with Gson into goods_list, then the handler sets a
 * HomeListAdapter on the list. A row tap stores that category's id in BaseData.HOME_TO_SHOP and
 * swaps the activity's shop fragment into the main container.
 */
package com.melmevo.baixinshop.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melmevo.baixinshop.MainActivity;
import com.melmevo.baixinshop.R;
import com.melmevo.baixinshop.adapter.HomeListAdapter;
import com.melmevo.baixinshop.bean.HomeBean;
import com.melmevo.baixinshop.utils.BaseData;
import com.melmevo.baixinshop.utils.BaseUrl;
import com.melmevo.baixinshop.utils.PostNetUtilOkhttp3;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Home page: one row per category (ad image and up to six goods); a tap on a row opens that
 * category in the shop tab.
 */
public class HomeFragment extends Fragment {

    private ListView lv_home;
    private List<HomeBean.DataBean.GoodsListBean> goods_list;
    /**
     * Created with the fragment, so it delivers messages on the creating thread's looper; setting
     * the adapter here keeps view work off the callback thread. Message 101 is the only one
     * handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 101) {
                lv_home.setAdapter(new HomeListAdapter(getContext(), goods_list));
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        initView(view);
        getData();
        return view;
    }

    private void initView(View view) {
        lv_home = (ListView) view.findViewById(R.id.lv_home);
        lv_home.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes goods_list directly, matching the adapter built from the same
                // list; rows exist only once the reply has set goods_list.
                BaseData.HOME_TO_SHOP = goods_list.get(position).getId();
                // The cast requires the host to be MainActivity; any other host throws
                // ClassCastException here.
                MainActivity activity = (MainActivity) getActivity();
                FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                FragmentTransaction transaction = supportFragmentManager.beginTransaction();//开始事务
                // Reuses the activity's ShopFragment when one exists, so the same instance is
                // shown again; otherwise one is created and kept on the activity.
                if (activity.shopFragment == null) {
                    activity.shopFragment = new ShopFragment();
                }
                transaction.replace(R.id.fl_main_fragment, activity.shopFragment);//替换fragment
                transaction.commit();
                activity.checkFragment(1);
            }
        });
    }

    //获取数据
    private void getData() {
        PostNetUtilOkhttp3.post(BaseUrl.HOME_URL, "{}", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                HomeBean homeBean = new Gson().fromJson(string, HomeBean.class);
                // goods_list is assigned before the message is sent, so the handler always sees
                // the new list.
                goods_list = homeBean.getData().getGoods_list();
                handler.sendEmptyMessage(101);
            }
        });
    }
}
