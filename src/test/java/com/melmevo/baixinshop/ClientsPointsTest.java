/*
 * Tests the my-center list screens against the local ShopServer: clients up to three levels below
 * a user, profit shares, and points with their exchange and detail. Tests seed the Store with
 * users, profit records or points records, open a screen directly or through the my-center tab,
 * and poll list adapters until they reach the expected counts. The pull helper imitates refresh
 * and load-more gestures by sending touch events to the pull-to-refresh layout. The failure cases
 * stop the server and check for toasts and closed dialogs.
 */
package com.melmevo.baixinshop;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melmevo.baixinshop.activity.myCenter.JifenXiangqingActivity;
import com.melmevo.baixinshop.activity.myCenter.MyClent3Activity;
import com.melmevo.baixinshop.activity.myCenter.MyClentActivity;
import com.melmevo.baixinshop.activity.myCenter.MyCltnt2Activity;
import com.melmevo.baixinshop.activity.myCenter.MyJifenActivity;
import com.melmevo.baixinshop.activity.myCenter.MyProfitActivity;
import com.melmevo.baixinshop.utils.SPUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import shopserver.ShopServer;
import shopserver.Store;

/** Clients three levels deep, profit shares, points with their exchange and detail. */
public class ClientsPointsTest extends ShopTestCase {

    /** Opens the my-center tab, taps the entry and returns the screen it starts. */
    private static <T extends Activity> T fromCenter(int entry, Class<T> type) {
        // Needs a stored user, because for a guest the my-center tab asks to log in instead of
        // opening.
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb_my_center);
        click(main, entry);
        Intent intent = nextStarted(main);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    private static void login(String id) {
        // Sets both the stored preference and the static SPUtil.USER_ID_S, so code that reads
        // either one sees the same user.
        SPUtil.setStringParam(RuntimeEnvironment.getApplication(), SPUtil.USER_ID, id);
        SPUtil.USER_ID_S = id;
    }

    private static ListView list(Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    private static Callable<Boolean> count(final ListView list, final int n) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The condition for waitFor stays false until the adapter exists and holds exactly
                // n items.
                return list.getAdapter() != null && list.getAdapter().getCount() == n;
            }
        };
    }

    /** The text of a view in the shown row at list position. */
    private static String cell(ListView list, int position, int id) {
        // setSelection brings the position to the top as far as the list allows; near the end the
        // row may sit lower, which is why the first visible position is subtracted.
        list.setSelection(position);
        idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void tapRow(ListView list, int position) {
        // The row must already be on screen; the position is passed as both the position and the
        // id.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        idle();
    }

    /** Pulls the list down at its top (refresh) or up at its bottom (load more). */
    private static void pull(Activity a, boolean refresh) {
        // Lets queued main-thread work and delayed posts of up to one second run before the
        // gesture starts.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        View layout = a.findViewById(R.id.pullToRefreshLayout);
        ListView list = list(a, R.id.lv_pull_lv);
        // The list is scrolled to its first row for refresh or to its last row for load more
        // before the gesture.
        list.setSelection(refresh ? 0 : list.getCount() - 1);
        idle();
        // Refresh moves the pointer from y 100 down to 220 (120 pixels); load more moves it from
        // 400 up to 250 (150 pixels). The repeated last value makes ACTION_UP land where the last
        // move ended.
        int[] ys = refresh ? new int[]{100, 130, 160, 190, 220, 220} : new int[]{400, 370, 340, 310, 280, 250, 250};
        for (int i = 0; i < ys.length; i++) {
            // The first event is DOWN, the last is UP and every event between is MOVE, all at x
            // 50.
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50, ys[i], 0));
        }
        // Gives the layout's release and the request it triggers up to one second of main-looper
        // time.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    @Test
    public void clientsDrillDownThreeLevels() throws Exception {
        loginDemo();
        MyClentActivity clients = fromCenter(R.id.ll_my_client, MyClentActivity.class);
        ListView list = list(clients, R.id.lv_pull_lv);
        // The demo user has two direct clients: the first has one client of their own, the second
        // has none.
        waitFor(count(list, 2));
        assertEquals("李四", cell(list, 0, R.id.tv_user_name));
        assertEquals("客户 1", cell(list, 0, R.id.tv_customers));
        assertEquals("客户 0", cell(list, 1, R.id.tv_customers));
        // A client with no clients of its own
        tapRow(list, 1);
        waitForToast("该客户没有下级客户");
        tapRow(list, 0);
        // Tapping a client who has clients asks to start the second level with that client's id,
        // here "2".
        Intent intent = nextStarted(clients);
        assertEquals("2", intent.getStringExtra("user_id"));
        MyCltnt2Activity level2 = start(MyCltnt2Activity.class, intent);
        waitForText(level2, R.id.textView_title, "李四的客户");
        ListView list2 = list(level2, R.id.lv_pull_lv);
        waitFor(count(list2, 1));
        assertEquals("王五", cell(list2, 0, R.id.tv_user_name));
        // The demo user is in group 106: the third level opens
        tapRow(list2, 0);
        intent = nextStarted(level2);
        assertEquals(MyClent3Activity.class.getName(), intent.getComponent().getClassName());
        MyClent3Activity level3 = start(MyClent3Activity.class, intent);
        waitForText(level3, R.id.textView_title, "王五的客户");
        ListView list3 = list(level3, R.id.lv_pull_lv);
        waitFor(count(list3, 1));
        assertEquals("赵六", cell(list3, 0, R.id.tv_user_name));
        tapRow(list3, 0);
        waitForToast("该客户没有下级客户");
    }

    @Test
    public void clientsThirdLevelShowsOnlyTheTappedClientsClients() throws Exception {
        loginDemo();
        ShopServer.store().user("5").recommend_id = "4"; // 孙七 becomes 赵六's client
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyClent3Activity.class);
        // Opens the third level for user 3 directly, using the user_id and name extras.
        MyClent3Activity level3 = start(MyClent3Activity.class, intent.putExtra("user_id", "3").putExtra("name", "王五"));
        ListView list = list(level3, R.id.lv_pull_lv);
        waitFor(count(list, 1));
        // Tapping user 4 reloads this same screen with that user's clients instead of starting a
        // new one, so only the title and the rows change.
        tapRow(list, 0);
        waitForText(level3, R.id.textView_title, "赵六的客户");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("孙七", cell(list, 0, R.id.tv_user_name));
    }

    @Test
    public void clientsThirdLevelKeepsItsClientWhenATapDoesNotDrillDown() throws Exception {
        loginDemo();
        MyClent3Activity level3 = of(MyClent3Activity.class, "3", "王五");
        ListView list = list(level3, R.id.lv_pull_lv);
        waitFor(count(list, 1));
        tapRow(list, 0);
        waitForToast("该客户没有下级客户");
        // After a tap that leads nowhere, a refresh must still load user 3's clients and keep the
        // title.
        pull(level3, true);
        waitFor(count(list, 1));
        assertEquals("王五的客户", text(level3, R.id.textView_title));
    }

    @Test
    public void clientListsToastAFailedLoadAndRefreshAfterIt() throws Exception {
        loginDemo();
        ShopServer.stop();
        // All three levels start while the server is down, and each shows one failure toast, three
        // in total.
        Activity[] screens = {of(MyClentActivity.class, "1", ""), of(MyCltnt2Activity.class, "2", "李四"),
                of(MyClent3Activity.class, "3", "王五")};
        waitForToast("网络连接失败");
        assertEquals(3, ShadowToast.shownToastCount());
        ShopServer.start();
        for (Activity a : screens) {
            pull(a, true);
            // After the restart, a refresh reloads each screen: the first level gets two rows and
            // the deeper levels one each.
            waitFor(count(list(a, R.id.lv_pull_lv), a == screens[0] ? 2 : 1));
        }
    }

    private static <T extends Activity> T of(Class<T> type, String id, String name) {
        // Starts the screen with the user_id and name extras that the client levels read.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        return start(type, intent.putExtra("user_id", id).putExtra("name", name));
    }

    @Test
    public void clientsOfOtherGroupsStopAtSecondLevel() throws Exception {
        // 李四 (group 104) sees 王五, who has a client, but may not go deeper
        login("2");
        MyClentActivity clients = start(MyClentActivity.class);
        ListView list = list(clients, R.id.lv_pull_lv);
        waitFor(count(list, 1));
        tapRow(list, 0);
        MyCltnt2Activity level2 = start(MyCltnt2Activity.class, nextStarted(clients));
        waitForText(level2, R.id.textView_title, "王五的客户");
        ListView list2 = list(level2, R.id.lv_pull_lv);
        waitFor(count(list2, 1));
        tapRow(list2, 0);
        // Tapping a client who has clients shows the permission toast and starts no screen.
        waitForToast("您暂无权查看更多客户");
        assertEquals(null, nextStarted(level2));
    }

    @Test
    public void clientsRefreshAndLoadMore() throws Exception {
        loginDemo();
        // Ten extra clients of user 1, added to the two seeded ones, make twelve.
        for (int i = 0; i < 10; i++) {
            Store.User u = new Store.User();
            u.id = String.valueOf(20 + i);
            u.user_name = "客户" + i;
            u.mobile = "1390000000" + i;
            u.recommend_id = "1";
            ShopServer.store().users.add(u);
        }
        MyClentActivity clients = start(MyClentActivity.class);
        ListView list = list(clients, R.id.lv_pull_lv);
        // The first page holds ten rows; load more appends the other two, and the tenth added
        // client ends up at index 11.
        waitFor(count(list, 10));
        pull(clients, false);
        waitFor(count(list, 12));
        assertEquals("客户9", cell(list, 11, R.id.tv_user_name));
        // Refresh returns to the first page of ten, with the seeded client first.
        pull(clients, true);
        waitFor(count(list, 10));
        assertEquals("李四", cell(list, 0, R.id.tv_user_name));
    }

    @Test
    public void profitSharesRefreshAndLoadMore() throws Exception {
        loginDemo();
        // Eight records added to user 1's three seeded records make eleven.
        for (int i = 1; i <= 8; i++) {
            Store.FenRun f = new Store.FenRun();
            f.user_id = "1";
            f.money = i + ".00";
            f.source = "客户" + i + " 消费分润";
            f.add_time = "2018-03-0" + i + " 10:00";
            ShopServer.store().fenrun.add(f);
        }
        MyProfitActivity profit = fromCenter(R.id.ll_my_profit, MyProfitActivity.class);
        ListView list = list(profit, R.id.lv_pull_lv);
        // The first page holds ten rows, and the eighth added record, the newest, comes first.
        waitFor(count(list, 10));
        // Newest first
        assertEquals("+8.00", cell(list, 0, R.id.tv_money));
        assertEquals("客户8 消费分润", cell(list, 0, R.id.tv_user_name));
        assertEquals("2018-03-08 10:00", cell(list, 0, R.id.tv_time));
        pull(profit, false);
        waitFor(count(list, 11));
        // Load more adds the eleventh row, a seeded record, at index 10.
        assertEquals("+12.50", cell(list, 10, R.id.tv_money));
        pull(profit, true);
        waitFor(count(list, 10));
        // While rows are present, the empty text stays hidden.
        assertEquals(View.GONE, profit.findViewById(R.id.tv_null).getVisibility());
    }

    @Test
    public void profitSharesRefreshAfterAFailedLoad() throws Exception {
        loginDemo();
        ShopServer.stop();
        MyProfitActivity profit = start(MyProfitActivity.class);
        waitForToast("网络连接失败");
        ShopServer.start();
        pull(profit, true);
        // The demo user has three seeded profit records, loaded by the refresh once the server is
        // back.
        waitFor(count(list(profit, R.id.lv_pull_lv), 3));
    }

    @Test
    public void noProfitSharesShowsEmptyText() throws Exception {
        // 王五 has no profit shares
        login("3");
        // An empty reply shows the 没有更多了 toast and the empty text, and hides the whole pull
        // layout.
        MyProfitActivity profit = start(MyProfitActivity.class);
        waitForToast("没有更多了");
        assertEquals(View.VISIBLE, profit.findViewById(R.id.tv_null).getVisibility());
        assertEquals(View.GONE, profit.findViewById(R.id.pullToRefreshLayout).getVisibility());
    }

    /** Opens the exchange dialog, types the amount and confirms. */
    private static void exchange(MyJifenActivity points, String amount) {
        // Row 0 is the header that holds the current score and the exchange button, so the list is
        // scrolled to the top before the click.
        ListView list = list(points, R.id.lv_pull_lv);
        list.setSelection(0);
        idle();
        list.getChildAt(0).findViewById(R.id.bt_duihuanjifen).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's custom view is the EditText, whose hint names the user's whole score as the
        // limit.
        EditText input = (EditText) shadowOf(dialog).getView();
        assertEquals("最多可兑换" + ShopServer.store().user("1").score, input.getHint().toString());
        input.setText(amount);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void pointsExchangeAndDetail() throws Exception {
        loginDemo();
        MyJifenActivity points = fromCenter(R.id.ll_my_jifen, MyJifenActivity.class);
        ListView list = list(points, R.id.lv_pull_lv);
        // The header row plus one record
        waitFor(count(list, 2));
        assertEquals("1000", cell(list, 0, R.id.tv_jifen));
        assertEquals("JF201801050001", cell(list, 1, R.id.tv_no));
        assertEquals("返还结束", cell(list, 1, R.id.tv_zhuangtai));
        // Exchanging 200 of 1000 points leaves 800 and adds a record that is listed right after
        // the header.
        exchange(points, "200");
        waitForToast("兑换成功");
        waitFor(count(list, 3));
        waitForText(points, R.id.tv_jifen, "800");
        assertEquals(800, ShopServer.store().user("1").score);
        // Index 1 of the Store's jifen list is the record just added after the seeded one; the
        // screen shows it at position 1, below the header.
        String no = ShopServer.store().jifen.get(1).back_no;
        assertEquals(no, cell(list, 1, R.id.tv_no));
        assertEquals("200", cell(list, 1, R.id.tv_num));
        assertEquals("返还中", cell(list, 1, R.id.tv_zhuangtai));
        // 详情 of the new record
        list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.bt_details).performClick();
        Intent intent = nextStarted(points);
        assertEquals(no, intent.getStringExtra("no"));
        JifenXiangqingActivity detail = start(JifenXiangqingActivity.class, intent);
        waitForText(detail, R.id.tv_no, no);
        ListView items = list(detail, R.id.lv_fanhuan);
        // The 200 points are returned over ten periods of 20 each; the last period still shows
        // 返还中.
        waitFor(count(items, 10));
        assertEquals("1", cell(items, 0, R.id.tv_dangqi));
        assertEquals("10", cell(items, 0, R.id.tv_zongqi));
        assertEquals("20", cell(items, 0, R.id.tv_money));
        assertEquals("返还中", cell(items, 9, R.id.tv_zhuangtai));
    }

    @Test
    public void pointsPagesAppendAndFailuresCloseTheDialogs() throws Exception {
        loginDemo();
        // Ten added records plus the seeded one make eleven; the first page shows the header and
        // ten records, eleven items in all.
        for (int i = 0; i < 10; i++) {
            Store.JiFen j = new Store.JiFen();
            j.user_id = "1";
            j.back_no = "JF2018020100" + (10 + i);
            j.add_time = "2018-02-01 10:" + (10 + i);
            j.total_score = 100;
            ShopServer.store().jifen.add(j);
        }
        MyJifenActivity points = start(MyJifenActivity.class);
        ListView list = list(points, R.id.lv_pull_lv);
        waitFor(count(list, 11));
        // Load more adds the eleventh record (12 items), and refresh returns to the first page (11
        // items).
        pull(points, false);
        waitFor(count(list, 12));
        pull(points, true);
        waitFor(count(list, 11));
        // This amount is larger than the 32-bit int maximum, and it still gets the over-limit
        // toast.
        exchange(points, "99999999999");
        waitForToast("兑换积分不能超过可用积分");
        ShopServer.stop();
        // With the server down, a valid amount fails on the network, and its loading dialog must
        // close.
        exchange(points, "1");
        waitForToast("网络连接失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ShadowToast.reset();
        // A new screen's first load fails the same way and also closes its dialog.
        start(MyJifenActivity.class);
        waitForToast("网络连接失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pointsExchangeChecksAmount() throws Exception {
        loginDemo();
        MyJifenActivity points = start(MyJifenActivity.class);
        ListView list = list(points, R.id.lv_pull_lv);
        waitFor(count(list, 2));
        // The empty input, and 1001 (one above the score of 1000), are both rejected with nothing
        // changed: the score and the single record stay as they were.
        exchange(points, "");
        waitForToast("兑换积分不能为空");
        exchange(points, "1001");
        waitForToast("兑换积分不能超过可用积分");
        assertEquals(1000, ShopServer.store().user("1").score);
        assertEquals(1, ShopServer.store().jifen.size());
    }
}
