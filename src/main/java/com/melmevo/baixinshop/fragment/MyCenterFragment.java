/*
 * Builds the signed-in user's account page: it posts the saved user id to the user endpoint,
 * parses the reply with Gson, and shows the balance, used credit, remaining credit and VIP badge.
 * OkHttp delivers the reply on a background thread, so parthJson only stores values in fields and
 * sends message 0x00BE to handler, whose handleMessage calls initData on the handler's looper.
 * onClick and onActivityResult either open other activities or swap the host MainActivity's
 * fl_main_fragment container, and both do so only while a user id is saved. getData runs from both
 * onCreateView and onResume, so the figures are fetched again each time the page is shown.
 */
package com.melmevo.baixinshop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmevo.baixinshop.MainActivity;
import com.melmevo.baixinshop.R;
import com.melmevo.baixinshop.activity.ShearWebActivity;
import com.melmevo.baixinshop.activity.WebActivity;
import com.melmevo.baixinshop.activity.YunGouActivity;
import com.melmevo.baixinshop.activity.login.LoginActivity;
import com.melmevo.baixinshop.activity.myCenter.AddressActivity;
import com.melmevo.baixinshop.activity.myCenter.BaiXinXinYongActivity;
import com.melmevo.baixinshop.activity.myCenter.ChongZhiActivity;
import com.melmevo.baixinshop.activity.myCenter.DangQiZDActivity;
import com.melmevo.baixinshop.activity.myCenter.LiShiZhangDanActivity;
import com.melmevo.baixinshop.activity.myCenter.MyCenterActivity;
import com.melmevo.baixinshop.activity.myCenter.MyChangePassword;
import com.melmevo.baixinshop.activity.myCenter.MyClentActivity;
import com.melmevo.baixinshop.activity.myCenter.MyJifenActivity;
import com.melmevo.baixinshop.activity.myCenter.MyLianxirenActivity;
import com.melmevo.baixinshop.activity.myCenter.MyProfitActivity;
import com.melmevo.baixinshop.activity.myCenter.ShouCangActivity;
import com.melmevo.baixinshop.activity.myCenter.ShouXinEDActivity;
import com.melmevo.baixinshop.activity.myCenter.TiXianActivity;
import com.melmevo.baixinshop.activity.myCenter.UpVipActivity;
import com.melmevo.baixinshop.activity.myCenter.WnagQiZDActivity;
import com.melmevo.baixinshop.bean.LoginUserBean;
import com.melmevo.baixinshop.utils.BaseUrl;
import com.melmevo.baixinshop.utils.PostNetUtilOkhttp3;
import com.melmevo.baixinshop.utils.PublicUtils;
import com.melmevo.baixinshop.utils.SPUtil;
import com.melmevo.baixinshop.utils.ToastUtil;
import com.melmevo.baixinshop.view.RadiusImageView;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Holds the views found once in initView and the account values from the last parsed reply; those
 * values stay null until a reply parses, and until then the views keep their layout text.
 */
public class MyCenterFragment extends Fragment implements View.OnClickListener {


    private Button bt_tixian, bt_up_vip;
    private LinearLayout ll_shop_car,
            ll_change_pwd   // 修改密码
            ,
            ll_my_center_f4,
            ll_address_f4,
            ll_shou_xin_e_du,   // 授信额度
            ll_ti_e_zhi_nan,
            ll_collect_f4,
            ll_li_shi_ding_dan,
            ll_dang_qi_bill,
            ll_old_bill,
            ll_kuai_su_huan_kuan,
            ll_my_client,
            ll_my_profit,
            ll_vip_tq,
            ll_jie_suan_ji_lu,
            ll_my_tui_guang,
            ll_xiao_hua_xin_yong,
            ll_my_lianxiren,
            ll_my_jifen,
            ll_aixinhuangou;

    private RadiusImageView iv_user_icon;
    private ImageView iv_user_deng_ji;
    private TextView tv_go_back, tv_quxian_e, tv_xiaofei_e, tv_zhanghuyu_e; // 可取现额度;//已消费额度 // 账户余额
    /**
     * parthJson writes these on the OkHttp callback thread and initData reads them on the
     * handler's thread; onClick also reads mobile, and consume_credit holds the total credit
     * figure rather than a consumed amount.
     */
    private String cash_credit, consume_credit, credit_used, amount, group_id, mobile;
    private Button bt_chong_zhi;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my_center, container, false);
        // Calling getData before initView works because the views are touched only from
        // handleMessage; when the handler's looper is this same main thread, that cannot run until
        // onCreateView has returned and initView has assigned every view.
        getData();
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on each resume refreshes the figures after the user returns from an opened
        // activity; on first display this request follows the one already sent from onCreateView.
        getData();
    }

    /**
     * Looks up each view once and registers this fragment as the click listener on all of them
     * except the three amount TextViews and iv_user_deng_ji; onClick then tells them apart by view
     * id.
     */
    private void initView(View view) {
        bt_tixian = (Button) view.findViewById(R.id.bt_tixian);  // 我要提现
        bt_tixian.setOnClickListener(this);

        ll_shop_car = (LinearLayout) view.findViewById(R.id.ll_shop_car);  // 购物车
        ll_shop_car.setOnClickListener(this);

        ll_change_pwd = (LinearLayout) view.findViewById(R.id.ll_change_pwd);  // 修改密码
        ll_change_pwd.setOnClickListener(this);

        ll_my_center_f4 = (LinearLayout) view.findViewById(R.id.ll_my_center_f4);  // 个人中心
        ll_my_center_f4.setOnClickListener(this);

        ll_address_f4 = (LinearLayout) view.findViewById(R.id.ll_address_f4);  // 收货地址
        ll_address_f4.setOnClickListener(this);

        ll_shou_xin_e_du = (LinearLayout) view.findViewById(R.id.ll_shou_xin_e_du);  // 授信额度
        ll_shou_xin_e_du.setOnClickListener(this);

        ll_ti_e_zhi_nan = (LinearLayout) view.findViewById(R.id.ll_ti_e_zhi_nan);  // 提额指南
        ll_ti_e_zhi_nan.setOnClickListener(this);

        ll_collect_f4 = (LinearLayout) view.findViewById(R.id.ll_collect_f4);  // 我的收藏
        ll_collect_f4.setOnClickListener(this);

        ll_li_shi_ding_dan = (LinearLayout) view.findViewById(R.id.ll_li_shi_ding_dan);  // 历史订单
        ll_li_shi_ding_dan.setOnClickListener(this);

        ll_dang_qi_bill = (LinearLayout) view.findViewById(R.id.ll_dang_qi_bill);  // 当期账单
        ll_dang_qi_bill.setOnClickListener(this);

        ll_old_bill = (LinearLayout) view.findViewById(R.id.ll_old_bill);  // 往期账单
        ll_old_bill.setOnClickListener(this);

        ll_kuai_su_huan_kuan = (LinearLayout) view.findViewById(R.id.ll_kuai_su_huan_kuan);  // 快速还款
        ll_kuai_su_huan_kuan.setOnClickListener(this);

        iv_user_icon = (RadiusImageView) view.findViewById(R.id.iv_user_icon);
        iv_user_icon.setOnClickListener(this);


        tv_go_back = (TextView) view.findViewById(R.id.tv_go_back);   // 退出登录
        tv_go_back.setOnClickListener(this);

        tv_zhanghuyu_e = (TextView) view.findViewById(R.id.tv_zhanghuyu_e);   // 账户余额
        tv_xiaofei_e = (TextView) view.findViewById(R.id.tv_xiaofei_e);   // 已消费额度
        tv_quxian_e = (TextView) view.findViewById(R.id.tv_quxian_e);    // 可取现额度

        ll_my_client = (LinearLayout) view.findViewById(R.id.ll_my_client);
        ll_my_client.setOnClickListener(this);

        ll_my_profit = (LinearLayout) view.findViewById(R.id.ll_my_profit);
        ll_my_profit.setOnClickListener(this);
        iv_user_deng_ji = (ImageView) view.findViewById(R.id.iv_user_deng_ji);

        ll_vip_tq = (LinearLayout) view.findViewById(R.id.ll_vip_tq);
        ll_vip_tq.setOnClickListener(this);

        ll_jie_suan_ji_lu = (LinearLayout) view.findViewById(R.id.ll_jie_suan_ji_lu);
        ll_jie_suan_ji_lu.setOnClickListener(this);

        ll_my_tui_guang = (LinearLayout) view.findViewById(R.id.ll_my_tui_guang);
        ll_my_tui_guang.setOnClickListener(this);

        bt_chong_zhi = (Button) view.findViewById(R.id.bt_chong_zhi);
        bt_chong_zhi.setOnClickListener(this);

        bt_up_vip = (Button) view.findViewById(R.id.bt_up_vip);
        bt_up_vip.setOnClickListener(this);

        ll_xiao_hua_xin_yong = (LinearLayout) view.findViewById(R.id.ll_xiao_hua_xin_yong);
        ll_xiao_hua_xin_yong.setOnClickListener(this);

        ll_my_lianxiren = (LinearLayout) view.findViewById(R.id.ll_my_lianxiren);
        ll_my_lianxiren.setOnClickListener(this);

        ll_my_jifen = (LinearLayout) view.findViewById(R.id.ll_my_jifen);
        ll_my_jifen.setOnClickListener(this);

        ll_aixinhuangou = (LinearLayout) view.findViewById(R.id.ll_aixinhuangou);
        ll_aixinhuangou.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The host is cast to MainActivity, so this fragment only works inside that activity; a
        // transaction is begun on every click, but only the shopping-cart branch commits it.
        MainActivity activity = (MainActivity) getActivity();
        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();//开始事务

        // A missing or empty saved user id blocks every action, logout included, and shows only
        // the login toast.
        if (SPUtil.getParam(getContext(), SPUtil.USER_ID, "").equals("")) {
            ToastUtil.showTextToast(getContext(), "请先登陆");
            System.out.println(SPUtil.USER_ID_S);
        } else {
            // Each case either starts one activity or swaps a fragment; web pages go to
            // WebActivity or ShearWebActivity with title and url extras.
            switch (v.getId()) {
                case R.id.bt_tixian:  // 我要提现
                    Intent intentTixian2 = new Intent(getContext(), TiXianActivity.class);
                    startActivity(intentTixian2);
                    break;
                case R.id.tv_go_back:  // 退出登录
                    // The login screen is started first, then the saved id, avatar path and name
                    // are cleared and the static copy is nulled; finishing the host activity
                    // removes this page, so leaving the login screen does not return here.
                    Intent intentToLogin = new Intent(getContext(), LoginActivity.class);
                    startActivity(intentToLogin);
                    SPUtil.clearData(getContext(),SPUtil.USER_ID,"");
                    SPUtil.clearData(getContext(),SPUtil.USER_MyImg,"");
                    SPUtil.clearData(getContext(),SPUtil.USER_NAME,"");
                    SPUtil.USER_ID_S = null;
                    getActivity().finish();
                    break;
                case R.id.bt_chong_zhi: // 充值
                    Intent intentToCZ = new Intent(getContext(), ChongZhiActivity.class);
                    startActivity(intentToCZ);
                    break;
                case R.id.bt_up_vip: // vip升级
                    Intent intentToUp = new Intent(getContext(), UpVipActivity.class);
                    startActivity(intentToUp);
                    break;
                case R.id.ll_my_center_f4:  // 个人中心
                    Intent intentToMyCenter = new Intent(getContext(), MyCenterActivity.class);
                    startActivity(intentToMyCenter);
                    break;
                case R.id.ll_change_pwd:  // 修改密码
                    Intent intent = new Intent(getContext(), MyChangePassword.class);
                    startActivity(intent);
                    break;
                case R.id.ll_address_f4:  // 收货地址
                    Intent intentToAddress = new Intent(getContext(), AddressActivity.class);
                    startActivity(intentToAddress);
                    break;
                case R.id.ll_vip_tq: // VIP特权
                    Intent intentToVip = new Intent(getContext(), WebActivity.class);
                    intentToVip.putExtra("title", "VIP特权");
                    intentToVip.putExtra("url", "http://www.shop.example/pages/vip/index.html");
                    startActivity(intentToVip);
                    break;
                case R.id.ll_my_lianxiren: // 我的联系人
                    Intent intentToMylianxiren = new Intent(getContext(), MyLianxirenActivity.class);
                    startActivity(intentToMylianxiren);
                    break;
                case R.id.ll_my_jifen: // 我的积分
                    Intent intentToMyjifen = new Intent(getContext(), MyJifenActivity.class);
                    startActivity(intentToMyjifen);
                    break;
                case R.id.ll_my_client:  // 我的客户
                    Intent intentToMyClent = new Intent(getContext(), MyClentActivity.class);
                    startActivity(intentToMyClent);
                    break;
                case R.id.ll_my_profit:  // 我的收益
                    Intent intentToMyProfit = new Intent(getContext(), MyProfitActivity.class);
                    startActivity(intentToMyProfit);
                    break;
                case R.id.ll_my_tui_guang:  // 我的推广
                    Intent intentToTui = new Intent(getContext(), ShearWebActivity.class);
                    intentToTui.putExtra("title", "我的推广");
                    // mobile is the value from the latest parsed reply and is appended to the page
                    // address.
                    intentToTui.putExtra("url", "http://www.shop.example/Pages-myshare-mobile-" + mobile);
                    startActivity(intentToTui);
                    break;
                case R.id.ll_aixinhuangou:  // 爱心惠购
                    Intent intentToAinxinhuangou = new Intent(getContext(), YunGouActivity.class);
                    startActivity(intentToAinxinhuangou);
                    break;
                case R.id.ll_xiao_hua_xin_yong:  // 小花信用
                    Intent intentToBxxy = new Intent(getContext(), BaiXinXinYongActivity.class);
                    startActivity(intentToBxxy);
                    break;
                case R.id.ll_shou_xin_e_du:  // 授信额度
                    Intent intentToShouXinED = new Intent(getContext(), ShouXinEDActivity.class);
                    // Started for a result; onActivityResult handles the answer and looks only at
                    // the result code.
                    startActivityForResult(intentToShouXinED, 303);
                    break;
                case R.id.ll_ti_e_zhi_nan:  // 提额指南
                    Intent intentToTieZhiNan = new Intent(getContext(), WebActivity.class);
                    intentToTieZhiNan.putExtra("title", "提额指南");
                    intentToTieZhiNan.putExtra("url", "http://www.shop.example/Pages-guide.html");
                    startActivity(intentToTieZhiNan);
                    break;
                case R.id.ll_shop_car:  // 购物车
                    // The cart fragment is stored on MainActivity and created only on first use,
                    // so later taps reuse the same instance; after the replace is committed, 2 is
                    // passed to checkFragment.
                    if (activity.shopCartFragment == null) {
                        activity.shopCartFragment = new ShopCartFragment();
                    }
                    transaction.replace(R.id.fl_main_fragment, activity.shopCartFragment);//替换fragment
                    transaction.commit();
                    activity.checkFragment(2);
                    break;
                case R.id.ll_collect_f4:  // 收藏
                    Intent intentToShouCang = new Intent(getContext(), ShouCangActivity.class);
                    startActivity(intentToShouCang);
                    break;
                case R.id.ll_li_shi_ding_dan:  // 历史订单
                    Intent intentToDingdan = new Intent(getContext(), LiShiZhangDanActivity.class);
                    startActivity(intentToDingdan);
                    break;
                case R.id.ll_dang_qi_bill:  // 当期账单
                    Intent intentToDQZD = new Intent(getContext(), DangQiZDActivity.class);
                    startActivity(intentToDQZD);
                    break;
                case R.id.ll_old_bill:   // 往期账单
                    Intent intentToWQZD = new Intent(getContext(), WnagQiZDActivity.class);
                    startActivity(intentToWQZD);
                    break;
                case R.id.ll_kuai_su_huan_kuan:  // 快速还款
                    // Opens the same TiXianActivity as bt_tixian, with no extras.
                    Intent intentTixian = new Intent(getContext(), TiXianActivity.class);
                    startActivity(intentTixian);
                    break;
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MainActivity activity = (MainActivity) getActivity();
        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();//开始事务
        // Acts only on result code 304 and does not check the request code, so any activity
        // started for a result from here that returns 304 switches the main container to the shop
        // fragment.
        switch (resultCode) {
            case 304:  // 马上购物
                // As in onClick, the switch happens only while a user id is saved.
                if (SPUtil.getParam(getContext(), SPUtil.USER_ID, "").equals("")) {
                    ToastUtil.showTextToast(getContext(), "请先登陆");
                } else {
                    // The shop fragment is created on first use and then reused in the same way as
                    // the cart fragment, with 1 passed to checkFragment.
                    if (activity.shopFragment == null) {
                        activity.shopFragment = new ShopFragment();
                    }
                    transaction.replace(R.id.fl_main_fragment, activity.shopFragment);//替换fragment
                    transaction.commit();
                    activity.checkFragment(1);
                }

                break;
        }
    }

    //获取数据
    public void getData() {
        Object param = SPUtil.getParam(getContext(), SPUtil.USER_ID, "");
        // The user id goes into a hand-built JSON body; with no saved id the request is still
        // sent, with an empty string as user_id.
        String json = "{\"user_id\":\"" + param + "\"}";
        PostNetUtilOkhttp3.post(BaseUrl.USER_URL, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp runs this callback on a background thread; the toast is shown only while
                // getActivity() is non-null, that is, while the fragment is attached.
                if (getActivity() != null) ToastUtil.showToastInThread(getActivity(), "网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A response body can be consumed only once, so it is read into a local string
                // before parsing.
                final String string = response.body().string();
                try {
                    // Every RuntimeException from parsing, including Gson's syntax errors, is
                    // caught here so that none escapes the OkHttp callback.
                    parthJson(string);
                } catch (RuntimeException e) {
                    // A reply without data (no such user) or with a non-numeric credit figure.
                    e.printStackTrace();
                    if (getActivity() != null) ToastUtil.showToastInThread(getActivity(), "数据异常");
                }
            }


        });
    }

    //解析数据
    private void parthJson(String string) {
        Gson gson = new Gson();
        // No field is checked for null, and both credit figures must be numeric text, or
        // parseDouble throws; onResponse catches either and shows 数据异常.
        LoginUserBean loginUserBean = gson.fromJson(string, LoginUserBean.class);
        amount = loginUserBean.getData().getAmount(); // 账户余额
        consume_credit = loginUserBean.getData().getCredit();// 授信额度
        credit_used = loginUserBean.getData().getCredit_used(); // 已消费额度
        double credit = Double.parseDouble(consume_credit);
        double used = Double.parseDouble(credit_used);

        // Remaining credit is credit minus used, turned into text in Double's string form: credit
        // "5000" and used "1200.5" give "3799.5", while "5000" and "1200" give "3800.0" with a
        // trailing .0.
        cash_credit = credit - used + ""; // 可取现额度
        group_id = loginUserBean.getData().getGroup_id(); // vip用户等级
        mobile = loginUserBean.getData().getMobile();

        // Only the fields are set on this thread; the view update is handed to handler, with a new
        // Message built for each reply.
        Message message = new Message();
        message.what = 0x00BE;
        handler.sendMessage(message);
    }

    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that creates the fragment instance.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 0x00BE, sent after a successful parse, refreshes the views, and only
            // while the fragment is attached (a reply may arrive after the user has left it).
            if (msg.what == 0x00BE && getContext() != null) {
                initData();
            }
        }
    };

    //设置数据
    private void initData() {
        // tv_xiaofei_e shows credit_used as received, while tv_quxian_e shows the derived
        // remaining credit.
        tv_quxian_e.setText(cash_credit);
        tv_xiaofei_e.setText(credit_used);
        tv_zhanghuyu_e.setText(amount); // 账户余额

        // The avatar path comes from preferences rather than from this reply, and is appended to
        // BaseUrl.BASE_URL before it is loaded into iv_user_icon.
        String param = (String) SPUtil.getParam(getContext(), SPUtil.USER_MyImg, "");
        PublicUtils.setNetImage(getContext(), BaseUrl.BASE_URL+param, iv_user_icon);

        // Group 102 is the only level that shows the upgrade button; for example, group "104"
        // hides it and shows the vip2 badge.
        if (group_id.equals("102")) {
            bt_up_vip.setVisibility(View.VISIBLE);
        } else {
            bt_up_vip.setVisibility(View.GONE);
        }
        // Groups 102 to 108 map in order to badges vip0 to vip6; any other group id leaves the
        // badge image unchanged.
        switch (group_id) {
            case "102":
                iv_user_deng_ji.setImageResource(R.drawable.vip0); //vip0
                break;
            case "103":
                iv_user_deng_ji.setImageResource(R.drawable.vip1); //vip1
                break;
            case "104":
                iv_user_deng_ji.setImageResource(R.drawable.vip2); //vip2
                break;
            case "105":
                iv_user_deng_ji.setImageResource(R.drawable.vip3); //vip3
                break;
            case "106":
                iv_user_deng_ji.setImageResource(R.drawable.vip4); //vip4
                break;
            case "107":
                iv_user_deng_ji.setImageResource(R.drawable.vip5); //vip5
                break;
            case "108":
                iv_user_deng_ji.setImageResource(R.drawable.vip6); //vip6
                break;
        }
    }


}
