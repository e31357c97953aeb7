/*
 * Exercises the cart tab, checkout in PayActivity, and the address list and form against the local
 * ShopServer, checking both the screens and the server's Store afterwards. Tests seed or change
 * the Store directly, log in the demo user (id "1"), open a screen, tap views by id and poll until
 * asynchronous replies update the lists. Row helpers scroll a ListView so that a position is laid
 * out before it is read or clicked. Dialog helpers work on the latest AlertDialog taken from
 * Robolectric's shadows. Stopping the server partway through a test covers the network-failure
 * paths.
 */
package com.melmevo.baixinshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melmevo.baixinshop.activity.PayActivity;
import com.melmevo.baixinshop.activity.WebPayActivity;
import com.melmevo.baixinshop.activity.myCenter.AddAddressActivity;
import com.melmevo.baixinshop.activity.myCenter.AddressActivity;
import com.melmevo.baixinshop.activity.myCenter.DingDanXiangQingActivity;
import com.melmevo.baixinshop.bean.GoodsBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import shopserver.ShopServer;
import shopserver.Store;

/**
 * Cart tab, checkout (PayActivity) and the address screens against the server stand-in. The seed
 * cart holds goods 3 (399.00) once; the demo user has addresses 1 (default, 河南) and 2 (北京).
 */
public class CartTest extends ShopTestCase {

    /**
     * Display names of goods 3 and goods 1; because goods 1 is added after the seeded goods 3, the
     * cart shows LITE at row 0 and X1 at row 1.
     */
    private static final String LITE = "星辰 Lite 老人手机";
    private static final String X1 = "星辰 X1 智能手机";

    /**
     * Worked totals: goods 3 costs 399 and goods 1 costs 2999, so goods 1 twice is 5998.0, and
     * adding goods 3 once gives 6397.0.
     */
    @Test
    public void cartListsTotalAndSelects() throws Exception {
        // Added before the cart opens, so the first load already holds two rows.
        addToCart("1", 2);
        MainActivity main = openCart();
        ListView list = (ListView) main.findViewById(R.id.lv_cart);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(LITE, rowText(list, 0, R.id.tv_car_item_name));
        assertEquals("2", rowText(list, 1, R.id.tv_car_item_num));
        // No row is selected on opening, so nothing is counted
        assertEquals("0.0", text(main, R.id.tv_car_he_ji));
        // 全选 selects all on the first tap, the second clears
        CheckBox all = (CheckBox) main.findViewById(R.id.cv_car_quan_xuan);
        click(main, R.id.cv_car_quan_xuan);
        assertTrue(all.isChecked());
        // A selected row's box shows the red tick; the check compares the drawable resource the
        // image was created from.
        assertEquals(R.drawable.dui_hao_hong, marker(row(list, 0), R.id.iv_car_item_cxb));
        assertEquals("6397.0", text(main, R.id.tv_car_he_ji));
        click(main, R.id.cv_car_quan_xuan);
        assertFalse(all.isChecked());
        assertEquals("0.0", text(main, R.id.tv_car_he_ji));
        // an item's box selects it and recomputes; both chosen checks 全选
        clickRow(list, 1, R.id.iv_car_item_cxb);
        // Row 1 alone (goods 1 twice) gives 5998.0; selecting row 0 as well leaves every row
        // chosen, which checks 全选 without tapping it.
        assertEquals("5998.0", text(main, R.id.tv_car_he_ji));
        clickRow(list, 0, R.id.iv_car_item_cxb);
        assertEquals("6397.0", text(main, R.id.tv_car_he_ji));
        assertTrue(all.isChecked());
    }

    @Test
    public void cartTapsBeforeItsListDoNothing() throws Exception {
        loginDemo();
        MainActivity main = start(MainActivity.class);
        // The server stops after MainActivity has started but before the cart tab opens, so the
        // cart request cannot succeed.
        ShopServer.stop();
        click(main, R.id.rb_shop_cart);
        // The loading dialog is cancelled before the cart arrives
        ShadowDialog.getLatestDialog().cancel();
        // With no cart list loaded, 全选 and 结算 must do nothing; in particular, no checkout screen
        // is started.
        click(main, R.id.cv_car_quan_xuan);
        click(main, R.id.bt_car_jie_suan);
        assertTrue(nextStarted(main) == null);
    }

    @Test
    public void countAndDeleteAsk() throws Exception {
        // The cart now holds goods 3 once (row 0, seeded) and goods 1 once (row 1).
        addToCart("1", 1);
        MainActivity main = openCart();
        ListView list = (ListView) main.findViewById(R.id.lv_cart);
        // + changes the count on the server; the row shows 2 only after the reply, so the test
        // waits before checking the Store.
        clickRow(list, 0, R.id.tv_car_item_jia);
        waitForRow(list, 0, R.id.tv_car_item_num, "2");
        assertEquals(2, ShopServer.store().cart.get(0).goods_num);
        // The count changed, but no row is selected, so the total stays 0.0.
        assertEquals("0.0", text(main, R.id.tv_car_he_ji));
        clickRow(list, 0, R.id.tv_car_item_jian);
        waitForRow(list, 0, R.id.tv_car_item_num, "1");
        assertEquals(1, ShopServer.store().cart.get(0).goods_num);
        // a row's delete asks: 取消 keeps it, 确定 deletes
        clickRow(list, 1, R.id.ll_delete_item);
        answer("您确定要删除" + X1, DialogInterface.BUTTON_NEGATIVE);
        // The negative button keeps the row, so the Store still holds both items.
        assertEquals(2, ShopServer.store().cart.size());
        clickRow(list, 1, R.id.ll_delete_item);
        answer("您确定要删除" + X1, DialogInterface.BUTTON_POSITIVE);
        waitForRows(list, 1);
        // − at 1 asks too; then the cart is empty and shows the empty image
        clickRow(list, 0, R.id.tv_car_item_jian);
        // Goods 3 is back at 1, so − would bring it to zero; it asks with the same delete message,
        // and confirming removes the last item.
        answer("您确定要删除" + LITE, DialogInterface.BUTTON_POSITIVE);
        waitForRows(list, 0);
        assertTrue(ShopServer.store().cart.isEmpty());
        // An empty cart hides its list (see waitForRows with 0) and shows the empty image instead.
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_shop_car_null).getVisibility());
    }

    @Test
    public void editDeletesSelected() throws Exception {
        // After these two adds the cart holds goods 3 (seeded), goods 1 and goods 2, shown in that
        // order.
        addToCart("1", 1);
        addToCart("2", 1);
        MainActivity main = openCart();
        ListView list = (ListView) main.findViewById(R.id.lv_cart);
        // The edit toggle changes its label to 完成 and reveals the delete button.
        click(main, R.id.tv_cart_bianji);
        assertEquals("完成", text(main, R.id.tv_cart_bianji));
        assertEquals(View.VISIBLE, main.findViewById(R.id.bt_car_delete).getVisibility());
        // With nothing selected, delete only shows a toast and removes nothing.
        click(main, R.id.bt_car_delete);
        assertEquals("请选择要删除的商品", ShadowToast.getTextOfLatestToast());
        clickRow(list, 0, R.id.iv_car_item_cxb);
        // Rows 0 and 2 are goods 3 and goods 2; deleting them leaves goods 1 as the only item.
        clickRow(list, 2, R.id.iv_car_item_cxb);
        click(main, R.id.bt_car_delete);
        waitForRows(list, 1);
        assertEquals(1, ShopServer.store().cart.size());
        assertEquals("1", ShopServer.store().cart.get(0).goods_id);
    }

    @Test
    public void checkoutAndPayWithCredit() throws Exception {
        addToCart("1", 2);
        MainActivity main = openCart();
        ListView list = (ListView) main.findViewById(R.id.lv_cart);
        // Only row 1 (goods 1, quantity 2) is selected, so the checkout intent carries that single
        // line.
        clickRow(list, 1, R.id.iv_car_item_cxb);
        click(main, R.id.bt_car_jie_suan);
        Intent intent = nextStarted(main);
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        // The selected lines travel as a serialized list under the GoodBean extra.
        List<?> goods = (List<?>) intent.getSerializableExtra("GoodBean");
        assertEquals("1", ((GoodsBean) goods.get(0)).getId());

        PayActivity pay = start(PayActivity.class, intent);
        // The receiver name appears once the default address (address 1) has loaded; the address
        // line is read after that.
        waitForText(pay, R.id.tv_name, "张三");
        assertEquals("河南郑州二七区大学路 88 号", text(pay, R.id.tv_address));
        ListView lines = (ListView) pay.findViewById(R.id.mylv_diang_dan_list);
        assertEquals(X1, rowText(lines, 0, R.id.tv_goods_name));
        assertEquals("x2", rowText(lines, 0, R.id.tv_goods_num));
        // 2 × 2999 = 5998.00, shown here with two decimals, while the cart showed 5998.0.
        assertEquals("5998.00", text(pay, R.id.tv_he_ji));
        // cb_edu chooses credit payment; bt_buy_now then places the order and pays without leaving
        // this screen.
        click(pay, R.id.cb_edu);
        click(pay, R.id.bt_buy_now);
        waitForToast("支付成功");
        Store store = ShopServer.store();
        Store.Order order = store.orders.get(store.orders.size() - 1);
        // BigDecimal.compareTo ignores scale, so a server value of 5998.00 still matches 5998.
        assertEquals(0, order.price.compareTo(new BigDecimal("5998")));
        // After paying, user 1's used credit reads 5998, the price of the order.
        assertEquals(0, store.user("1").credit_used.compareTo(new BigDecimal("5998")));

        // The order detail screen takes the order number under the ON extra and shows the paid
        // state.
        Intent detail = new Intent(pay, DingDanXiangQingActivity.class).putExtra("ON", order.order_no);
        waitForText(start(DingDanXiangQingActivity.class, detail), R.id.tv_dingdan_type, "已付款");
    }

    @Test
    public void creditPayFailuresCloseTheDialog() throws Exception {
        // Covers two failure points of credit payment: the first request of the flow, and the
        // payment request once an order exists.
        PayActivity pay = start(PayActivity.class, payIntent());
        waitForText(pay, R.id.tv_name, "张三");
        click(pay, R.id.cb_edu);
        // The server stops after the address has loaded, so the request made by bt_buy_now fails.
        ShopServer.stop();
        click(pay, R.id.bt_buy_now);
        waitForToast("网络连接失败");
        // The loading dialog opened for the request must be closed on failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // An order is made, then the payment request fails.
        Field orderNo = PayActivity.class.getDeclaredField("order_no");
        // Reflection writes the private order_no field and calls the private eduPay method, so the
        // payment step runs alone, as if the order already existed, while the server is still
        // down.
        orderNo.setAccessible(true);
        orderNo.set(pay, "1");
        Method eduPay = PayActivity.class.getDeclaredMethod("eduPay");
        eduPay.setAccessible(true);
        // Clearing the shown toasts means the next wait needs a new failure toast rather than the
        // one from the first half.
        ShadowToast.reset();
        eduPay.invoke(pay);
        waitForToast("网络连接失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void payPicksAddressAndChecksMethod() throws Exception {
        // The controller is kept so the screen can later go through stop and restart, as when
        // returning from another screen.
        ActivityController<PayActivity> controller = Robolectric.buildActivity(PayActivity.class, payIntent()).setup();
        PayActivity pay = controller.get();
        waitForText(pay, R.id.tv_address, "河南郑州二七区大学路 88 号");
        click(pay, R.id.ll_address);
        // ll_address asks to start the address list; the test starts the captured intent itself.
        AddressActivity book = start(AddressActivity.class, nextStarted(pay));
        ListView list = (ListView) book.findViewById(R.id.lv_address_listview);
        waitForRows(list, 2);
        // tapping an address makes it the default and returns
        list.performItemClick(row(list, 1), 1, 1);
        assertTrue(book.isFinishing());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShopServer.store().addresses.get(1).isdefault.equals("1");
            }
        });
        // Bringing PayActivity back through restart and resume makes it reload the default
        // address, which is now address 2.
        controller.pause().stop().restart().start().resume();
        waitForText(pay, R.id.tv_address, "北京北京朝阳区建国路 66 号");

        // No payment method is checked yet, so buying only shows a toast.
        click(pay, R.id.bt_buy_now);
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        // cb_weixin counts as a chosen method, but the answer is 暂未开通.
        click(pay, R.id.cb_weixin);
        click(pay, R.id.bt_buy_now);
        assertEquals("暂未开通", ShadowToast.getTextOfLatestToast());

        // no address: the add-address row, which opens the address list too
        ShopServer.store().addresses.clear();
        PayActivity empty = start(PayActivity.class, payIntent());
        final View noAddress = empty.findViewById(R.id.ll_no_address);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return noAddress.getVisibility() == View.VISIBLE;
            }
        });
        click(empty, R.id.ll_no_address);
        assertEquals(AddressActivity.class.getName(), nextStarted(empty).getComponent().getClassName());
    }

    @Test
    public void payByAlipayOpensTheWebCheckout() throws Exception {
        PayActivity pay = start(PayActivity.class, payIntent());
        waitForText(pay, R.id.tv_address, "河南郑州二七区大学路 88 号");
        // cb_ali_pay hands checkout to WebPayActivity with a form string in the json extra.
        click(pay, R.id.cb_ali_pay);
        click(pay, R.id.bt_buy_now);
        Intent web = nextStarted(pay);
        assertEquals(WebPayActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("结算中心", web.getStringExtra("title"));
        assertEquals("http://www.shop.example/Pages-pay.html", web.getStringExtra("url"));
        assertTrue(web.getStringExtra("json").startsWith("user_id=1&"));
        // The form ends with pay_type=2, the total 2 × 399 = 798.00 and addr_id 1, the default
        // address.
        assertTrue(web.getStringExtra("json").endsWith("&pay_type=2&total_price=798.00&addr_id=1"));
        // The loading dialog is closed before the web screen opens.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void addressListDefaultAndDelete() throws Exception {
        loginDemo();
        AddressActivity book = start(AddressActivity.class);
        final ListView list = (ListView) book.findViewById(R.id.lv_address_listview);
        waitForRows(list, 2);
        assertEquals("北京北京朝阳区建国路 66 号", rowText(list, 1, R.id.tv_address));
        // Address 1 is the default and shows the red tick; address 2 shows the plain circle.
        assertEquals(R.drawable.dui_hao_hong, marker(row(list, 0), R.id.iv_set_default));
        assertEquals(R.drawable.yuan, marker(row(list, 1), R.id.iv_set_default));
        clickRow(list, 1, R.id.iv_set_default);
        // The row is looked up on every poll because the reload may replace its views; on the
        // server, address 1 loses its default flag.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View row = row(list, 1);
                return row != null && marker(row, R.id.iv_set_default) == R.drawable.dui_hao_hong;
            }
        });
        assertEquals("0", ShopServer.store().addresses.get(0).isdefault);
        // Each delete reloads the list; after the second delete the list is hidden and the empty
        // image is shown.
        clickRow(list, 0, R.id.ll_delete);
        waitForRows(list, 1);
        clickRow(list, 0, R.id.ll_delete);
        waitForRows(list, 0);
        assertTrue(ShopServer.store().addresses.isEmpty());
        assertEquals(View.VISIBLE, book.findViewById(R.id.iv_address_null).getVisibility());
    }

    @Test
    public void addressListShowsAnErrorReplyAsEmpty() throws Exception {
        // no stored user: the server answers 请求有误 without a data array
        final AddressActivity book = start(AddressActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return book.findViewById(R.id.iv_address_null).getVisibility() == View.VISIBLE;
            }
        });
        // When the reply has no data, the list is hidden rather than shown empty.
        assertEquals(View.GONE, book.findViewById(R.id.lv_address_listview).getVisibility());
    }

    @Test
    public void addAddressWithPicker() throws Exception {
        loginDemo();
        // The controller is kept so the list can be reloaded by restarting this screen after the
        // form closes.
        ActivityController<AddressActivity> controller = Robolectric.buildActivity(AddressActivity.class).setup();
        AddressActivity book = controller.get();
        click(book, R.id.bt_add_address);
        AddAddressActivity add = start(AddAddressActivity.class, nextStarted(book));
        // each empty field toasts, in the order the form checks them
        String[] toasts = {"收货人不能为空", "电话号码不能为空", "邮政编码不能为空", "请填写详细信息", "请选择省份地址"};
        int[] fields = {R.id.et_name, R.id.et_mobile, R.id.et_postcode, R.id.et_address};
        String[] values = {"李四", "13900139000", "430074", "光谷大道 1 号"};
        // Worked loop: there are five toasts and four fields, so taps 1 to 4 each fill the field
        // just reported empty, and tap 5 reports the missing province, which no text field can
        // supply.
        for (int i = 0; i < toasts.length; i++) {
            click(add, R.id.tv_add_ok);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            if (i < fields.length) {
                type(add, fields[i], values[i]);
            }
        }
        // The region row opens three chained picker dialogs (province, city, district); each pick
        // waits for the next dialog to list its name.
        click(add, R.id.ll_chose_address);
        pick("湖北");
        pick("武汉");
        pick("洪山区");
        assertEquals("湖北武汉洪山区", text(add, R.id.tv_sheng) + text(add, R.id.tv_shi) + text(add, R.id.tv_xian));
        click(add, R.id.tv_add_ok);
        waitForToast("操作成功");
        assertTrue(add.isFinishing());
        // The new address is third in the Store (index 2) and is not made the default.
        Store.Address saved = ShopServer.store().addresses.get(2);
        assertEquals("李四", saved.user_name);
        assertEquals("0", saved.isdefault);
        // Restarting the list screen reloads it, so the new address appears as row 2, with
        // province, city, district and street joined.
        controller.pause().stop().restart().start().resume();
        ListView list = (ListView) book.findViewById(R.id.lv_address_listview);
        waitForRows(list, 3);
        assertEquals("湖北武汉洪山区光谷大道 1 号", rowText(list, 2, R.id.tv_address));
    }

    // ---- helpers ----

    private static void addToCart(String goodsId, int num) {
        // Appends a cart line for user 1 straight into the Store, bypassing the app; the app sees
        // it on its next cart load.
        Store.CartItem item = new Store.CartItem();
        item.user_id = "1";
        item.goods_id = goodsId;
        item.goods_num = num;
        ShopServer.store().cart.add(item);
    }

    /** Starts MainActivity with the demo user and shows the cart tab once its list is loaded. */
    private MainActivity openCart() throws Exception {
        loginDemo();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb_shop_cart);
        // Waits until the row count equals the Store's cart size, so every line is shown before
        // the test goes on.
        waitForRows((ListView) main.findViewById(R.id.lv_cart), ShopServer.store().cart.size());
        return main;
    }

    /** One goods line (goods 3, twice) for PayActivity, as the cart passes it. */
    private Intent payIntent() {
        // Logs in itself, so callers need not; the price and name match goods 3, which is why
        // checkout totals 798.00.
        loginDemo();
        GoodsBean bean = new GoodsBean();
        bean.id = "3";
        bean.setNum(2);
        bean.setPrice(399.0);
        bean.setGoodName(LITE);
        ArrayList<GoodsBean> goods = new ArrayList<>();
        goods.add(bean);
        return new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("GoodBean", goods);
    }

    /** The row's view; scrolls the list to it when it is off screen. */
    private static View row(ListView list, int position) {
        // Idling first lets pending layout and adapter changes take effect before the visible
        // positions are read.
        idle();
        // A position outside the visible range has no child view; setSelection scrolls it into
        // view and a second idle lays it out.
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            idle();
        }
        // Child indexes count from the first visible row; if that row is not laid out, the result
        // is null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String rowText(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static void clickRow(ListView list, int position, int id) {
        row(list, position).findViewById(id).performClick();
        idle();
    }

    private static int marker(View row, int id) {
        // getCreatedFromResId returns the drawable resource the image was loaded from, so tests
        // can compare it with R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Waits for a reloaded list; an empty one is hidden. */
    private static void waitForRows(final ListView list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A count of 0 requires the list to be GONE, since an empty list is hidden;
                // otherwise at least one child must be laid out, so that row() can find it.
                return list.getAdapter() != null && list.getAdapter().getCount() == count
                        && (count == 0 ? list.getVisibility() == View.GONE : list.getChildCount() > 0);
            }
        });
    }

    private static void waitForRow(final ListView list, final int position, final int id, final String text)
            throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The row is fetched on every poll because a reloaded list may rebind or replace
                // its child views.
                View row = row(list, position);
                return row != null && text.equals(((TextView) row.findViewById(id)).getText().toString());
            }
        });
    }

    /** Checks the latest confirm dialog's message and presses one of its buttons. */
    private static void answer(String message, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        idle();
    }

    /** Waits for the picker dialog that offers the name and taps it. */
    private static void pick(final String name) throws Exception {
        // A one-element array lets the anonymous Callable store the index it finds.
        final int[] index = {-1};
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                // Only a dialog that is still showing is searched, so a dismissed picker from the
                // previous step is ignored.
                ListAdapter items = dialog == null || !dialog.isShowing() ? null : dialog.getListView().getAdapter();
                for (int i = 0; items != null && i < items.getCount(); i++) {
                    // The last matching item wins; the index is kept between polls, and the wait
                    // ends as soon as a match is found.
                    index[0] = name.equals(items.getItem(i)) ? i : index[0];
                }
                return index[0] >= 0;
            }
        });
        // clickOnItem selects that entry in the dialog's list and runs the picker's handler;
        // idling lets the next dialog appear.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index[0]);
        idle();
    }
}
