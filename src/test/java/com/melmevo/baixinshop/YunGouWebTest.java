/*
 * Robolectric tests for the cloud-purchase list, detail and pay screens, the web screens reached
 * from the 我的 tab, several title-bar screens and MainActivity's double back press. Screens are
 * reached with open, which clicks an entry and checks the started intent; that intent is then
 * started as a real activity and tested in turn. Loaded URLs come from Robolectric's WebView
 * shadow, while posted pages are caught by PostingWebView in static fields. Pulls go through a
 * local drag that also lets timed head and foot movements run on the main looper before and after
 * the gesture.
 */
package com.melmevo.baixinshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melmevo.baixinshop.activity.ShearWebActivity;
import com.melmevo.baixinshop.activity.WebActivity;
import com.melmevo.baixinshop.activity.WebPayActivity;
import com.melmevo.baixinshop.activity.YunGouActivity;
import com.melmevo.baixinshop.activity.YunGouCommActivity;
import com.melmevo.baixinshop.activity.YunGouPayActivity;
import com.melmevo.baixinshop.activity.login.ForgetActivity2;
import com.melmevo.baixinshop.activity.login.LoginActivity;
import com.melmevo.baixinshop.activity.myCenter.BXXY2Activity;
import com.melmevo.baixinshop.activity.myCenter.DangQiZDActivity;
import com.melmevo.baixinshop.activity.myCenter.FindPayPwd2Activity;
import com.melmevo.baixinshop.activity.myCenter.KaiKa2Activity;
import com.melmevo.baixinshop.activity.myCenter.KaiKaActivity;
import com.melmevo.baixinshop.activity.myCenter.MyLianxirenActivity;
import com.melmevo.baixinshop.activity.myCenter.ShouCangActivity;
import com.melmevo.baixinshop.activity.myCenter.WnagQiZDActivity;
import com.melmevo.baixinshop.bean.GoodsBean;
import com.xw.repo.refresh.PullToRefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import shopserver.ShopServer;
import shopserver.Store;

/** Cloud purchase, the web screens, the title-bar-only screens and MainActivity's back press. */
public class YunGouWebTest extends ShopTestCase {

    /**
     * Every web page checked here lies under this base address.
     */
    private static final String WEB = "http://www.shop.example/";

    /** MainActivity on the 我的 tab, its user figures loaded. */
    private MainActivity myCenter() throws Exception {
        // toShop 3 opens MainActivity on the 我的 tab; a balance of 500.00 means the logged-in
        // user's figures have loaded.
        loginDemo();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity main = start(MainActivity.class, intent.putExtra("toShop", 3));
        waitForText(main, R.id.tv_zhanghuyu_e, "500.00");
        return main;
    }

    /** Clicks an entry and checks which screen it starts. */
    private static Intent open(Activity from, int id, Class<?> type) {
        // The started intent is returned so the caller can start the screen it names.
        click(from, id);
        Intent intent = nextStarted(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String loaded(Activity activity, int id) {
        return shadowOf((WebView) activity.findViewById(id)).getLastLoadedUrl();
    }

    private static void assertBackCloses(Activity activity) {
        // The screen must still be open first, so it is the back icon that finishes it.
        assertFalse(activity.isFinishing());
        click(activity, R.id.iv_go_back);
        assertTrue(activity.isFinishing());
    }

    /** Sends DOWN, MOVEs and UP at the given y values (the layout's own coordinates). */
    private static void drag(View view, int... ys) {
        // An earlier pull's head or foot goes back 1 s after it finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The UP is stamped t + 100 however many MOVEs come before it, each MOVE 10 ms after the
        // previous.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, ys[i], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, ys[ys.length - 1], 0));
        idle();
        // A further second lets delayed work started by this pull run before the caller checks the
        // list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    private static void waitForCount(final ListView list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A list with no adapter yet counts as not loaded.
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
    }

    private YunGouCommActivity detail(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YunGouCommActivity.class);
        YunGouCommActivity comm = start(YunGouCommActivity.class, intent.putExtra("goodID", id));
        // Item 1 has 30 participants, so 30 in tv_can_yu means its data has been bound.
        waitForText(comm, R.id.tv_can_yu, "30");
        return comm;
    }

    @Test
    public void aixinhuangouOpensListThatRefreshesAndLoadsMore() throws Exception {
        MainActivity main = myCenter();
        YunGouActivity list = start(YunGouActivity.class, open(main, R.id.ll_aixinhuangou, YunGouActivity.class));
        ListView lv = (ListView) list.findViewById(R.id.lv_pull_lv);
        // The list starts with the Store's 4 items; row 1 shows its name and 已参与 done/total.
        waitForCount(lv, 4);
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("金福 金条 10g 云购", ((TextView) row.findViewById(R.id.tv_goods_name)).getText().toString());
        assertEquals("已参与 120/200", ((TextView) row.findViewById(R.id.tv_goods_done)).getText().toString());

        // Refresh fetches page 1 again: a new server item shows.
        Store.YunGou y = new Store.YunGou();
        // An extra server item makes a refresh visible: a refetch of page 1 grows the list from 4
        // to 5.
        y.id = "5"; y.goods_name = "新品 云购"; y.goods_image = "red.png"; y.goods_price = "10"; y.goods_done = "1";
        ShopServer.store().yungou.add(y);
        PullToRefreshLayout layout = (PullToRefreshLayout) list.findViewById(R.id.pullToRefreshLayout);
        drag(layout, 100, 130, 160, 190, 220);
        waitForCount(lv, 5);

        // Load more asks for page 2, which is empty.
        ShadowToast.reset();
        // Position 4 is the last of the 5 items, putting the list at its bottom for the pull-up.
        lv.setSelection(4);
        idle();
        drag(layout, 400, 370, 340, 310, 280, 250);
        waitForToast("没有更多了");
        assertEquals(5, lv.getAdapter().getCount());

        // A tap opens the item's detail.
        lv.performItemClick(row, 1, 0);
        Intent intent = nextStarted(list);
        assertEquals(YunGouCommActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("goodID"));
        assertBackCloses(list);
    }

    @Test
    public void refreshAfterFailedLoadReloads() throws Exception {
        // The first load runs with the server down; once it is back, a pull-down must load the 4
        // items again rather than stay empty.
        ShopServer.stop();
        YunGouActivity list = start(YunGouActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return true;
            }
        });
        ShopServer.start();
        drag(list.findViewById(R.id.pullToRefreshLayout), 100, 130, 160, 190, 220);
        waitForCount((ListView) list.findViewById(R.id.lv_pull_lv), 4);
    }

    @Test
    public void emptyListShowsEmptyText() throws Exception {
        // With no items the first page is empty: the toast, 暂无数据 and a hidden pull layout follow.
        ShopServer.store().yungou.clear();
        YunGouActivity list = start(YunGouActivity.class);
        waitForToast("没有更多了");
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_null).getVisibility());
        assertEquals("暂无数据", text(list, R.id.tv_null));
        assertEquals(View.GONE, list.findViewById(R.id.pullToRefreshLayout).getVisibility());
    }

    @Test
    public void detailShowsCountsProgressSliderAndWebDetail() throws Exception {
        YunGouCommActivity comm = detail("1");
        assertEquals("星辰 X1 智能手机 云购", text(comm, R.id.tv_good_title));
        // Item 1 has 100 shares with 70 left, so the bar shows 100 − 70 = 30, the same figure as
        // the participant count.
        assertEquals("100", text(comm, R.id.tv_zong_num));
        assertEquals("70", text(comm, R.id.tv_sheng_yu));
        assertEquals(30, ((ProgressBar) comm.findViewById(R.id.progressBar)).getProgress());
        ViewPager pager = (ViewPager) comm.findViewById(R.id.vp_shop_view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(WEB + "Pages-yungou_goods_detail-id-1.html", loaded(comm, R.id.webview));

        // 云购规则 opens the rules page.
        WebActivity rules = start(WebActivity.class, open(comm, R.id.bt_look_yun_gou, WebActivity.class));
        assertEquals("云购规则", text(rules, R.id.tv_title));
        assertEquals(WEB + "pages/yungou/guide.html", loaded(rules, R.id.web_view));
        assertBackCloses(rules);
        assertBackCloses(comm);
    }

    @Test
    public void detailShowsNetworkFailure() throws Exception {
        loginDemo();
        // With the server stopped the detail has no data, so buying 2 shares starts nothing.
        ShopServer.stop();
        YunGouCommActivity comm = start(YunGouCommActivity.class, new Intent(RuntimeEnvironment.getApplication(), YunGouCommActivity.class).putExtra("goodID", "1"));
        waitForToast("网络连接失败");
        type(comm, R.id.et_number, "2");
        click(comm, R.id.bt_yun_gou_bay);
        assertNull(nextStarted(comm));
    }

    /** ShadowWebView records no postUrl: this one keeps the last url and body posted. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Static, so a post from any WebView overwrites the last one and the values outlive the
         * test.
         */
        static String url;
        static byte[] body;

        @Implementation
        protected void postUrl(String url, byte[] body) {
            PostingWebView.url = url;
            PostingWebView.body = body;
        }
    }

    @Test
    @Config(shadows = PostingWebView.class)
    public void buySharesPostsOrderToPayPage() throws Exception {
        loginDemo();
        YunGouCommActivity comm = detail("1");
        // Three shares are typed, then the pay screen shows the user's address, a total of 3.00
        // and a one-line order.
        type(comm, R.id.et_number, "3");
        YunGouPayActivity pay = start(YunGouPayActivity.class, open(comm, R.id.bt_yun_gou_bay, YunGouPayActivity.class));
        waitForText(pay, R.id.tv_name, "张三");
        assertEquals("河南郑州二七区大学路 88 号", text(pay, R.id.tv_address));
        assertEquals("13800138000", text(pay, R.id.tv_mobile));
        assertEquals("3.00", text(pay, R.id.tv_he_ji));
        assertEquals("3.00", text(pay, R.id.tv_jin_e));
        ListView lines = (ListView) pay.findViewById(R.id.mylv_diang_dan_list);
        assertEquals(1, lines.getAdapter().getCount());
        assertEquals("星辰 X1 智能手机 云购", ((GoodsBean) lines.getAdapter().getItem(0)).getGoodName());

        // No payment method: a toast, nothing started.
        click(pay, R.id.bt_buy_now);
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextStarted(pay));

        // 汇潮 then Alipay: the boxes exclude each other; Alipay is pay_type 2.
        ((CheckBox) pay.findViewById(R.id.cb_hui_chao)).setChecked(true);
        ((CheckBox) pay.findViewById(R.id.cb_ali_pay)).setChecked(true);
        // Checking Alipay unchecks 汇潮, so the first order is sent with pay_type 2; checking 汇潮
        // again sends pay_type 3.
        assertFalse(((CheckBox) pay.findViewById(R.id.cb_hui_chao)).isChecked());
        Intent intent = open(pay, R.id.bt_buy_now, WebPayActivity.class);
        assertEquals("user_id=1&goods_num=3&goods_id=1&pay_type=2", intent.getStringExtra("json"));
        ((CheckBox) pay.findViewById(R.id.cb_hui_chao)).setChecked(true);
        assertEquals("user_id=1&goods_num=3&goods_id=1&pay_type=3",
                open(pay, R.id.bt_buy_now, WebPayActivity.class).getStringExtra("json"));

        // The Alipay intent is the one started, so WebPayActivity posts its json form string, as
        // UTF-8 bytes, to the yungou pay page.
        WebPayActivity web = start(WebPayActivity.class, intent);
        assertEquals("结算中心", text(web, R.id.tv_title));
        assertEquals(WEB + "Pages-yungou_pay.html", PostingWebView.url);
        assertEquals("user_id=1&goods_num=3&goods_id=1&pay_type=2", new String(PostingWebView.body, "UTF-8"));
        assertBackCloses(web);
        assertBackCloses(pay);
    }

    @Test
    public void buyNeedsCountAndLogin() throws Exception {
        // Not logged in, the buy button prompts for login; confirming opens LoginActivity and
        // finishes the detail.
        YunGouCommActivity comm = detail("1");
        // Not logged in: the login prompt opens LoginActivity and closes the detail.
        click(comm, R.id.bt_yun_gou_bay);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您还没有登录，是否要登录？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(LoginActivity.class.getName(), nextStarted(comm).getComponent().getClassName());
        assertTrue(comm.isFinishing());

        // Logged in with an empty count: a toast.
        loginDemo();
        comm = detail("1");
        click(comm, R.id.bt_yun_gou_bay);
        assertEquals("数量不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextStarted(comm));
    }

    @Test
    public void myCenterWebEntries() throws Exception {
        MainActivity main = myCenter();
        WebActivity vip = start(WebActivity.class, open(main, R.id.ll_vip_tq, WebActivity.class));
        assertEquals("VIP特权", text(vip, R.id.tv_title));
        assertEquals(WEB + "pages/vip/index.html", loaded(vip, R.id.web_view));
        assertBackCloses(vip);

        WebActivity guide = start(WebActivity.class, open(main, R.id.ll_ti_e_zhi_nan, WebActivity.class));
        assertEquals("提额指南", text(guide, R.id.tv_title));
        assertEquals(WEB + "Pages-guide.html", loaded(guide, R.id.web_view));
        assertBackCloses(guide);

        // The share page address ends with the user's mobile number.
        String url = WEB + "Pages-myshare-mobile-13800138000";
        ShearWebActivity share = start(ShearWebActivity.class, open(main, R.id.ll_my_tui_guang, ShearWebActivity.class));
        assertEquals("我的推广", text(share, R.id.tv_title));
        assertEquals(url, loaded(share, R.id.web_view));
        click(share, R.id.tv_share);
        // 分享 starts a chooser whose wrapped ACTION_SEND intent carries the same address as plain
        // text.
        Intent chooser = nextStarted(share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(url, send.getStringExtra(Intent.EXTRA_TEXT));
        assertBackCloses(share);
    }

    @Test
    public void titleBarScreensOpenAndClose() throws Exception {
        MainActivity main = myCenter();
        // Four screens are opened from 我的 tab entries, three are started directly; each must close
        // from its back icon.
        assertBackCloses(start(DangQiZDActivity.class, open(main, R.id.ll_dang_qi_bill, DangQiZDActivity.class)));
        assertBackCloses(start(WnagQiZDActivity.class, open(main, R.id.ll_old_bill, WnagQiZDActivity.class)));
        assertBackCloses(start(ShouCangActivity.class, open(main, R.id.ll_collect_f4, ShouCangActivity.class)));
        assertBackCloses(start(MyLianxirenActivity.class, open(main, R.id.ll_my_lianxiren, MyLianxirenActivity.class)));
        assertBackCloses(start(KaiKaActivity.class));
        assertBackCloses(start(ForgetActivity2.class));
        assertBackCloses(start(FindPayPwd2Activity.class));
        // These two bind no views (their layouts have only a title): the system back closes them.
        for (Class<? extends Activity> type : Arrays.asList(KaiKa2Activity.class, BXXY2Activity.class)) {
            Activity activity = start(type);
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void mainBackPressTwiceLeaves() throws Exception {
        MainActivity main = start(MainActivity.class);
        // The first back press only toasts and keeps MainActivity; the second finishes it.
        main.onBackPressed();
        assertEquals("再点一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
