/*
 * Shows the signed-in user's shopping cart as a list and lets the user select rows, change
 * quantities, delete items, open an item's details or go to checkout. Data flows one way: getData
 * posts the user id stored through SPUtil, parthJson turns the reply into a fresh dataBeens list,
 * and a message 301 on the handler runs initData, which rebuilds the adapter, the row selection
 * and the total. Every quantity change or delete is posted to the server and then calls getData
 * again, so the list on screen always comes from a reload. Selection lives in each row's isChose
 * flag plus the quanXuan flag, and onClick serves both the fragment's own controls and the row
 * controls, telling row positions apart by view tag.
 */
package com.melmevo.baixinshop.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melmevo.baixinshop.R;
import com.melmevo.baixinshop.activity.CommodityDetailsActivity;
import com.melmevo.baixinshop.activity.PayActivity;
import com.melmevo.baixinshop.adapter.ShopCarItemAdapter;
import com.melmevo.baixinshop.bean.GoodsBean;
import com.melmevo.baixinshop.bean.ShopCarBean;
import com.melmevo.baixinshop.utils.BaseUrl;
import com.melmevo.baixinshop.utils.PostNetUtilOkhttp3;
import com.melmevo.baixinshop.utils.SPUtil;
import com.melmevo.baixinshop.utils.ToastUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The fragment is the one click listener for its own controls and, through the adapter setters,
 * for the row controls, so onClick must tell them apart by view id.
 */
public class ShopCartFragment extends Fragment implements View.OnClickListener {


    private ListView lv_cart;
    private TextView tv_car_quan_xuan;
    private TextView tv_car_he_ji;
    private Button bt_car_jie_suan;
    private CheckBox cv_car_quan_xuan;
    /**
     * Row count of the last parsed response; set in parthJson and used there as the copy loop
     * bound.
     */
    private int goodCount;
    /**
     * Current cart rows; null until the first response is parsed, then replaced by a new list on
     * every load, and row positions held in view tags index into it.
     */
    private ArrayList<ShopCarBean.DataBean> dataBeens;
    private TextView tv_cart_bianji;
    private Button bt_car_delete;
    /**
     * True while in edit mode, where the delete button replaces the checkout button.
     */
    private boolean isBianJi = false;
    private LinearLayout ll_car_heji_ll;
    private int BUY_NUM;

    /**
     * True when all rows were last set or seen as chosen; the select-all handler toggles on this
     * flag rather than on the checkbox's own state.
     */
    private boolean quanXuan = false;
    private boolean isXuanze = true;
    private ShopCarItemAdapter adapter;
    /**
     * Sum of the chosen rows as last computed by initData; the tap handlers update only the total
     * text, not this field.
     */
    private double pricesZZ = 0.0;
    private List<ShopCarBean.DataBean> dataBeanIsChacked = new ArrayList<>();
    /**
     * Progress dialog shown from onCreateView until a load finishes or fails.
     */
    private ProgressDialog dialog;
    private ImageView iv_shop_car_null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The last two arguments make it indeterminate and cancelable, so the user can dismiss it
        // before data arrives, which is why onClick guards against a null dataBeens.
        dialog = ProgressDialog.show(getContext(),null,"加载中。。。",true,true);
        dialog.show();
        View view = inflater.inflate(R.layout.fragment_shop_cart, container, false);
        initView(view);
        // The request is asynchronous; the list stays empty until the handler runs initData.
        getData();
        return view;
    }

    private void initView(View view) {
        lv_cart = (ListView) view.findViewById(R.id.lv_cart);
        tv_car_quan_xuan = (TextView) view.findViewById(R.id.tv_car_quan_xuan);
        tv_car_quan_xuan.setOnClickListener(this);

        tv_car_he_ji = (TextView) view.findViewById(R.id.tv_car_he_ji);
        bt_car_jie_suan = (Button) view.findViewById(R.id.bt_car_jie_suan);
        bt_car_jie_suan.setOnClickListener(this);
        ll_car_heji_ll = (LinearLayout) view.findViewById(R.id.ll_car_heji_ll);
        cv_car_quan_xuan = (CheckBox) view.findViewById(R.id.cv_car_quan_xuan);
        cv_car_quan_xuan.setOnClickListener(this);
        tv_cart_bianji = (TextView) view.findViewById(R.id.tv_cart_bianji);
        tv_cart_bianji.setOnClickListener(this);

        bt_car_delete = (Button) view.findViewById(R.id.bt_car_delete);
        bt_car_delete.setOnClickListener(this);

        iv_shop_car_null = (ImageView) view.findViewById(R.id.iv_shop_car_null);
        iv_shop_car_null.setOnClickListener(this);
    }

    /**
     * Runs through the handler after each load: closes the progress dialog, makes a new adapter
     * over the new list and registers this fragment as its listener for the row actions.
     */
    private void initData() {

        dialog.dismiss();
        adapter = new ShopCarItemAdapter(dataBeens, getContext());
        lv_cart.setAdapter(adapter);
        adapter.setOnAddNum(this);
        adapter.setOnSubNum(this);
        adapter.setOnItemIs(this);
        adapter.setOnToXiangQing(this);
//全选
        if (cv_car_quan_xuan.isChecked()) {
            // Every row is forced to match the select-all checkbox, so single-row choices made
            // before a reload (after plus, minus or delete) are lost unless select-all was on.
            // With an empty list the loop body never runs and quanXuan keeps its old value.
            for (int i = 0; i < dataBeens.size(); i++) {
                dataBeens.get(i).setIsChose(true);

                quanXuan =true;
                adapter.setList(dataBeens);
                adapter.notifyDataSetChanged();
            }
        } else {
            for (int i = 0; i < dataBeens.size(); i++) {
                dataBeens.get(i).setIsChose(false);
                quanXuan =false;
                adapter.setList(dataBeens);
                adapter.notifyDataSetChanged();
            }
        }


        // The empty state shows the placeholder image instead of the list; the total text is not
        // touched in this branch.
        if (dataBeens.size() < 1) {
            iv_shop_car_null.setVisibility(View.VISIBLE);
            lv_cart.setVisibility(View.GONE);
        }else {
            iv_shop_car_null.setVisibility(View.GONE);
            lv_cart.setVisibility(View.VISIBLE);
            double prices = 0.0;
            for (int i = 0; i < dataBeens.size(); i++) {
                double goods_price = dataBeens.get(i).getGoods_price();
                int goods_num = dataBeens.get(i).getGoods_num();
                // Example: price 12.5 times num 2 gives 25.0, and the sum is shown through
                // double-to-string concatenation, so a sum of 30 reads "30.0".
                double price = (goods_price * goods_num);
                // Only the selected rows count, as after a tap on a row.
                if (dataBeens.get(i).getIsChose()) {
                    prices += price;
                }
            }
            pricesZZ = prices;
            tv_car_he_ji.setText(prices + "");
        }
    }

    @Override
    public void onClick(View v) {
        // For row controls the tag is cast to int as the row's position in dataBeens; a null tag
        // makes the row cases do nothing.
        Object tag = v.getTag();
        // Before the first load arrives (its dialog can be cancelled) there are no rows to act on.
        if (dataBeens == null && v.getId() != R.id.tv_cart_bianji) {
            return;
        }

        switch (v.getId()) {

            // Edit toggle only swaps which bottom button is visible and relabels itself, so it is
            // allowed even before data loads.
            case R.id.tv_cart_bianji:
                if (isBianJi) {
                    bt_car_jie_suan.setVisibility(View.VISIBLE);
                    bt_car_delete.setVisibility(View.GONE);
                    tv_cart_bianji.setText("编辑");
                    isBianJi = false;
                } else {
                    tv_cart_bianji.setText("完成");
                    bt_car_jie_suan.setVisibility(View.GONE);
                    bt_car_delete.setVisibility(View.VISIBLE);
                    isBianJi = true;
                }
                break;
            case R.id.cv_car_quan_xuan:
                // The click has already flipped the checkbox, so the branch is chosen from
                // quanXuan and the checkbox is then set explicitly to match the rows.
                if (quanXuan) {
                    for (int i = 0; i < dataBeens.size(); i++) {
                        dataBeens.get(i).setIsChose(false);
                        isXuanze = false;
                        quanXuan =false;
                        adapter.setList(dataBeens);
                        adapter.notifyDataSetChanged();
                    }
                    // After deselecting all, no row is chosen, so d stays 0 and the total reads
                    // "0.0".
                    double d = 0;
                    for (int j = 0; j < dataBeens.size(); j++) {
                        if (dataBeens.get(j).getIsChose()) {
                            double goods_price = dataBeens.get(j).getGoods_price();
                            d += (dataBeens.get(j).getGoods_num() * goods_price);
                        }

                    }
                    tv_car_he_ji.setText(d + "");
                    cv_car_quan_xuan.setChecked(false);
                } else {
                    for (int i = 0; i < dataBeens.size(); i++) {
                        dataBeens.get(i).setIsChose(true);
                        isXuanze = true;
                        quanXuan =true;
                        adapter.setList(dataBeens);
                        adapter.notifyDataSetChanged();
                    }
                    // Example: rows priced 10.0 with num 1 and 2.5 with num 4 give d = 10.0 + 10.0
                    // = 20.0.
                    double d = 0;
                    for (int k = 0; k < dataBeens.size(); k++) {
                        if (dataBeens.get(k).getIsChose()) {
                            double goods_price = dataBeens.get(k).getGoods_price();
                            d += (dataBeens.get(k).getGoods_num() * goods_price);
                        }
                    }
                    tv_car_he_ji.setText(d + "");
                    cv_car_quan_xuan.setChecked(true);
                }

                break;
            case R.id.bt_car_jie_suan:

                // Only chosen rows become GoodsBean entries; with nothing chosen an empty list is
                // still sent. The ArrayList travels under key "GoodBean" through the Serializable
                // putExtra overload.
                List<String> goodId = new ArrayList<>();
                ArrayList<GoodsBean> goodsBeen = new ArrayList<>();
                int size = dataBeens.size();
                for (int i = 0; i < size; i++) {
                    if (dataBeens.get(i).getIsChose()) {
                        GoodsBean bean = new GoodsBean();
                        bean.setNum(dataBeens.get(i).getGoods_num());
                        bean.id = dataBeens.get(i).getGoods_id();
                        bean.setPrice(dataBeens.get(i).getGoods_price());
                        bean.image = dataBeens.get(i).getGoods_image();
                        bean.setGoodName(dataBeens.get(i).getGoods_name());
                        goodsBeen.add(bean);
                    }
                }
                Intent intentToPay = new Intent(getContext(), PayActivity.class);
                intentToPay.putExtra("GoodBean", goodsBeen);
                startActivity(intentToPay);


                break;
            case R.id.bt_car_delete:
                int size1 = dataBeens.size();
                List<String> goodIds = new ArrayList<>();
                // Ids of the chosen rows are joined with commas, the last without one: ids "7" and
                // "9" give "7,9", so one deleteGood request removes them all before the reload.
                for (int i = 0; i < size1; i++) {
                    if (dataBeens.get(i).getIsChose()) {
                        goodIds.add(dataBeens.get(i).getGoods_id());
                    }
                }
                if (goodIds.size() > 0) {
                    int size2 = goodIds.size();
                    String goodDeleteS = "";
                    for (int i = 0; i < size2; i++) {
                        if (i != size2 - 1) {
                            goodDeleteS = goodDeleteS + goodIds.get(i) + ",";
                        } else {
                            goodDeleteS = goodDeleteS + goodIds.get(i);
                        }
                    }
                    // Reached with an empty string only when the joined ids are empty, for example
                    // a single chosen row whose id is "".
                    if (goodDeleteS.equals("")) {
                        ToastUtil.showTextToast(getContext(), "请选择要删除的商品");
                    } else {
                        deleteGood(goodDeleteS);
                    }
                } else {
                    ToastUtil.showTextToast(getContext(), "请选择要删除的商品");
                }

                break;
            // Row checkbox: both branches flip the tapped row, then re-sum every chosen row from
            // scratch rather than adjusting the old total.
            case R.id.iv_car_item_cxb:
                if (tag != null) {
                    int position = (int) tag;
                    if (dataBeens.get(position).getIsChose()) {
                        //选中则取消选中并计算总金额
                        double d = 0;
                        dataBeens.get(position).setIsChose(false);
                        for (int i = 0; i < dataBeens.size(); i++) {
                            if (dataBeens.get(i).getIsChose()) {
                                double goods_price = dataBeens.get(i).getGoods_price();
                                int goods_num = dataBeens.get(i).getGoods_num();
                                d += (goods_num * goods_price);
                            }
                        }
                        tv_car_he_ji.setText(d + "");
                    } else {
                        //没选中则选中并计算总金额
                        double d = 0;
                        dataBeens.get(position).setIsChose(true);
                        for (int i = 0; i < dataBeens.size(); i++) {
                            if (dataBeens.get(i).getIsChose()) {
                                double goods_price = dataBeens.get(i).getGoods_price();
                                int goods_num = dataBeens.get(i).getGoods_num();
                                d += (goods_num * goods_price);
                            }
                        }
                        tv_car_he_ji.setText(d + "");

                    }
                    //根据条目是否全选控制全选按钮
                    boolean isQ = false;
                    // Stops at the first unchosen row. Example: three rows with rows 0 and 1
                    // chosen and row 2 not; isQ is true after rows 0 and 1, then false at row 2,
                    // so select-all is unchecked. A row was tapped, so the list is not empty here.
                    for (int i = 0; i < dataBeens.size(); i++) {
                        if (!dataBeens.get(i).getIsChose()) {
                            quanXuan =false;
                            isQ = false;
                            break;
                        } else {
                            quanXuan =true;
                            isQ = true;
                        }
                    }
                    cv_car_quan_xuan.setChecked(isQ);
                    // The adapter reads isChose from the same row objects, so this repaints the
                    // row checkboxes.
                    adapter.notifyDataSetChanged();
                }

                break;
            case R.id.ll_car_item_title_guige:
                if (tag != null) {
                    int position = (int) tag;
                    Intent intent = new Intent(getContext(), CommodityDetailsActivity.class);
                    //传递商品id
                    intent.putExtra("goodID",dataBeens.get(position).getGoods_id());
                    startActivity(intent);
                    adapter.notifyDataSetChanged();
                }

                break;
            case R.id.tv_car_item_jian:
                if (tag != null) {
                    final int position = (int) tag;
                    int num = dataBeens.get(position).getGoods_num();
                    String goods_name = dataBeens.get(position).getGoods_name();
                    // Example: num 3 becomes 2 and is sent by amendShopCar; num 1 becomes 0, which
                    // is below 1, so the user is asked to delete the item instead of sending zero.
                    num--;
                    if (num < 1) {
                        // This local dialog hides the progress-dialog field inside this case; the
                        // row's id is read again only when the confirm button is tapped.
                        final Dialog dialog = new AlertDialog.Builder(getContext())
                                .setTitle("提示")
                                .setMessage("您确定要删除" + goods_name)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //删除商品
                                        String goods_id = dataBeens.get(position).getGoods_id();
                                        deleteGood(goods_id);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create();
                        dialog.show();
                    } else {
                        //提交购物车新信息给后台
                        amendShopCar(position, num);
                    }


                }

                break;
            case R.id.tv_car_item_jia:
                if (tag != null) {
                    int position = (int) tag;
                    int num = dataBeens.get(position).getGoods_num();
                    // Nothing changes locally; the shown number updates only after the server's
                    // reply triggers a reload.
                    num++;
                    //传递给服务器其商品id和新数量
                    amendShopCar(position, num);


                }

                break;
            case R.id.ll_delete_item:
                if (tag != null) {
                    // Same confirm-then-delete flow as decreasing from 1, but started from the
                    // row's delete control.
                    final int position = (int) tag;

                    String goods_name = dataBeens.get(position).getGoods_name();

                    final AlertDialog dialog = new AlertDialog.Builder(getContext())
                            .setTitle("提示")
                            .setMessage("您确定要删除" + goods_name)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String goods_id = dataBeens.get(position).getGoods_id();
                                    deleteGood(goods_id);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
                    dialog.show();
                }
                //删除
                break;


        }
    }

    /**
     * Takes one id or a comma-joined list. The JSON is built by concatenation with user_id written
     * raw and goods_id quoted, e.g. user 5 and "7,9" give {"user_id":5,"goods_id":"7,9"}.
     */
    private void deleteGood(String goods_id) {
        //user_id  goods_id
        Object uId = SPUtil.getParam(getContext(), SPUtil.USER_ID, "");
        String json = "{\"user_id\":"+uId+",\"goods_id\":\""+goods_id+"\"}";
        PostNetUtilOkhttp3.post(BaseUrl.DELETE_GOOD, json, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // getActivity is null once the fragment is detached, and then the toast is
                // skipped.
                if (getActivity() != null) ToastUtil.showToastInThread(getActivity(), "网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is not read; any response, whatever its status, closes it and reloads
                // so the list reflects the server.
                response.close();
                getData();
            }
        });
    }

    /**
     * Here goods_id is written unquoted, e.g. user 5, id 12 and num 3 give
     * {"user_id":5,"goods_id":12,"goods_num":3}; position must be valid in the current dataBeens
     * when called.
     */
    private void amendShopCar(int position, int num) {
        //user_id  goods_id  goods_num
        Object uId = SPUtil.getParam(getContext(), SPUtil.USER_ID, "");
        String goods_id = dataBeens.get(position).getGoods_id();
        String json = "{\"user_id\":" + uId + ",\"goods_id\":" + goods_id + ",\"goods_num\":" + num + "}";
        PostNetUtilOkhttp3.post(BaseUrl.AMEND_SHOP_CAR, json, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (getActivity() != null) ToastUtil.showToastInThread(getActivity(), "网络连接失败");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
                //重新获取新数据
                getData();
            }
        });
    }

    /**
     * Posts the user id; the reply goes to parthJson and, through the handler, to initData.
     */
    public void getData() {

        Object uId = SPUtil.getParam(getContext(), SPUtil.USER_ID, "");

        String json = "{\"user_id\":" + uId + "}";

        PostNetUtilOkhttp3.post(BaseUrl.SHOP_CAR_URL, json, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Closes the progress dialog on failure so it does not stay up without data.
                dialog.dismiss();
                if (getActivity() != null) ToastUtil.showToastInThread(getActivity(), "网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and parsed in the callback; only the view updates are passed to
                // the handler.
                String string = response.body().string();
                parthJson(string);
            }
        });

    }

    /**
     * Builds a new list instead of clearing the old one and assigns it before sending the message,
     * so initData always wraps the latest rows in a new adapter.
     */
    private void parthJson(String string) {
        Gson gson = new Gson();

        ShopCarBean shopCarBean = gson.fromJson(string, ShopCarBean.class);
        goodCount = shopCarBean.getData().size();

        dataBeens = new ArrayList<>();

        for (int i = 0; i < goodCount; i++) {
            ShopCarBean.DataBean dataBean = shopCarBean.getData().get(i);

            dataBeens.add(dataBean);
        }

        Message message = new Message();
        // 301 is the only code the handler acts on; onStop removes pending ones by this code.
        message.what = 301;
        handler.sendMessage(message);

    }

    /**
     * Made with the no-argument constructor, it is bound to the looper of the thread that
     * constructs the fragment, and that is where initData touches the views.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 301) {
                initData();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // Null means the first load, started in onCreateView, has not finished, so no second
        // request is sent on first display; later resumes, such as returning from checkout or
        // details, reload the cart.
        if(dataBeens != null){
            getData();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops a pending initData while stopped; parthJson has already set dataBeens, so the next
        // onResume reloads and shows the data.
        handler.removeMessages(301);

    }
}
