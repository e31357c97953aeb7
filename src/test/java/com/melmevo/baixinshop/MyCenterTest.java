/*
 * Drives the 我的 tab of MainActivity and the screens it opens against the in-process ShopServer,
 * changing its Store records (group, credit used, orders, withdrawals, uploaded files) before a
 * screen loads and then checking views, toasts, started intents and the records again. Every test
 * first stores the demo user through loginDemo or a helper that calls it. Robolectric does not
 * launch started intents, so each one is popped with nextStarted and then started with start or
 * answered through receiveResult. Replies arrive on OkHttp threads, so every check of loaded data
 * goes through a waitFor variant, and pull replays touch gestures to page the pull-to-refresh
 * lists.
 */
package com.melmevo.baixinshop;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melmevo.baixinshop.activity.ShearWebActivity;
import com.melmevo.baixinshop.activity.WebActivity;
import com.melmevo.baixinshop.activity.YunGouActivity;
import com.melmevo.baixinshop.activity.myCenter.*;
import com.melmevo.baixinshop.fragment.ShopFragment;
import com.melmevo.baixinshop.utils.SPUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.time.Duration;
import java.util.concurrent.Callable;

import shopserver.ShopServer;
import shopserver.Store;

/** The 我的 tab and the screens it opens: figures, credit, documents, payments, withdrawal, orders. */
public class MyCenterTest extends ShopTestCase {

    private Store.User demo() {
        // Returns the live Store record rather than a copy, so field writes made by a test are
        // what the server reports on the next request.
        return ShopServer.store().byMobile(DEMO_MOBILE);
    }

    /** MainActivity with the 我的 tab shown and its figures loaded. */
    private MainActivity openMy() throws Exception {
        // The stored user must be in place before MainActivity starts, because the tab's request
        // reads it.
        loginDemo();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb_my_center);
        // 500.00 is the demo user's seeded balance; seeing it shows that the figures reply has
        // been applied.
        waitForText(main, R.id.tv_zhanghuyu_e, "500.00");
        return main;
    }

    private static int badge(Activity a) {
        ImageView iv = (ImageView) a.findViewById(R.id.iv_user_deng_ji);
        // Compares the drawable's source resource id, which Robolectric records, because the
        // drawable object itself cannot be compared with R.drawable values.
        return shadowOf(iv.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void figuresAndVipBadgeFollowTheGroup() throws Exception {
        // Group 102 shows the 升级VIP button and the vip0 badge; group 106, set further down, hides
        // the button and shows vip4.
        demo().group_id = "102";
        MainActivity main = openMy();
        assertEquals("0.00", text(main, R.id.tv_xiaofei_e));
        assertEquals("10000.0", text(main, R.id.tv_quxian_e));
        assertEquals(View.VISIBLE, main.findViewById(R.id.bt_up_vip).getVisibility());
        assertEquals(R.drawable.vip0, badge(main));

        // Another group and money spent.
        demo().group_id = "106";
        demo().credit_used = new BigDecimal("2500.50");
        main = openMy();
        // 10000 credit minus 2500.50 used leaves 7499.50, shown as "7499.5"; waiting on this
        // figure shows that the second MainActivity has loaded.
        waitForText(main, R.id.tv_quxian_e, "7499.5");
        assertEquals("2500.50", text(main, R.id.tv_xiaofei_e));
        assertEquals(View.GONE, main.findViewById(R.id.bt_up_vip).getVisibility());
        assertEquals(R.drawable.vip4, badge(main));
    }

    @Test
    public void leftTabAndUnknownUserDoNotCrash() throws Exception {
        loginDemo();
        MainActivity main = start(MainActivity.class);
        // Left before its figures arrive (the server is held meanwhile)
        synchronized (ShopServer.store()) {
            click(main, R.id.rb_my_center);
            click(main, R.id.rb_home);
        }
        // The condition is always true, so this only waits until no call is running and the main
        // looper has idled, letting the late reply reach the screen that was left.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return true;
            }
        });
        // A stored id the server does not know: the reply has no data
        SPUtil.setStringParam(main, SPUtil.USER_ID, "999");
        click(main, R.id.rb_my_center);
        waitForToast("数据异常");
    }

    @Test
    public void eachEntryOpensItsScreenOnlyWithAStoredUser() throws Exception {
        // Group 102 keeps 升级VIP visible, so clicking it starts UpVipActivity like the other
        // entries.
        demo().group_id = "102"; // 升级VIP shown
        MainActivity main = openMy();
        // ids and screens are parallel arrays of 21 entries each: ids[i] must start screens[i].
        // 会员特权 and 提额指南 both open WebActivity, and 快速还款 opens TiXianActivity, as 提现 does.
        int[] ids = {R.id.bt_tixian, R.id.bt_chong_zhi, R.id.bt_up_vip, R.id.ll_my_center_f4, R.id.ll_change_pwd,
                R.id.ll_address_f4, R.id.ll_vip_tq, R.id.ll_my_lianxiren, R.id.ll_my_jifen, R.id.ll_my_client,
                R.id.ll_my_profit, R.id.ll_my_tui_guang, R.id.ll_aixinhuangou, R.id.ll_xiao_hua_xin_yong,
                R.id.ll_shou_xin_e_du, R.id.ll_ti_e_zhi_nan, R.id.ll_collect_f4, R.id.ll_li_shi_ding_dan,
                R.id.ll_dang_qi_bill, R.id.ll_old_bill, R.id.ll_kuai_su_huan_kuan};
        Class<?>[] screens = {TiXianActivity.class, ChongZhiActivity.class, UpVipActivity.class,
                MyCenterActivity.class, MyChangePassword.class, AddressActivity.class, WebActivity.class,
                MyLianxirenActivity.class, MyJifenActivity.class, MyClentActivity.class, MyProfitActivity.class,
                ShearWebActivity.class, YunGouActivity.class, BaiXinXinYongActivity.class,
                ShouXinEDActivity.class, WebActivity.class, ShouCangActivity.class, LiShiZhangDanActivity.class,
                DangQiZDActivity.class, WnagQiZDActivity.class, TiXianActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(main, ids[i]);
            // nextStarted removes the intent from the queue, so every click is checked against its
            // own launch and not an earlier one.
            assertEquals(screens[i].getName(), nextStarted(main).getComponent().getClassName());
        }

        // The stored user is gone: every entry, 购物车 and 退出登录 too, only toasts.
        SPUtil.setStringParam(main, SPUtil.USER_ID, "");
        int[] more = {R.id.ll_shop_car, R.id.tv_go_back};
        // i runs over the 21 ids and then over the two extra entries, 购物车 and 退出登录, 23 clicks in
        // all.
        for (int i = 0; i < ids.length + 2; i++) {
            // Resetting before each click makes the toast that is read the one that click
            // produced.
            ShadowToast.reset();
            click(main, i < ids.length ? ids[i] : more[i - ids.length]);
            assertEquals("请先登陆", ShadowToast.getTextOfLatestToast());
            assertNull(nextStarted(main));
        }
        // Even 退出登录, without a stored user, must leave MainActivity open.
        assertTrue(!main.isFinishing());
    }

    @Test
    public void creditLineShowsItsSumAndGoShoppingShowsTheShopTab() throws Exception {
        MainActivity main = openMy();
        click(main, R.id.ll_shou_xin_e_du);
        Intent request = nextStarted(main);
        ShouXinEDActivity credit = start(ShouXinEDActivity.class, request);
        waitForText(credit, R.id.tv_zong_ed, "10000.0");
        // The 10000.0 total appears as 6000.00 and 4000.00; both parts are checked, not only the
        // total.
        assertEquals("6000.00", text(credit, R.id.tv_shang_hu_e_du));
        assertEquals("4000.00", text(credit, R.id.tv_xiao_fei_e_du));

        click(credit, R.id.bt_go_shop);
        assertEquals(304, shadowOf(credit).getResultCode());
        assertTrue(credit.isFinishing());
        // Robolectric does not send the result back to the caller by itself, so the 304 code read
        // from the finished screen is passed to MainActivity manually with the same request
        // intent.
        shadowOf(main).receiveResult(request, 304, null);
        idle();
        assertTrue(((CompoundButton) main.findViewById(R.id.rb_shop)).isChecked());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_main_fragment) instanceof ShopFragment);
    }

    @Test
    public void creditDocumentsScoreUploadsAndFundApplication() throws Exception {
        BaiXinXinYongActivity xy = cameraForShenFenZheng();
        assertEquals("680", text(xy, R.id.tv_xinyongfen));
        assertEquals("未认证", text(xy, R.id.tv_gongzuozhengming));

        // 身份证 by camera: the camera writes the photo to EXTRA_OUTPUT.
        Intent camera = nextStarted(xy);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The test acts as the camera: it writes bytes to the file named by EXTRA_OUTPUT before
        // reporting RESULT_OK, which is what the app reads and uploads.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        write(photo, jpeg);
        shadowOf(xy).receiveResult(camera, Activity.RESULT_OK, null);
        waitForToast("上传成功");
        assertArrayEquals(jpeg, ShopServer.store().files.get("1/shenfenzheng"));

        // 户口本 from the gallery: a stored image; the app reads its DATA column.
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.jpg");
        Uri uri = xy.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        // Robolectric assigns the inserted image a DATA path; reading it back and writing the
        // bytes there gives the app a real file to open from the picked uri.
        Cursor stored = xy.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        stored.moveToFirst();
        write(new File(stored.getString(0)), jpeg);
        stored.close();
        click(xy, R.id.ll_hukouben);
        // In the chooser dialog item 1 is the gallery and item 0, used by cameraForShenFenZheng,
        // is the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = nextStarted(xy);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(xy).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // No toast is checked for this upload, so the wait is on the Store key itself.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShopServer.store().files.containsKey("1/hukouben");
            }
        });

        // A new screen reloads the statuses: both uploaded documents now report 待审核, while 结婚证,
        // never uploaded, stays 未认证.
        BaiXinXinYongActivity again = start(BaiXinXinYongActivity.class);
        waitForText(again, R.id.tv_shenfenzheng, "待审核");
        assertEquals("待审核", text(again, R.id.tv_hukouben));
        assertEquals("未认证", text(again, R.id.tv_jiehunzheng));

        // 申请助业金 is filed once.
        click(again, R.id.bt_shenqingzhuyejin);
        waitForToast("申请已提交");
        // The first click sets fundApplied on the user, and the second click gets the
        // already-submitted answer instead of filing again.
        assertTrue(demo().fundApplied);
        click(again, R.id.bt_shenqingzhuyejin);
        waitForToast("您已提交过申请，请耐心等待审核");
    }

    @Test
    public void cancelledCameraSendsNothingAndTheFundApplicationIsAnswered() throws Exception {
        BaiXinXinYongActivity xy = cameraForShenFenZheng();
        // RESULT_CANCELED must upload nothing, so the Store's file map stays empty even after the
        // fund application reaches the server.
        shadowOf(xy).receiveResult(nextStarted(xy), Activity.RESULT_CANCELED, null);
        click(xy, R.id.bt_shenqingzhuyejin);
        waitForToast("申请已提交");
        assertTrue(demo().fundApplied);
        assertTrue(ShopServer.store().files.isEmpty());
    }

    /** 信用认证 with its statuses loaded, after choosing the camera for 身份证. */
    private BaiXinXinYongActivity cameraForShenFenZheng() throws Exception {
        loginDemo();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BaiXinXinYongActivity xy = start(BaiXinXinYongActivity.class);
        // Waiting for 未认证 makes sure the statuses have loaded before the document row is clicked.
        waitForText(xy, R.id.tv_shenfenzheng, "未认证");
        click(xy, R.id.ll_shenfenzheng);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        return xy;
    }

    private static void write(File file, byte[] bytes) throws Exception {
        // The camera or MediaStore path can point into a directory that does not exist yet, so its
        // parents are created first.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
    }

    @Test
    public void rechargeChecksAmountAndPaymentThenOpensThePayPage() throws Exception {
        loginDemo();
        ChongZhiActivity cz = start(ChongZhiActivity.class);
        // The stored mobile 13800138000 is shown with its middle four digits masked.
        assertEquals("138****8000", text(cz, R.id.tv_mobile));
        // Validation runs in order: an empty amount is reported before a missing payment, and
        // neither starts a screen.
        click(cz, R.id.bt_que_ren_chong_zhi);
        waitForToast("充值金额不能为空");
        type(cz, R.id.et_money, "100");
        click(cz, R.id.bt_que_ren_chong_zhi);
        waitForToast("请选择支付方式");
        assertNull(nextStarted(cz));

        // One payment at a time: 汇潮 clears 支付宝.
        click(cz, R.id.cb_ali_pay);
        click(cz, R.id.cb_hui_chao);
        // Checking 汇潮 after 支付宝 must clear 支付宝, so only one payment is checked when the amount is
        // confirmed.
        assertTrue(!((CheckBox) cz.findViewById(R.id.cb_ali_pay)).isChecked());
        click(cz, R.id.bt_que_ren_chong_zhi);
        Intent pay = nextStarted(cz);
        // uid=1 is the demo user's id and price=100 is the typed amount.
        assertEquals("https://www.shop.example/EcpssPay-dopay.html?p=m&uid=1&price=100", pay.getStringExtra("url"));
        WebActivity web = start(WebActivity.class, pay);
        assertEquals("充值", text(web, R.id.tv_title));
        assertEquals(pay.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void rechargeAndVipOpenWithoutAStoredMobile() throws Exception {
        loginDemo();
        // An empty stored mobile must show as empty text on all three screens rather than breaking
        // the masking.
        SPUtil.setStringParam(org.robolectric.RuntimeEnvironment.getApplication(), SPUtil.USER_Mobile, "");
        assertEquals("", text(start(ChongZhiActivity.class), R.id.tv_mobile));
        assertEquals("", text(start(UpVipActivity.class), R.id.tv_mobile));
        assertEquals("", text(start(FindPayPwdActivity.class), R.id.tv_user_mobile));
    }

    @Test
    public void vipUpgradeChecksPaymentThenOpensThePayPage() throws Exception {
        loginDemo();
        UpVipActivity up = start(UpVipActivity.class);
        assertEquals("138****8000", text(up, R.id.tv_mobile));
        click(up, R.id.bt_que_ren_up_vip);
        waitForToast("请选择支付方式");
        assertNull(nextStarted(up));
        click(up, R.id.cb_ali_pay);
        click(up, R.id.bt_que_ren_up_vip);
        Intent pay = nextStarted(up);
        assertEquals(WebActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("升级VIP", pay.getStringExtra("title"));
        // price=798 is not typed by the test; it comes from the upgrade screen.
        assertEquals("http://www.demo-shop.example/Alipay-doalipay.html?p=m&type=upgrade&uid=1&price=798",
                pay.getStringExtra("url"));
    }

    @Test
    public void withdrawalLowersTheBalanceAndIsListed() throws Exception {
        loginDemo();
        TiXianActivity tx = start(TiXianActivity.class);
        waitForText(tx, R.id.tv_ketijine, "可提现金额500.00元");
        click(tx, R.id.bt_tixian);
        waitForToast("金额不能为空");
        type(tx, R.id.et_money, "600");
        click(tx, R.id.bt_tixian);
        // 600 is over the 500.00 balance, so nothing is filed: the Store still holds only its one
        // seeded record.
        waitForToast("提现金额不能超过可提现金额");
        assertEquals(1, ShopServer.store().tixian.size());

        type(tx, R.id.et_money, "200");
        click(tx, R.id.bt_tixian);
        waitForToast("提现申请已提交");
        // 500.00 minus 200 leaves 300.00 on the user.
        assertEquals("300.00", demo().amount.toPlainString());

        click(tx, R.id.tv_tixianjilu);
        TixianListActivity list = start(TixianListActivity.class, nextStarted(tx));
        ListView lv = (ListView) list.findViewById(R.id.lv_pull_lv);
        // Two rows: the seeded record and the new one; the new 200 withdrawal comes first, in 审核中
        // status.
        waitForCount(lv, 2);
        assertEquals("¥200", rowText(lv, 0, R.id.tv_money));
        assertEquals("审核中", rowText(lv, 0, R.id.tv_status));
    }

    @Test
    public void withdrawalFailuresAreToldAndRecordsPage() throws Exception {
        loginDemo();
        TiXianActivity tx = start(TiXianActivity.class);
        waitForText(tx, R.id.tv_ketijine, "可提现金额500.00元");
        // "." is refused as a malformed amount before any request is sent.
        type(tx, R.id.et_money, ".");
        click(tx, R.id.bt_tixian);
        waitForToast("请输入正确的金额");
        // With the server stopped, the withdrawal, the reload on opening 提现 and the first list
        // load each fail, and each must be reported.
        ShopServer.stop();
        type(tx, R.id.et_money, "100");
        click(tx, R.id.bt_tixian);
        failureTold();
        start(TiXianActivity.class);
        failureTold();
        start(TixianListActivity.class);
        failureTold();

        // Load more appends page 2; refresh shows page 1 again.
        ShopServer.start();
        // 11 added records plus the seeded one give 12: the first page shows 10, load more appends
        // the other 2, and refresh replaces the list with page 1 again.
        for (int i = 0; i < 11; i++) {
            Store.TiXian t = new Store.TiXian();
            t.user_id = "1";
            t.status = "1";
            t.add_time = "2018-05-01 10:" + (10 + i);
            t.money = BigDecimal.TEN;
            ShopServer.store().tixian.add(t);
        }
        TixianListActivity list = start(TixianListActivity.class);
        ListView lv = (ListView) list.findViewById(R.id.lv_pull_lv);
        waitForCount(lv, 10);
        pull(list, lv, false);
        waitForCount(lv, 12);
        pull(list, lv, true);
        waitForCount(lv, 10);
    }

    /** The failed request was told and its dialog closed. */
    private static void failureTold() throws Exception {
        waitForToast("网络连接失败");
        // The loading dialog must be closed after the failure, and the toast is reset so the next
        // call waits for a new toast.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        ShadowToast.reset();
    }

    @Test
    public void orderHistoryNewestFirstRefreshLoadMoreAndDetail() throws Exception {
        loginDemo();
        Store.Order seed = ShopServer.store().orders.get(0);
        // 11 orders are added on top of the seed, sharing its lines and address, so the list holds
        // 12. The one added last (i = 11) has the latest time and order number ending in 1011, so
        // newest-first puts it in row 0 and the seed in row 11.
        for (int i = 1; i <= 11; i++) {
            Store.Order o = new Store.Order();
            o.user_id = "1";
            o.order_no = "20180601000000" + (1000 + i);
            o.status = "0";
            o.add_time = "2018-06-01 10:" + (10 + i);
            o.price = new BigDecimal("99.00");
            o.lines = seed.lines;
            o.address = seed.address;
            ShopServer.store().orders.add(o);
        }
        LiShiZhangDanActivity ls = start(LiShiZhangDanActivity.class);
        ListView lv = (ListView) ls.findViewById(R.id.lv_pull_lv);
        waitForCount(lv, 10);
        assertEquals("201806010000001011", rowText(lv, 0, R.id.tv_order_no));

        pull(ls, lv, false);
        waitForCount(lv, 12);
        assertEquals(seed.order_no, rowText(lv, 11, R.id.tv_order_no));
        pull(ls, lv, true);
        waitForCount(lv, 10);

        // A tap opens the seed order's detail.
        pull(ls, lv, false);
        waitForCount(lv, 12);
        // The row view is passed as null; only position 11 is used, and the detail intent carries
        // the order number under "ON".
        lv.performItemClick(null, 11, 11);
        Intent detail = nextStarted(ls);
        assertEquals(seed.order_no, detail.getStringExtra("ON"));
        DingDanXiangQingActivity dd = start(DingDanXiangQingActivity.class, detail);
        waitForText(dd, R.id.tv_dingdan_type, "交易完成");
        assertEquals("快运速递", text(dd, R.id.tv_kuaidiname));
        assertEquals("KY100000001", text(dd, R.id.tv_kuaidi_on));
        assertEquals("张三", text(dd, R.id.tv_user_name));
        assertEquals("河南郑州二七区", text(dd, R.id.tv_user_address));
        // These values come from the seed order, which finished with a delivery and one goods
        // line.
        assertEquals("2999.00", text(dd, R.id.tv_goods_money));
        assertEquals(1, ((ListView) dd.findViewById(R.id.lv_mylistview)).getAdapter().getCount());
    }

    @Test
    public void orderHistoryRefreshesAfterAFailedLoad() throws Exception {
        loginDemo();
        ShopServer.stop();
        // Both the order list and the detail for order "1" fail while the server is down; one
        // failureTold covers the toast and the closed dialog.
        LiShiZhangDanActivity ls = start(LiShiZhangDanActivity.class);
        Intent intent = new Intent(ls, DingDanXiangQingActivity.class).putExtra("ON", "1");
        start(DingDanXiangQingActivity.class, intent);
        failureTold();
        ShopServer.start();
        ListView lv = (ListView) ls.findViewById(R.id.lv_pull_lv);
        pull(ls, lv, true);
        // After a restart only the seed order exists, so a refresh must show exactly one row.
        waitForCount(lv, 1);
    }

    private static String rowText(ListView lv, int i, int id) {
        // Building the row from the adapter with no convertView works for any position, including
        // rows that are not laid out on screen.
        View row = lv.getAdapter().getView(i, null, lv);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void waitForCount(final ListView lv, final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter may be set only when the first reply arrives, so null counts as not
                // yet loaded.
                return lv.getAdapter() != null && lv.getAdapter().getCount() == n;
            }
        });
    }

    /** Pull-to-refresh (refresh) or load more, as TESTS.md describes the stand-in's gesture. */
    private static void pull(Activity a, ListView lv, boolean refresh) {
        // The idle of 1000 ms before and after lets earlier refresh animations and delays finish,
        // so the layout accepts a new gesture and its request is sent.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        View layout = a.findViewById(R.id.pullToRefreshLayout);
        // Refresh needs the list at its top and load more at its last row, or the layout does not
        // treat the drag as a pull.
        lv.setSelection(refresh ? 0 : lv.getCount() - 1);
        idle();
        // Refresh drags down 120 px (y 100 to 220); load more drags up 150 px (y 400 to 250). The
        // last two points are the same, so the release happens where the final move ended.
        int[] ys = refresh ? new int[]{100, 130, 160, 190, 220, 220} : new int[]{400, 370, 340, 310, 280, 250, 250};
        for (int i = 0; i < ys.length; i++) {
            // The first point is a press, the last a release, and every point between them a move.
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50, ys[i], 0));
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
    }
}
