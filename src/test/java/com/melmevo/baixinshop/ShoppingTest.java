/*
 * Robolectric tests that drive the home list, the shop tab, the search screen and the goods detail
 * against the in-process ShopServer and its Store, then check views, started intents, toasts and
 * store contents. A test starts an activity, waits on Callable conditions built by count,
 * firstName and visible until a network-fed list reaches the expected size and first entry, and
 * imitates taps and pulls with tapItem, drag, loadMore and refresh. BaseData.HOME_TO_SHOP is
 * static state shared by every test, so it is zeroed before each one. Some tests edit the Store,
 * hold its lock or stop the server before the screen loads, so the app reads that altered data or
 * fails.
 */
package com.melmevo.baixinshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.melmevo.baixinshop.activity.CommodityDetailsActivity;
import com.melmevo.baixinshop.activity.PayActivity;
import com.melmevo.baixinshop.activity.SearchActivity;
import com.melmevo.baixinshop.activity.login.LoginActivity;
import com.melmevo.baixinshop.bean.GoodsBean;
import com.melmevo.baixinshop.bean.ShopListBean;
import com.melmevo.baixinshop.fragment.ShopCartFragment;
import com.melmevo.baixinshop.fragment.ShopFragment;
import com.melmevo.baixinshop.utils.BaseData;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import shopserver.ShopServer;
import shopserver.Store;

/** Shopping jobs: home page, shop tab (category, brand, sort, refresh, load more), search, goods detail. */
public class ShoppingTest extends ShopTestCase {

    /**
     * HOME_TO_SHOP is static and outlives a test; the home test below expects it to become 5 after
     * a category tap, so zeroing it here keeps a value left by an earlier test from reaching the
     * next one.
     */
    @Before
    public void fromStart() {
        BaseData.HOME_TO_SHOP = 0;
    }

    @Test
    public void homeShowsRowsOpensGoodsAndJumpsToShopCategory() throws Exception {
        MainActivity main = start(MainActivity.class);
        ListView home = (ListView) main.findViewById(R.id.lv_home);
        // The home list is filled from the server, so its 8 rows appear only after the response
        // arrives; the row read next is the first visible child.
        waitFor(count(home, 8));
        View row = home.getChildAt(0);
        assertEquals("青松 14 寸轻薄本", ((TextView) row.findViewById(R.id.tv_list_item_good_name1)).getText().toString());
        assertEquals("4599.00", ((TextView) row.findViewById(R.id.tv_list_item_good_page1)).getText().toString());
        assertEquals("长河 游戏笔记本", ((TextView) row.findViewById(R.id.tv_list_item_good_name2)).getText().toString());

        // A home row holds several goods slots; slot 2 of the first row is goods 5, and slot 6 is
        // goods 33, which shows the click reads the slot's own goods and not the row's first one.
        row.findViewById(R.id.ll_home_list_good2).performClick();
        Intent detail = nextStarted(main);
        assertEquals(CommodityDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5", detail.getStringExtra("goodID"));
        row.findViewById(R.id.ll_home_list_good6).performClick();
        assertEquals("33", nextStarted(main).getStringExtra("goodID"));

        // Row of category 5 (茶叶): the shop tab opens on that category
        tapItem(home, 1);
        // Tapping row 1 records category 5 in HOME_TO_SHOP, checks the shop radio button, and the
        // shop fragment then shows that category's 6 goods instead of the full catalogue.
        assertEquals(5, BaseData.HOME_TO_SHOP);
        assertTrue(((CompoundButton) main.findViewById(R.id.rb_shop)).isChecked());
        waitFor(firstName((ListView) main.findViewById(R.id.lv_shop_center), 6, "山泉 明前绿茶 250g"));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_main_fragment) instanceof ShopFragment);
    }

    @Test
    public void recycledHomeRowHidesUnfilledSlots() throws Exception {
        // Only goods of category 5 reach the increment, so the first two stay and the third onward
        // move to category 1, leaving the category-5 row with exactly two goods.
        int kept = 0;
        for (Store.Goods g : ShopServer.store().goods) {
            if (g.category_id1.equals("5") && ++kept > 2) {
                g.category_id1 = "1";
            }
        }
        ListView home = (ListView) start(MainActivity.class).findViewById(R.id.lv_home);
        waitFor(count(home, 8));
        // Row 0 is built fresh, then passed as the convertView for row 1 (category 5), so the
        // adapter reuses a view filled for a fuller row; slot 3 must be set INVISIBLE rather than
        // keep row 0's goods.
        View row = home.getAdapter().getView(1, home.getAdapter().getView(0, null, home), home);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_home_list_good2).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.ll_home_list_good3).getVisibility());
    }

    @Test
    public void shopCategoryBrandAndSort() throws Exception {
        MainActivity main = shopTab();
        ListView center = (ListView) main.findViewById(R.id.lv_shop_center);
        // Before any filter the center list holds all 54 goods; menu position 0 then narrows it to
        // the 3 phones.
        assertEquals(54, center.getCount());
        tapItem((ListView) main.findViewById(R.id.lv_shop_menu), 0);   // 手机
        waitFor(firstName(center, 3, "星辰 X1 智能手机"));

        // 全部品牌 popup lists the category's brands
        click(main, R.id.tv_all_brand);
        // The brand popup lists only the 2 brands of the current category; picking the first
        // leaves 2 goods and shows the brand's name in place of 全部品牌.
        ListView brands = popupList();
        assertEquals(2, brands.getCount());
        tapItem(brands, 0);   // 星辰
        waitFor(firstName(center, 2, "星辰 X1 智能手机"));
        assertEquals("星辰 Lite 老人手机", name(center, 1));
        assertEquals("星辰", text(main, R.id.tv_all_brand));

        // 排序 popup: each choice keeps category and brand
        String[][] sorts = {{"1", "售价升序", "星辰 Lite 老人手机"}, {"2", "售价降序", "星辰 X1 智能手机"},
                {"4", "销量降序", "星辰 Lite 老人手机"}, {"3", "销量升序", "星辰 X1 智能手机"}};
        for (String[] sort : sorts) {
            click(main, R.id.tv_pai_xu);
            tapItem(popupList(), Integer.parseInt(sort[0]));
            waitFor(firstName(center, 2, sort[2]));
            assertEquals(sort[1], text(main, R.id.tv_pai_xu));
        }
    }

    @Test
    public void shopOpenBrandPopupLeftTabAndFailedLoad() throws Exception {
        MainActivity main = shopTab();
        // The open brand popup shows the brands of the category loaded under it
        click(main, R.id.tv_all_brand);
        ListView brands = popupList();
        tapItem((ListView) main.findViewById(R.id.lv_shop_menu), 0);   // 手机
        waitFor(count((ListView) main.findViewById(R.id.lv_shop_center), 3));
        assertEquals(2, brands.getCount());
        // Left before its catalogue arrives (the server is held meanwhile)
        click(main, R.id.rb_home);
        // Holding the Store's monitor while switching to the shop tab and back keeps any server
        // work that locks the Store from answering until the tab has been left; the home list must
        // still reach 8 rows once the lock is released.
        synchronized (ShopServer.store()) {
            click(main, R.id.rb_shop);
            click(main, R.id.rb_home);
        }
        waitFor(count((ListView) main.findViewById(R.id.lv_home), 8));
        // A failed first load closes its dialog
        ShopServer.stop();
        click(main, R.id.rb_shop);
        waitForToast("网络连接失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shopLoadMoreAndLastPage() throws Exception {
        MainActivity main = shopTab();
        ListView center = (ListView) main.findViewById(R.id.lv_shop_center);
        View pull = main.findViewById(R.id.pullToRefreshLayout);
        View empty = main.findViewById(R.id.iv_shop_null);

        // 综合排序 over all goods: first page of 10, load more appends the next 10
        click(main, R.id.tv_pai_xu);
        tapItem(popupList(), 0);
        waitFor(firstName(center, 10, "星辰 X1 智能手机"));
        loadMore(center, pull);
        waitFor(count(center, 20));
        // After one load more the list is pages 1 and 2 together; position 15 is the sixth item of
        // page 2, and tapping it must open goods 16, so the tap reads the accumulated list rather
        // than the last page alone.
        assertEquals("金福 足金手镯", name(center, 15));
        // A tap reads the accumulated list the adapter shows
        tapItem(center, 15);
        // The shop tab starts the detail for a result, so the intent is read from the for-result
        // queue.
        assertEquals("16", shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra("goodID"));

        // A category has one page: the next is empty, and the goods shown stay
        tapItem((ListView) main.findViewById(R.id.lv_shop_menu), 0);
        waitFor(firstName(center, 3, "星辰 X1 智能手机"));
        loadMore(center, pull);
        waitForToast("没有更多了");
        assertEquals(3, center.getCount());
        assertEquals(View.VISIBLE, center.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void shopRefreshAndLoadMoreStartFromTheFirstPage() throws Exception {
        MainActivity main = shopTab();
        ListView center = (ListView) main.findViewById(R.id.lv_shop_center);
        View pull = main.findViewById(R.id.pullToRefreshLayout);
        // A pull before any filtered load reloads the first page
        refresh(center, pull);
        waitFor(firstName(center, 10, "星辰 X1 智能手机"));
        loadMore(center, pull);
        waitFor(count(center, 20));
        loadMore(center, pull);
        waitFor(count(center, 30));
        // After three pages (30 goods) a refresh drops back to page 1.
        refresh(center, pull);
        waitFor(firstName(center, 10, "星辰 X1 智能手机"));
        // After the refresh, load more asks for page 2 again
        loadMore(center, pull);
        waitFor(count(center, 20));
        // Had the page counter not been reset by the refresh, load more would fetch page 4;
        // position 10 being 雾岭 高山红茶, the first item of page 2, shows it asked for page 2.
        assertEquals("雾岭 高山红茶 200g", name(center, 10));
    }

    @Test
    public void shopTabShownAgainShowsEachLoad() throws Exception {
        MainActivity main = shopTab();
        tapItem((ListView) main.findViewById(R.id.lv_shop_menu), 0);   // 手机
        waitFor(firstName((ListView) main.findViewById(R.id.lv_shop_center), 3, "星辰 X1 智能手机"));
        click(main, R.id.rb_home);
        // Leaving and re-showing the shop tab must keep the fragment wired to its views: a new
        // category load still appears in the center list.
        main = shopTabAgain(main);
        tapItem((ListView) main.findViewById(R.id.lv_shop_menu), 1);   // 电脑
        waitFor(firstName((ListView) main.findViewById(R.id.lv_shop_center), 6, "青松 14 寸轻薄本"));
    }

    @Test
    public void shopGoodsTapOpensDetailAndCartIconReturnsToCartTab() throws Exception {
        // Logging in first lets the cart icon on the detail screen return a result instead of
        // asking to log in.
        loginDemo();
        MainActivity main = shopTab();
        // A tap on the catalogue as first shown opens that goods item
        tapItem((ListView) main.findViewById(R.id.lv_shop_center), 4);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CommodityDetailsActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals("5", request.intent.getStringExtra("goodID"));

        // The detail's cart icon answers 305; the shop tab then shows the cart
        CommodityDetailsActivity detail = start(CommodityDetailsActivity.class, request.intent);
        click(detail, R.id.iv_go_shop_car);
        assertEquals(305, shadowOf(detail).getResultCode());
        assertTrue(detail.isFinishing());
        shadowOf(main).receiveResult(request.intent, 305, null);
        idle();
        assertCartTab(main);
    }

    @Test
    public void shopSearchAndCartIcons() throws Exception {
        MainActivity main = shopTab();
        click(main, R.id.tv_search);
        assertEquals(SearchActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // Not logged in: the cart icon asks to log in
        click(main, R.id.iv_go_shop_car);
        confirmLogin(main);

        loginDemo();
        main = shopTab();
        click(main, R.id.iv_go_shop_car);
        assertCartTab(main);
    }

    @Test
    public void searchByName() throws Exception {
        SearchActivity search = start(SearchActivity.class);
        ListView list = (ListView) search.findViewById(R.id.lv_sou_suo);
        View empty = search.findViewById(R.id.iv_goods_null);
        // Searching with an empty box only toasts and loads nothing.
        click(search, R.id.tv_sou_suo);
        assertEquals("请输入您要搜索的内容", ShadowToast.getTextOfLatestToast());

        type(search, R.id.et_sou_suo, "腕表");
        click(search, R.id.tv_sou_suo);
        // 腕表 matches two goods; the second, 恒远 石英腕表, is goods 26.
        waitFor(firstName(list, 2, "时光 机械腕表"));
        assertEquals("恒远 石英腕表", name(list, 1));
        tapItem(list, 1);
        Intent detail = nextStarted(search);
        assertEquals(CommodityDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("26", detail.getStringExtra("goodID"));

        // 冰箱 matches nothing, so the empty image shows and the list is hidden.
        type(search, R.id.et_sou_suo, "冰箱");
        click(search, R.id.tv_sou_suo);
        waitFor(visible(empty));
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void detailShowsGoodsAndPullsUpWebDetail() throws Exception {
        CommodityDetailsActivity detail = detail("1", "星辰 X1 智能手机");
        TextView market = (TextView) detail.findViewById(R.id.tv_good_page2);
        assertEquals("2999.00", text(detail, R.id.tv_good_page));
        assertEquals("3598.00", market.getText().toString());
        // The market price is drawn struck through, checked through the paint flag bit rather than
        // the text.
        assertTrue((market.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("42", text(detail, R.id.tv_xiao_liang));
        assertEquals("299", text(detail, R.id.tv_goods_score));
        // The image pager holds 2 pages and the hint asks for a pull-up.
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.vp_shop_view_pager)).getAdapter().getCount());
        assertEquals("上拉查看详情", text(detail, R.id.tishi));

        ViewGroup sliding = (ViewGroup) detail.findViewById(R.id.ll_sliding);
        // The first child is scrolled by a large offset to sit at its bottom, so the following
        // upward drag (y 300 to 100) switches to the web detail, changes the hint and loads goods
        // 1's detail page.
        sliding.getChildAt(0).scrollTo(0, 10000);
        drag(sliding, 300, 250, 200, 150, 100, 100);
        assertEquals("下拉返回主页", text(detail, R.id.tishi));
        assertEquals("http://www.shop-site.example/Pages-goods_detail-id-1.html",
                shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void detailWithoutDataSaysSo() throws Exception {
        loginDemo();
        // Goods 999 is not in the Store, so the detail reports 数据异常 and keeps no goods; 立即购买 then
        // starts nothing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommodityDetailsActivity.class);
        CommodityDetailsActivity detail = start(CommodityDetailsActivity.class, intent.putExtra("goodID", "999"));
        waitForToast("数据异常");
        // 立即购买 opens no order without the goods
        click(detail, R.id.bt_buy_now);
        assertEquals(null, nextStarted(detail));
    }

    @Test
    public void detailAddsToCartAndBuysNow() throws Exception {
        String uid = loginDemo();
        CommodityDetailsActivity detail = detail("1", "星辰 X1 智能手机");
        // The cart size is taken first so the new line is found at index before, whatever earlier
        // items exist.
        int before = ShopServer.store().cart.size();
        click(detail, R.id.bt_add_shop_cart);
        waitForToast("加入购物车成功");
        assertEquals(before + 1, ShopServer.store().cart.size());
        // Adding to cart writes one CartItem for the logged-in user, goods 1, count 1.
        Store.CartItem item = ShopServer.store().cart.get(before);
        assertEquals(uid, item.user_id);
        assertEquals("1", item.goods_id);
        assertEquals(1, item.goods_num);

        click(detail, R.id.bt_buy_now);
        // 立即购买 passes a one-item GoodsBean list under the GoodBean extra, carrying id, name, price
        // 2999.0 and count 1.
        Intent pay = nextStarted(detail);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<GoodsBean> goods = (ArrayList<GoodsBean>) pay.getSerializableExtra("GoodBean");
        assertEquals(1, goods.size());
        assertEquals("1", goods.get(0).getId());
        assertEquals("星辰 X1 智能手机", goods.get(0).getGoodName());
        assertEquals(2999.0, goods.get(0).getPrice(), 0.001);
        assertEquals(1, goods.get(0).getNum());
    }

    @Test
    public void detailAsksToLogIn() throws Exception {
        int before = ShopServer.store().cart.size();
        // Each of the three buttons is tried on a new detail screen; each must raise the login
        // prompt, and none may add to the cart.
        int[] ids = {R.id.bt_add_shop_cart, R.id.bt_buy_now, R.id.iv_go_shop_car};
        for (int id : ids) {
            CommodityDetailsActivity detail = detail("3", "星辰 Lite 老人手机");
            click(detail, id);
            confirmLogin(detail);
        }
        assertEquals(before, ShopServer.store().cart.size());
    }

    // ---- helpers ----

    private static MainActivity shopTab() throws Exception {
        // A new MainActivity moved to the shop tab; see shopTabAgain.
        return shopTabAgain(start(MainActivity.class));
    }

    private static MainActivity shopTabAgain(MainActivity main) throws Exception {
        // The tab counts as ready once the left menu holds its 10 categories; callers wait for the
        // center list separately.
        click(main, R.id.rb_shop);
        waitFor(count((ListView) main.findViewById(R.id.lv_shop_menu), 10));
        return main;
    }

    private static CommodityDetailsActivity detail(String id, String name) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommodityDetailsActivity.class);
        // The title showing the expected name means the goods data has arrived and been bound.
        CommodityDetailsActivity detail = start(CommodityDetailsActivity.class, intent.putExtra("goodID", id));
        waitForText(detail, R.id.tv_good_title, name);
        return detail;
    }

    /** The login prompt is shown; 确定 opens LoginActivity. */
    private static void confirmLogin(Activity activity) {
        // The latest alert dialog must be the login prompt; pressing its positive button must
        // start LoginActivity.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您还没有登录，是否要登录？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    private static ListView popupList() {
        // Both the brand and the sort popups use a list with id pop_listview_right, so the most
        // recently shown PopupWindow is the one the caller just opened.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        return (ListView) content.findViewById(R.id.pop_listview_right);
    }

    private static void tapItem(ListView list, int position) {
        // getChildAt counts only visible children, so the first visible position is subtracted;
        // e.g. position 15 with position 12 on top is child 3, and the position must be on screen
        // for a child to be found.
        View child = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(child, position, list.getItemIdAtPosition(position));
        idle();
    }

    private static String name(AdapterView<?> list, int position) {
        // Only for lists whose adapter holds ShopListBean list beans.
        return ((ShopListBean.DataBean.ListBean) list.getItemAtPosition(position)).getGoods_name();
    }

    private static Callable<Boolean> count(final AdapterView<?> list, final int n) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A list with no adapter yet counts as not loaded rather than throwing.
                return list.getAdapter() != null && list.getAdapter().getCount() == n;
            }
        };
    }

    private static Callable<Boolean> firstName(final AdapterView<?> list, final int n, final String first) {
        // The size check tells loads apart that share a first name: the full catalogue and the
        // phone category both start with 星辰 X1, but only the phone list has 3 items.
        final Callable<Boolean> count = count(list, n);
        return new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return count.call() && first.equals(name(list, 0));
            }
        };
    }

    private static Callable<Boolean> visible(final View view) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getVisibility() == View.VISIBLE;
            }
        };
    }

    private static void assertCartTab(MainActivity main) {
        // Both the shown fragment and the checked radio button must point to the cart.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_main_fragment) instanceof ShopCartFragment);
        assertTrue(((CompoundButton) main.findViewById(R.id.rb_shop_cart)).isChecked());
    }

    /** Pull up at the bottom of the list; the screen loads after its 1 s delay, the foot hides 1 s later. */
    private static void loadMore(ListView list, View pull) {
        // Putting the last item on screen lets the pull-up be taken as load more.
        list.setSelection(list.getCount() - 1);
        idle();
        // The y values fall from 400 to 250, an upward pull, and the last value repeats so the UP
        // lands where the final MOVE ended.
        drag(pull, 400, 370, 340, 310, 280, 250, 250);
        // Two seconds of main-looper time cover the 1 s delay before loading and the 1 s before
        // the foot hides.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
    }

    /** Pull down at the top of the list; the screen reloads after its 1 s delay. */
    private static void refresh(ListView list, View pull) {
        // Putting the first item on screen lets the downward pull be taken as a refresh.
        list.setSelection(0);
        idle();
        drag(pull, 100, 130, 160, 190, 220, 220);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
    }

    /** DOWN at the first y, MOVE through the middle ones, UP at the last (view coordinates). */
    private static void drag(View view, float... ys) {
        // Every event shares one down time t, each later one is 10 ms further on, and x stays at
        // 50.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + i * 10, action, 50, ys[i], 0);
            view.dispatchTouchEvent(event);
            // The event is handed back to the MotionEvent pool once dispatched.
            event.recycle();
        }
        idle();
    }
}
