/*
 * Shows one product, whose id arrives as the "goodID" intent extra, and lets the user add it to
 * the cart, buy it or jump to the cart. onCreate binds the views, wires the pull hints of the
 * sliding layout, then posts the id to the detail endpoint. The response is parsed with Gson into
 * string fields, an image list and a one-item GoodsBean list, and message 203 makes the handler
 * fill the views through initData. Reaching the bottom of the sliding layout loads the product's
 * web detail page. The cart, buy and go-to-cart actions check the user id read in onCreate and
 * show a login dialog when it is empty.
 */
package com.melmevo.baixinshop.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmevo.baixinshop.R;
import com.melmevo.baixinshop.activity.login.LoginActivity;
import com.melmevo.baixinshop.adapter.MyViewPagerAdapter;
import com.melmevo.baixinshop.bean.GoodDetailBean;
import com.melmevo.baixinshop.bean.GoodsBean;
import com.melmevo.baixinshop.myview.SlidingDetailsLayout;
import com.melmevo.baixinshop.pager.CycleViewPager;
import com.melmevo.baixinshop.utils.BaseUrl;
import com.melmevo.baixinshop.utils.PostNetUtilOkhttp3;
import com.melmevo.baixinshop.utils.SPUtil;
import com.melmevo.baixinshop.utils.ToastUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CommodityDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "CommodityDetailsActivity";

    private CycleViewPager vp_shop_view_pager;
    private TextView tv_good_title;
    private TextView tv_good_title_jie_shao;
    private TextView tv_good_page;
    private TextView tv_good_gui_ge;
    private SlidingDetailsLayout ll_sliding;
    private ImageView iv_go_back;
    private Button bt_add_shop_cart;
    private Button bt_buy_now;
    private ImageView iv_go_shop_car;
    /**
     * Stays null until the detail response has been parsed; the buy action relies on that to do
     * nothing before loading completes.
     */
    private ArrayList<GoodsBean> beanToComm;
    private TextView tv_good_page2;
    private TextView tv_tu_wen_xiang_qing;
    private View iv_tu_wen_xiang_qing;
    private LinearLayout ll_tu_wen_xiang_qing;
    //添加购物车需要的参数
    private String goodID;
    /**
     * An empty string means no logged-in user; it is read once in onCreate.
     */
    private String uId;
    //销量
    private TextView tv_xiao_liang;
    private String goods_name;      //名字
    private String goods_image;         //图片
    private String goods_market_price;//原价
    private String goods_price;          //现价
    private String goods_salenum;
    private String goods_score;         //评分
    private List<String> goodImages;
    private int i;
    private TextView tv_goods_score;
    private WebView webview;
    public List<String> xiangQingImages;
    private SlidingDetailsLayout slidingDetailsLayout;
    private TextView tishi;

    /**
     * Created while the activity is constructed on the main thread, so it handles messages on that
     * thread; code 203 means parthJson has filled the fields and the views can be updated.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 203) {
                initData();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uId = SPUtil.getParam(this, SPUtil.USER_ID, "").toString();
        setContentView(R.layout.test_detail);

        // May be null when the extra is absent; it is then concatenated as the text null into the
        // request body and the web address.
        goodID = getIntent().getStringExtra("goodID");
        initView();
        slidingDetailsLayout = (SlidingDetailsLayout) findViewById(R.id.ll_sliding);
        tishi = (TextView) findViewById(R.id.tishi);
        tishi.setText("上拉查看详情");
        // The hint text follows the drag: position 0 and backBottom show the pull-up hint, other
        // positions and backTop the pull-down hint, and onBottom and onTop show the release hints.
        slidingDetailsLayout.setPositionChangListener(new SlidingDetailsLayout.PositionChangListener() {
            @Override
            public void position(int positon) {
                if (positon == 0) {
                    tishi.setText("上拉查看详情");
                } else {
                    tishi.setText("下拉返回主页");
                }
            }
            @Override
            public void onBottom() {
                tishi.setText("松开查看详情");
                // Runs every time onBottom fires, so the detail page is set up and loaded again on
                // each such drag.
                initWeb();
            }
            @Override
            public void backBottom() {
                tishi.setText("上拉查看详情");
            }
            @Override
            public void onTop() {
                tishi.setText("松开返回主页");
            }
            @Override
            public void backTop() {
                tishi.setText("下拉返回主页");
            }
        });

        getData(goodID);
    }

    //拉到详情时，加载webview
    private void initWeb() {
        //拼接商品详情页地址
        String str = "http://www.shop-site.example/Pages-goods_detail-id-" + goodID + ".html";
        //获取websetting
        WebSettings webSettings = webview.getSettings();
        //设置支持js
        webSettings.setJavaScriptEnabled(true);
        //设置支持文件的读取
        webSettings.setAllowFileAccess(true);
        //设置支持缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        //设置图片在webview里自适应
        webSettings.setLoadWithOverviewMode(true);

        // 正则表达式：URL链接
        String regex = "[a-zA-z]+://[^\\s]*";
        // matches() requires the whole string to be a scheme, :// and no whitespace; the built
        // address passes unless goodID holds whitespace, and then the address text is rendered as
        // HTML instead of being loaded.
        Pattern p = Pattern.compile(regex);
        Matcher matcher = p.matcher(str);
        boolean flag = matcher.matches();

        if (flag) {
            webview.loadUrl(str);
        } else {
            webview.loadDataWithBaseURL(null, str, "text/html",
                    "utf-8", null);
        }
        // With a plain WebViewClient, links tapped in the page open in this WebView instead of an
        // outside browser.
        webview.setWebViewClient(new WebViewClient());
    }

    private void getData(String goodID) {
        // The id is inserted without quotes, so goodID "42" yields {"id":42}.
        String post = "{\"id\":" + goodID + "}";

        // The callbacks do not touch views: errors go through showToastInThread and parsed data
        // reaches the views through the handler.
        PostNetUtilOkhttp3.post(BaseUrl.GOOD_DETAILS_URL, post, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtil.showToastInThread(CommodityDetailsActivity.this, "网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                // Gson syntax errors, a missing data object (NullPointerException) and an
                // unparsable price (NumberFormatException) are all RuntimeExceptions, so each ends
                // in the data-error toast and the views stay unfilled.
                try {
                    parthJson(result);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    ToastUtil.showToastInThread(CommodityDetailsActivity.this, "数据异常");
                }
            }
        });

    }

    private void parthJson(String result) {
        // A fresh list per call, so a repeated load does not append to earlier images.
        goodImages = new ArrayList<>();
        Gson gson = new Gson();
        GoodDetailBean goodDetailBean = gson.fromJson(result, GoodDetailBean.class);
        goods_name = goodDetailBean.getData().getGoods_name();
        goods_image = goodDetailBean.getData().getGoods_image();
        goods_market_price = goodDetailBean.getData().getGoods_market_price();
        goods_price = goodDetailBean.getData().getGoods_price();
        goods_salenum = goodDetailBean.getData().getGoods_salenum();
        goods_score = goodDetailBean.getData().getGoods_score();
        List<GoodDetailBean.DataBean.SlideImgBean> detailBeanSlide_img = goodDetailBean.getData().getSlide_img();
        // With no slide_img array the image list stays empty and the pager gets an adapter with no
        // images.
        if (detailBeanSlide_img != null) {
            for (int i = 0; i < detailBeanSlide_img.size(); i++) {
                goodImages.add(detailBeanSlide_img.get(i).getUrl());
            }
        }
        // A one-item list with quantity 1, the form the buy action hands to PayActivity.
        beanToComm = new ArrayList<>();
        GoodsBean goodsBean = new GoodsBean();
        goodsBean.setNum(1);
        goodsBean.id = goodDetailBean.getData().getId();
        // Example: "59.90" becomes 59.9; a null or non-numeric price throws here, before message
        // 203 is sent, so initData never runs.
        goodsBean.setPrice(Double.parseDouble(goods_price));
        goodsBean.image = goods_image;
        goodsBean.setGoodName(goods_name);
        beanToComm.add(goodsBean);
        Message message = new Message();
        message.what = 203;
        handler.sendMessage(message);
    }

    //初始化数据
    private void initData() {
        // Runs on the main thread via the handler, only after every field used below was set by
        // parthJson.
        tv_xiao_liang.setText(goods_salenum);
        tv_good_title.setText(goods_name);
        tv_good_page.setText(goods_price);
        tv_good_page2.setText(goods_market_price);
        //添加删除线
        tv_good_page2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(goodImages, this);
        vp_shop_view_pager.setAdapter(myViewPagerAdapter);
        tv_goods_score.setText(goods_score);
    }

    private void initView() {
        vp_shop_view_pager = (CycleViewPager) findViewById(R.id.vp_shop_view_pager);
        tv_good_title = (TextView) findViewById(R.id.tv_good_title);
        tv_good_title_jie_shao = (TextView) findViewById(R.id.tv_good_title_jie_shao);
        tv_good_page = (TextView) findViewById(R.id.tv_good_page);
        tv_good_gui_ge = (TextView) findViewById(R.id.tv_good_gui_ge);
        ll_sliding = (SlidingDetailsLayout) findViewById(R.id.ll_sliding);
        iv_go_back = (ImageView) findViewById(R.id.iv_go_back);
        iv_go_shop_car = (ImageView) findViewById(R.id.iv_go_shop_car);
        bt_add_shop_cart = (Button) findViewById(R.id.bt_add_shop_cart);
        bt_buy_now = (Button) findViewById(R.id.bt_buy_now);
        iv_go_shop_car.setOnClickListener(this);
        iv_go_back.setOnClickListener(this);
        bt_add_shop_cart.setOnClickListener(this);
        bt_buy_now.setOnClickListener(this);
        tv_good_page2 = (TextView) findViewById(R.id.tv_good_page2);
        tv_tu_wen_xiang_qing = (TextView) findViewById(R.id.tv_tu_wen_xiang_qing);
        iv_tu_wen_xiang_qing = findViewById(R.id.iv_tu_wen_xiang_qing);
        ll_tu_wen_xiang_qing = (LinearLayout) findViewById(R.id.ll_tu_wen_xiang_qing);
        ll_tu_wen_xiang_qing.setOnClickListener(this);
        tv_xiao_liang = (TextView) findViewById(R.id.tv_xiao_liang);
        tv_goods_score = (TextView) findViewById(R.id.tv_goods_score);
        tv_xiao_liang.setOnClickListener(this);
        webview = (WebView) findViewById(R.id.webview);
        webview.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /**
             * 点击返回按钮
             */
            case R.id.iv_go_back:
                finish();
                break;

            /**
             * 点击加入购物车
             */
            case R.id.bt_add_shop_cart:

                if (uId.equals("")) {
                    login();
                } else {
                    addShopCar();

                }
                break;
            /**
             * 点击立即购买，跳转到订单支付界面
             */
            case R.id.bt_buy_now:

                if (uId.equals("")) {
                    // Before the details load beanToComm is null, so the tap does nothing.
                    login();
                } else if (beanToComm != null) {
                    // Nothing to pay for until the details have loaded
                    Intent intentToPay = new Intent(this, PayActivity.class);
                    // The list is passed as a Serializable extra under the key GoodBean.
                    intentToPay.putExtra("GoodBean", beanToComm);
                    startActivity(intentToPay);
                }
                break;
            /**
             * 点击跳转到购物车界面
             */
            case R.id.iv_go_shop_car:
                if (uId.equals("")) {
                    login();
                } else {
                    // Result code 305 is returned to the starting activity before this screen
                    // closes; no data intent is attached.
                    setResult(305);
                    finish();
                }
                break;
        }
    }

    /**
     * 将当前商品加入到购物车
     */
    private void addShopCar() {
        // Example: uId "7" and goodID "42" give {"user_id":7,"goods_id":42,"goods_num":1}.
        String post = "{\"user_id\":" + uId + ",\"goods_id\":" + goodID + ",\"goods_num\":1}";
        PostNetUtilOkhttp3.post(BaseUrl.ADD_TO_SHOP_CAR, post, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtil.showToastInThread(CommodityDetailsActivity.this, "网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    // The server's msg text is shown as is; a body that is not JSON or lacks msg
                    // throws JSONException and shows the data-error toast instead.
                    JSONObject object = new JSONObject(result);
                    String msg = object.getString("msg");
                    ToastUtil.showToastInThread(CommodityDetailsActivity.this, msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToastInThread(CommodityDetailsActivity.this, "数据异常");
                }
            }
        });

    }

    /**
     * 登录提示
     */
    private void login() {
        // Confirm opens LoginActivity and finishes this screen, so the user id is read again only
        // when the details screen is opened anew; cancel just closes the dialog.
        Dialog dialog = new AlertDialog.Builder(this).setTitle("提示").
                setMessage("您还没有登录，是否要登录？").
                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intentToLogin = new Intent(CommodityDetailsActivity.this,
                                LoginActivity.class);
                        startActivity(intentToLogin);
                        finish();
                        dialog.dismiss();
                    }
                }).
                setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }
}
