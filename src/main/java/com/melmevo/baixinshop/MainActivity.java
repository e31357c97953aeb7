/*
 * Hosts the app's four bottom tabs (home, shop, cart, personal center) and swaps the matching
 * fragment into one FrameLayout container with replace transactions. initView shows the home
 * fragment at start. Each tab tap in onClick creates that tab's fragment on first use, replaces
 * the container content and sets the four radio buttons by hand. The cart and personal-center tabs
 * open only when a user id was stored in preferences at creation time; otherwise a dialog offers
 * to go to the login screen. onResume can jump to a tab named by an intent extra, and the back key
 * needs two presses within two seconds to close the screen.
 */
package com.melmevo.baixinshop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melmevo.baixinshop.activity.BaseActivity;
import com.melmevo.baixinshop.activity.login.LoginActivity;
import com.melmevo.baixinshop.fragment.HomeFragment;
import com.melmevo.baixinshop.fragment.MyCenterFragment;
import com.melmevo.baixinshop.fragment.ShopCartFragment;
import com.melmevo.baixinshop.fragment.ShopFragment;
import com.melmevo.baixinshop.utils.SPUtil;
import com.melmevo.baixinshop.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示首页的界面、商城界面、购物车界面、个人中心界面，需要登录进入的页面需要进行登录
 * 1.点击首页按钮，进入首页
 * 2.点击商城按钮，进入商城
 * 3.点击购物车按钮，判断用户是否登录，如登录，进入购物车界面，显示已添加商品；
 * 未登录，显示需要登录弹窗，点击确定后，跳转到登录界面
 * 4.点击个人中心，判断用户是否登录，如登录，进入个人中心界面，显示个人中心数据；
 * 未登录，显示需要登录弹窗，点击确定后，跳转到登录界面
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout fl_main_fragment;
    private RadioButton rb_home;
    private RadioButton rb_shop;
    private RadioButton rb_my_center;
    private RadioGroup rg_main_radio_group;
    private List<Fragment> fragments;
    /**
     * Tab fragments are created on the first tap of their tab and reused afterwards, so an
     * instance keeps its fields across tab switches; homeFragment is already set by initView
     * before any tap.
     */
    public HomeFragment homeFragment;
    public ShopFragment shopFragment;
    public ShopCartFragment shopCartFragment;
    public MyCenterFragment myCenterFragment;
    private RadioButton rb_shop_cart;
    /**
     * An empty string means no logged-in user; it is read only in onCreate, so later changes in
     * preferences are not seen by this instance.
     */
    private String user_id;
    /**
     * State for the double-press exit: whether a first press is pending, and the times in
     * milliseconds of the pending press and the latest press.
     */
    private boolean isPressedBackOnce = false;
    private long firstTime = 0;
    private long secondTime = 0;
    private int item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing preference falls back to the empty default, which the cart and personal-center
        // handlers treat as not logged in.
        user_id = SPUtil.getParam(this, SPUtil.USER_ID, "").toString();
        setContentView(R.layout.activity_main);
        //初始化控件
        initView();
        fragments = new ArrayList<>();
        fragments.add(new HomeFragment());
        fragments.add(new ShopFragment());
        fragments.add(new ShopCartFragment());
        fragments.add(new MyCenterFragment());
        // Only ticks the home radio button; the home fragment itself was already placed in the
        // container by initView.
        checkFragment(0);
    }

    //根据序号设置底部按钮的选中状态
    public void checkFragment(int item) {
        // Indexes 0 to 3 map to home, shop, cart and personal center; any other value leaves all
        // four buttons untouched.
        switch (item) {
            case 0:
                rb_home.setChecked(true);
                rb_shop.setChecked(false);
                rb_shop_cart.setChecked(false);
                rb_my_center.setChecked(false);
                break;
            case 1:
                rb_home.setChecked(false);
                rb_shop.setChecked(true);
                rb_shop_cart.setChecked(false);
                rb_my_center.setChecked(false);
                break;
            case 2:
                rb_home.setChecked(false);
                rb_shop.setChecked(false);
                rb_shop_cart.setChecked(true);
                rb_my_center.setChecked(false);
                break;
            case 3:
                rb_home.setChecked(false);
                rb_shop.setChecked(false);
                rb_shop_cart.setChecked(false);
                rb_my_center.setChecked(true);
                break;
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        //获得FragmentManager对象
        FragmentManager fragmentManager = getSupportFragmentManager();
        //开始事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        //在这个空间展示首页的Fragment
        homeFragment = new HomeFragment();
        // Puts the home fragment into the container at launch so the first tab has content before
        // any tap.
        transaction.replace(R.id.fl_main_fragment, homeFragment);
        //提交事务
        transaction.commit();

        //找到FrameLayout
        fl_main_fragment = (FrameLayout) findViewById(R.id.fl_main_fragment);

        //找到首页RadioButton
        rb_home = (RadioButton) findViewById(R.id.rb_home);
        rb_home.setOnClickListener(this);
        //找到商城RadioButton
        rb_shop = (RadioButton) findViewById(R.id.rb_shop);
        rb_shop.setOnClickListener(this);
        //找到购物车RadioButton
        rb_shop_cart = (RadioButton) findViewById(R.id.rb_shop_cart);
        rb_shop_cart.setOnClickListener(this);
        //找到个人中心RadionButton
        rb_my_center = (RadioButton) findViewById(R.id.rb_my_center);
        rb_my_center.setOnClickListener(this);
        //找到RadioGroup
        rg_main_radio_group = (RadioGroup) findViewById(R.id.rg_main_radio_group);
        // A click on the group itself carries none of the four button ids, so onClick falls to the
        // default branch and commits an empty transaction.
        rg_main_radio_group.setOnClickListener(this);
    }

    /**
     * RadioButton onclick事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        //获得FragmentManager对象
        FragmentManager fragmentManager = getSupportFragmentManager();
        //开始事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        Intent intent = new Intent(this, LoginActivity.class);
        switch (v.getId()) {

            //首页
            case R.id.rb_home:
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                }
                // replace removes whatever fragment is in the container and adds this one in its
                // place.
                transaction.replace(R.id.fl_main_fragment, homeFragment);
                rb_home.setChecked(true);
                rb_shop.setChecked(false);
                rb_shop_cart.setChecked(false);
                rb_my_center.setChecked(false);
                break;
            //商城
            case R.id.rb_shop:
                if (shopFragment == null) {
                    shopFragment = new ShopFragment();
                }
                transaction.replace(R.id.fl_main_fragment, shopFragment);
                rb_home.setChecked(false);
                rb_shop.setChecked(true);
                rb_shop_cart.setChecked(false);
                rb_my_center.setChecked(false);
                break;
            //购物车
            case R.id.rb_shop_cart:
                // Login gate: with no stored user id no fragment is added, the container keeps its
                // current content, and the login dialog opens instead.
                if (user_id.equals("")) {
                    login();
                } else {
                    if (shopCartFragment == null) {
                        shopCartFragment = new ShopCartFragment();
                    }
                    transaction.replace(R.id.fl_main_fragment, shopCartFragment);
                    rb_home.setChecked(false);
                    rb_shop.setChecked(false);
                    rb_shop_cart.setChecked(true);
                    rb_my_center.setChecked(false);
                }
                break;
            //个人中心
            case R.id.rb_my_center:
                if (user_id.equals("")) {
                    login();
                } else {
                    if (myCenterFragment == null) {
                        myCenterFragment = new MyCenterFragment();
                    }
                    transaction.replace(R.id.fl_main_fragment, myCenterFragment);
                    rb_home.setChecked(false);
                    rb_shop.setChecked(false);
                    rb_shop_cart.setChecked(false);
                    rb_my_center.setChecked(true);
                }
                break;
            default:
                break;
        }
        // The commit runs on every path, including the gated ones where the transaction holds no
        // operation.
        transaction.commit();
    }

    /**
     * 当没有登录的时候跳转到登录界面
     */
    private void login() {
        // Confirm starts LoginActivity and finishes this activity, so the user id is read again
        // only when MainActivity is created anew; cancel only closes the dialog.
        Dialog dialog = new AlertDialog.Builder(this).setTitle("提示").
                setMessage("您还没有登录，是否要登录？").
                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intentToLogin = new Intent(MainActivity.this,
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

    @Override
    protected void onResume() {
        int id = getIntent().getIntExtra("toShop", 0);
        // Removing the extra stops the same jump from repeating on later resumes of this activity,
        // such as returning from another screen.
        getIntent().removeExtra("toShop");
        // Example: an extra of 1 opens the shop tab; 3 goes through the personal-center branch, so
        // it shows the login dialog when no user id is stored; 0 or a missing extra keeps the
        // current tab.
        if (id == 1) {
            onClick(rb_shop);
        } else if (id == 3) {
            onClick(rb_my_center);
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        if (isPressedBackOnce) {
            secondTime = System.currentTimeMillis();
            // Example: a first press at 10000 ms stores firstTime; a press at 11500 ms gives 1500,
            // not over 2000, so the screen closes; a press at 13000 ms gives 3000, so the hint
            // shows again and the window restarts from 13000.
            if (secondTime - firstTime > 2000) {
                ToastUtil.showTextToast(this, "再点一次退出");
                isPressedBackOnce = true;
                firstTime = System.currentTimeMillis();
            } else {
                finish();
                isPressedBackOnce = false;
                firstTime = 0;
                secondTime = 0;
            }
        } else {
            // The first press only shows the hint and starts the two-second window.
            ToastUtil.showTextToast(this, "再点一次退出");
            isPressedBackOnce = true;
            firstTime = System.currentTimeMillis();
        }
    }
}
