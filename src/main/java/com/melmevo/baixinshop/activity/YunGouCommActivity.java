/*
 * Shows one group-buy item and lets a logged-in user move on to paying for it. onCreate posts the
 * item id to the server, and the reply is parsed on the callback's thread into plain fields. A 310
 * message then hands off to the handler, which fills the image pager, counters, progress bar and a
 * detail WebView on the thread that owns the views. Buying reads the saved user id and then either
 * asks the user to log in or packs a one-item list for YunGouPayActivity.
 */
package com.melmevo.baixinshop.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevo.baixinshop.R;
import com.melmevo.baixinshop.activity.login.LoginActivity;
import com.melmevo.baixinshop.adapter.MyViewPagerAdapter;
import com.melmevo.baixinshop.bean.GoodsBean;
import com.melmevo.baixinshop.bean.YunGouDetailBean;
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

public class YunGouCommActivity extends AppCompatActivity implements View.OnClickListener {


    private String goodID;
    private CycleViewPager vp_shop_view_pager;
    private ImageView iv_go_back;
    private ProgressBar progressBar;
    private TextView tv_good_title, tv_can_yu, tv_zong_num, tv_sheng_yu, tishi;
    private Button bt_yun_gou_bay, bt_look_yun_gou;
    private WebView webview;
    private EditText et_number;
    /**
     * Filled only by parthJson, so it stays null until the first reply arrives; initData relies on
     * it being set by then.
     */
    private List<YunGouDetailBean.DataBean.DetailImgBean> detail_imgs;
    private List<YunGouDetailBean.DataBean.SlideImgBean> slide_img;
    private String goods_image;
    private String goods_name;
    private String goods_price;
    private String goods_done;
    private String goods_rate;
    private String goods_id;
    private SlidingDetailsLayout ll_sliding;
    /**
     * Holds a single GoodsBean per purchase and is sent whole as the "GoodBean" extra to the pay
     * screen.
     */
    private ArrayList<GoodsBean> beanToComm;

    /**
     * The handler is created with the activity on the UI thread, so initData runs there whichever
     * thread the network reply came in on; 310 is the only code it reacts to.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 310) {
                initData();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yun_gou_comm);
        goodID = getIntent().getStringExtra("goodID");
        // The request goes out before the views are looked up, and that order works because the
        // result only reaches the views through handler, whose message cannot run until onCreate
        // has returned.
        getData();
        initView();
    }

    private void getData() {
        // The id is spliced in unquoted, so goodID "12" gives {"id":12}; the server receives it as
        // a JSON number.
        String json = "{\"id\":" + goodID + "}";
        PostNetUtilOkhttp3.post(BaseUrl.YUN_GOU_COMM, json, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtil.showToastInThread(YunGouCommActivity.this, "网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                parthJson(string);
            }
        });
    }

    /**
     * Copies every field from the reply's data object before signalling, so initData sees a
     * complete set; a reply without data would throw here on the callback's thread.
     */
    private void parthJson(String string) {
        Gson gson = new Gson();
        YunGouDetailBean yunGouDetailBean = gson.fromJson(string, YunGouDetailBean.class);
        goods_image = yunGouDetailBean.getData().getGoods_image();
        goods_name = yunGouDetailBean.getData().getGoods_name();
        goods_price = yunGouDetailBean.getData().getGoods_price();
        goods_done = yunGouDetailBean.getData().getGoods_done();
        goods_rate = yunGouDetailBean.getData().getGoods_rate();
        detail_imgs = yunGouDetailBean.getData().getDetail_img();
        slide_img = yunGouDetailBean.getData().getSlide_img();
        goods_id = yunGouDetailBean.getData().getId();

        Message message = new Message();
        message.what = 310;
        handler.sendMessage(message);
    }

    private void initData() {
        List<String> goodImages = new ArrayList<>();
        // Detail image paths are relative, so each is prefixed with BASE_URL, e.g. "/up/a.jpg"
        // becomes BASE_URL + "/up/a.jpg".
        int size = detail_imgs.size();
        for (int i = 0; i < size; i++) {
            goodImages.add(BaseUrl.BASE_URL + detail_imgs.get(i).getUrl());
        }

        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(goodImages, this);
        vp_shop_view_pager.setAdapter(myViewPagerAdapter);
        tv_good_title.setText(goods_name);
        tv_can_yu.setText(goods_done);
        tv_zong_num.setText(goods_price);
        // Price and done count arrive as strings and must hold whole numbers; remaining is their
        // difference, e.g. price "100" and done "30" show 70.
        tv_sheng_yu.setText(Integer.parseInt(goods_price) - Integer.parseInt(goods_done) + "");
        double rate = Double.parseDouble(goods_rate);
        // The rate is a fraction, scaled to a percentage for the bar: 0.45 becomes 45; the cast
        // truncates, so 0.456 gives 45.
        int p = (int) (rate * 100);
        progressBar.setProgress(p);
        initWeb();
    }

    private void initView() {
        iv_go_back = (ImageView) findViewById(R.id.iv_go_back);
        vp_shop_view_pager = (CycleViewPager) findViewById(R.id.vp_shop_view_pager);
        tv_good_title = (TextView) findViewById(R.id.tv_good_title);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tv_can_yu = (TextView) findViewById(R.id.tv_can_yu);
        tv_zong_num = (TextView) findViewById(R.id.tv_zong_num);
        tv_sheng_yu = (TextView) findViewById(R.id.tv_sheng_yu);
        bt_yun_gou_bay = (Button) findViewById(R.id.bt_yun_gou_bay);
        bt_look_yun_gou = (Button) findViewById(R.id.bt_look_yun_gou);
        tishi = (TextView) findViewById(R.id.tishi);
        ll_sliding = (SlidingDetailsLayout) findViewById(R.id.ll_sliding);

        iv_go_back.setOnClickListener(this);
        bt_yun_gou_bay.setOnClickListener(this);
        bt_look_yun_gou.setOnClickListener(this);
        webview = (WebView) findViewById(R.id.webview);
        webview.setOnClickListener(this);
        et_number = (EditText) findViewById(R.id.et_number);
        et_number.setOnClickListener(this);

    }

    private void initWeb() {
        // The detail page is the server's HTML page for the same goodID, so it shows whatever id
        // the intent carried.
        String url = "http://www.shop.example/Pages-yungou_goods_detail-id-" + goodID + ".html";
        WebSettings webSettings = webview.getSettings();
        // javascript开启
        webSettings.setJavaScriptEnabled(true);
        // 允许访问文件
        webSettings.setAllowFileAccess(true);
        // 是否支持内置变焦
        webSettings.setBuiltInZoomControls(true);
        // 支持屏幕缩放
        webSettings.setSupportZoom(true);
        //自适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        String reg = "[a-zA-z]+://[^\\s]*";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(url);
        boolean b = matcher.matches();
        if (b) {
            webview.loadUrl(url);
        } else {
            // 不是网址时作为HTML内容加载
            webview.loadDataWithBaseURL(null, url, "text/html", "utf-8",
                    null);
        }
        // 必须设置webViewClient否则会调用系统默认浏览器打开网页
        webview.setWebViewClient(new WebViewClient());

    }

    @Override
    public void onClick(View v) {
        // The saved user id defaults to "", and that empty value is what marks the user as not
        // logged in.
        Object user_id = SPUtil.getParam(YunGouCommActivity.this, SPUtil.USER_ID, "");
        switch (v.getId()) {
            case R.id.iv_go_back:
                finish();
                break;
            case R.id.bt_yun_gou_bay:

                // Buying needs a logged-in user; otherwise the login prompt is shown. Nothing is
                // bought until the item has loaded.
                if (user_id.equals("")) {
                    login();
                } else if (goods_id != null) {
                    submit();
                }

                break;
            // Opens the rules page in WebActivity, which reads the "title" and "url" extras.
            case R.id.bt_look_yun_gou:
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("title", "云购规则");
                intent.putExtra("url", "http://www.shop.example/pages/yungou/guide.html");
                startActivity(intent);
                break;
        }
    }

    private void submit() {
        // An empty quantity is rejected; any other text goes to Integer.parseInt, so it must be a
        // whole number.
        String number = et_number.getText().toString().trim();
        if (TextUtils.isEmpty(number)) {
            Toast.makeText(this, "数量不能为空", Toast.LENGTH_SHORT).show();
        } else {
            beanToComm = new ArrayList<>();
            GoodsBean bean = new GoodsBean();
            bean.setNum(Integer.parseInt(number));
            bean.id = goods_id;
            // Each unit is priced at 1.0, so the list passed to the pay screen charges per unit
            // rather than per item price.
            bean.setPrice(1.0);
            bean.image = goods_image;
            bean.setGoodName(goods_name);
            beanToComm.add(bean);
            Intent intentToPay = new Intent(YunGouCommActivity.this, YunGouPayActivity.class);
            // YunGouPayActivity reads this list back with getSerializableExtra under the same
            // "GoodBean" key.
            intentToPay.putExtra("GoodBean", beanToComm);
            startActivity(intentToPay);
        }

    }

    /*
    登录
     */
    private void login() {
        // Confirming opens LoginActivity and closes this screen, so the user does not come back
        // here after logging in; cancelling only closes the dialog.
        Dialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("您还没有登录，是否要登录？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intentToLogin = new Intent(YunGouCommActivity.this, LoginActivity.class);
                startActivity(intentToLogin);
                finish();
                dialog.dismiss();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
        dialog.show();
    }

}
