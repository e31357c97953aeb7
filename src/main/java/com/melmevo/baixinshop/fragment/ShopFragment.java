/*
 * Shows a shop tab: a left list of top-level categories, a centre list of goods, and two drop-down
 * popups, one for brands and one for sort order. The first request fetches the whole catalogue;
 * parseJson turns it into the category menu and per-category lists, and message 202 builds the
 * screen on the main thread. Every later choice (category, brand, sort, refresh, load more) goes
 * through getPaiXuData, whose reply parseJsonFenLei turns into one page and a brand list, and
 * message 203 adds that page to the shown list. The current filters live in fenLei1, fenLei2 and
 * fenLei3 and the page number in pager, so that refresh and load more can repeat the last query.
 */
package com.melmevo.baixinshop.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melmevo.baixinshop.MainActivity;
import com.melmevo.baixinshop.R;
import com.melmevo.baixinshop.activity.CommodityDetailsActivity;
import com.melmevo.baixinshop.activity.SearchActivity;
import com.melmevo.baixinshop.activity.login.LoginActivity;
import com.melmevo.baixinshop.adapter.ShopCenterAdapter;
import com.melmevo.baixinshop.adapter.ShopMenuAdapter;
import com.melmevo.baixinshop.bean.ShopListBean;
import com.melmevo.baixinshop.myview.meit.SecondClassAdapter;
import com.melmevo.baixinshop.myview.meit.SecondClassItem;
import com.melmevo.baixinshop.utils.BaseData;
import com.melmevo.baixinshop.utils.BaseUrl;
import com.melmevo.baixinshop.utils.PostNetUtilOkhttp3;
import com.melmevo.baixinshop.utils.SPUtil;
import com.melmevo.baixinshop.utils.ToastUtil;
import com.google.gson.Gson;
import com.xw.repo.refresh.PullListView;
import com.xw.repo.refresh.PullToRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopFragment extends Fragment implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
    /**
     * Goods from the full catalogue split by category_id1. parseJson fills them and keeps each
     * under its numeric key in listMap.
     */
    private List<ShopListBean.DataBean.ListBean> huangJinListBeanList;
    private List<ShopListBean.DataBean.ListBean> dianNaoListBeanList;
    private List<ShopListBean.DataBean.ListBean> shouJiListBeanList;
    private List<ShopListBean.DataBean.ListBean> jiaDianListBeanList;
    private List<ShopListBean.DataBean.ListBean> zhongBiaoListBeanList;
    private List<ShopListBean.DataBean.ListBean> zhuBaoListBeanList;
    private List<ShopListBean.DataBean.ListBean> chaYeListBeanList;
    private List<ShopListBean.DataBean.ListBean> xieBaoListBeanList;
    private String[] menu;
    private ListView lv_shop_menu;
    private PullListView lv_shop_center;
    private LinearLayout ll_sou_suo;
    private TextView tv_search, tv_all_brand, tv_pai_xu;
    private ImageView iv_go_shop_car, iv_shop_null;
    //二级popup
    private PopupWindow popupWindow, popupWindowRight;
    //二级分类左、右列表
    private List<SecondClassItem> shopMenu;//左边
    /**
     * Brands for the current category. The brand popup's adapter keeps this same instance, so it
     * is refilled in place and never reassigned.
     */
    private List<SecondClassItem> firstListLeft = new ArrayList<SecondClassItem>();
    /**
     * Sort options built in initData with ids 2000 to 2004. showShopCentre maps those ids to sort
     * fields.
     */
    private List<SecondClassItem> firstListRight;
    private ListView leftLV, rightLV;

    //navigation下午的菜单 / 点击事件
    private ShopMenuAdapter menuAdapter;

    //大type
    private String fenLei1 = "0";
    //popup type
    private String fenLei2 = "0";
    /**
     * Sent as category_id on each filtered request. No shown code changes it, so it stays "0".
     */
    private String fenLei3 = "0";


    //数据
    private List<ShopListBean.DataBean.ListBean> allListBeanList;//所有
    private List<ShopListBean.DataBean.ListBean> teJiaListBeanList;//特价
    private List<ShopListBean.DataBean.ListBean> yuQiListBeanList;//预期
    private List<ShopListBean.DataBean.ListBean> pinPaiListBeanList;//品牌精选
    //用来存放不同的商品类别
    private Map<Integer, List<ShopListBean.DataBean.ListBean>> listMap;
    /**
     * Integer form of yi_ji_fen_id, the id of the category last tapped in the left menu.
     */
    private int menuID;
    private String yi_ji_fen_id;

    //下拉刷新
    private PullToRefreshLayout pullToRefreshLayout;

    private int mListViewFirstItem = 0;
    private int mScreenY = 0;
    private boolean mIsScrollToUp = false;
    /**
     * True only while a fling is in progress, so the search bar is hidden or shown by flings and
     * not by dragging.
     */
    private boolean scrollFlag = false;  // 标记是否滑动 //跟滑动隐藏布局有关系
    /**
     * First visible row when the search bar was last toggled. onScroll compares against it to tell
     * the scroll direction.
     */
    private int lastVisibleItemPosition = 0;// 标记上次滑动位置
    /**
     * Loading dialog created in onCreateView. It is closed when the catalogue arrives or when its
     * request fails.
     */
    private ProgressDialog dialog;
    //中间数据
    private List<ShopListBean.DataBean.ListBean> paiXuListBeanList = new ArrayList<>();
    //中间数据的容器
    private List<ShopListBean.DataBean.ListBean> paiXuListBeanList2 = new ArrayList<>();

    /**
     * Network callbacks arrive off the main thread; they fill lists (the shown ones through a
     * posted task) and send 202 or 203 here, so every view update runs on the thread that created
     * this handler.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // A reply that arrives after the user has left the tab has no screen to fill.
            if (getContext() == null) {
                return;
            }
            switch (msg.what) {
                case 202:
                    initData();
                    break;
                case 203:
                    initPaiXuData();
                    break;
            }
        }
    };


    private int item = -1;
    /**
     * Adapter over paiXuListBeanList2. The full-catalogue adapter that initData binds is a local
     * with the same name, which this field never refers to.
     */
    private ShopCenterAdapter centerAdapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Shown before the first load and dismissed in initData, so it stays up until the full
        // catalogue has arrived or its request has failed.
        dialog = ProgressDialog.show(getContext(), null, "加载中。。。", true, true);
        //初始显示
        dialog.show();
        View view = inflater.inflate(R.layout.fragment_shop, container, false);
        initView(view);
        // The list view is new, so the next filtered load binds a new adapter to it.
        centerAdapter = null;
        getData();
        return view;
    }

    /**
     * Runs on 202, once the catalogue is parsed. It fills the category menu, starts the filtered
     * load for the preselected category, shows the full catalogue for now, and builds both popups.
     * firstListRight must be filled before initPopupRight binds it.
     */
    private void initData() {
        //实现一二三ＴＡＢ（item点击事件），每个TAB下是不同的数据列表
        OnClickListenerImpl l = new OnClickListenerImpl();
        tv_all_brand.setOnClickListener(l);
        tv_pai_xu.setOnClickListener(l);

        menuAdapter = new ShopMenuAdapter(shopMenu, getContext());
        // A ListView has no child views before an adapter is set, so this call returns nothing
        // useful here.
        lv_shop_menu.getChildAt(0);
        lv_shop_menu.setAdapter(menuAdapter);
        choseFenLei();

        // Filled from the full catalogue. When choseFenLei has started a filtered load, its 203
        // reply later replaces this adapter, because the field centerAdapter is still null.
        ShopCenterAdapter centerAdapter = new ShopCenterAdapter(allListBeanList, getContext());
        lv_shop_center.setAdapter(centerAdapter);
        // The catalogue has been shown, so the loading spinner from onCreateView can go.
        dialog.dismiss();
        //初始化分类菜单
        firstListRight = new ArrayList<>();

        firstListRight.add(new SecondClassItem(2000, "综合排序"));
        firstListRight.add(new SecondClassItem(2001, "售价升序"));
        firstListRight.add(new SecondClassItem(2002, "售价降序"));
        firstListRight.add(new SecondClassItem(2003, "销量升序"));
        firstListRight.add(new SecondClassItem(2004, "销量降序"));

        initPopup();
        initPopupRight();
    }

    /**
     * Selects the menu entry whose id equals BaseData.HOME_TO_SHOP and loads page 0 of that
     * category. If no entry matches, no request is made and the full catalogue stays on screen.
     */
    private void choseFenLei() {
        paiXuListBeanList2.clear();
        int size = shopMenu.size();
        for (int i = 0; i < size; i++) {
            if (shopMenu.get(i).getId() == BaseData.HOME_TO_SHOP) {
                menuAdapter.setSelectedItem(i);
                menuAdapter.notifyDataSetChanged();
                // Stored as after a menu tap, so later loads stay in this category with no brand.
                fenLei1 = shopMenu.get(i).getId() + "";
                fenLei2 = "";
                // An empty fenLei2 sends no brand filter, for example
                // {"category_id1":"5","category_id2":""} for category 5.
                getPaiXuData(0, fenLei3, fenLei1, fenLei2, "", "");
            }
        }
    }


    /**
     * Runs on the network thread. It builds the category menu and the per-category lists, then
     * hands over to the main thread with message 202.
     */
    private void parseJson(String string) {

        // 实例化Gson
        Gson gson = new Gson();
        ShopListBean shopListBean = gson.fromJson(string, ShopListBean.class);

        List<ShopListBean.DataBean.Category1Bean> category1 = shopListBean.getData().getCategory1();
        // Each category id arrives as a string and is parsed to an int, so a non-numeric id throws
        // NumberFormatException and stops the whole parse.
        int size1 = shopListBean.getData().getCategory1().size();
        shopMenu = new ArrayList<>();
        for (int i = 0; i < size1; i++) {
            String s = category1.get(i).getId();
            int id = Integer.parseInt(s);
            String name = category1.get(i).getName();
            shopMenu.add(new SecondClassItem(id, name));
        }
        //创建所有的list集合

        int size = shopListBean.getData().getList().size();
        allListBeanList = new ArrayList<>();
        jiaDianListBeanList = new ArrayList<>();
        zhongBiaoListBeanList = new ArrayList<>();
        teJiaListBeanList = new ArrayList<>();
        yuQiListBeanList = new ArrayList<>();
        huangJinListBeanList = new ArrayList<>();
        zhuBaoListBeanList = new ArrayList<>();
        chaYeListBeanList = new ArrayList<>();
        xieBaoListBeanList = new ArrayList<>();
        dianNaoListBeanList = new ArrayList<>();
        shouJiListBeanList = new ArrayList<>();

        listMap = new HashMap<>();

        // Every item goes into allListBeanList. Only items whose category_id1 matches one of the
        // ten cases below also go into a per-category list.
        for (int i = 0; i < size; i++) {
            ShopListBean.DataBean.ListBean listBean = shopListBean.getData().getList().get(i);
            allListBeanList.add(listBean);
            paiXuListBeanList.add(listBean);
            String category_id1 = listBean.getCategory_id1();
            // Switching on a String throws NullPointerException if category_id1 is null. An item
            // with an unlisted id, such as "3", stays only in the all-goods list.
            switch (category_id1) {
                case "97":
                    jiaDianListBeanList.add(listBean);
                    break;
                case "76":
                    zhongBiaoListBeanList.add(listBean);
                    break;
                case "10":
                    teJiaListBeanList.add(listBean);
                    break;
                case "9":
                    yuQiListBeanList.add(listBean);
                    break;
                case "8":
                    huangJinListBeanList.add(listBean);
                    break;
                case "6":
                    zhuBaoListBeanList.add(listBean);
                    break;
                case "5":
                    chaYeListBeanList.add(listBean);
                    break;
                case "4":
                    xieBaoListBeanList.add(listBean);
                    break;
                case "2":
                    dianNaoListBeanList.add(listBean);
                    break;
                case "1":
                    shouJiListBeanList.add(listBean);
                    break;
            }

        }
        // The keys match the string cases above as ints. For example, an item with category_id1
        // "9" ends up in the list stored under key 9.
        listMap.put(97, jiaDianListBeanList);
        listMap.put(76, zhongBiaoListBeanList);
        listMap.put(10, teJiaListBeanList);
        listMap.put(9, yuQiListBeanList);
        listMap.put(8, huangJinListBeanList);
        listMap.put(6, zhuBaoListBeanList);
        listMap.put(5, chaYeListBeanList);
        listMap.put(4, xieBaoListBeanList);
        listMap.put(2, dianNaoListBeanList);
        listMap.put(1, shouJiListBeanList);

        // Views may only be touched on the main thread, so the build step is sent to the handler
        // rather than called here.
        Message message = new Message();
        message.what = 202;
        handler.sendMessage(message);
    }


    private void initView(View view) {
        lv_shop_menu = (ListView) view.findViewById(R.id.lv_shop_menu);
        // Tapping a category clears the goods shown, resets both tab labels, and requests page 0
        // of that category with no brand and no sort.
        lv_shop_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                paiXuListBeanList2.clear();
                //获取parent的Item内容
                String item = parent.getItemAtPosition(position).toString();
                // The tapped item's toString() is expected to hold a JSON object after its first
                // 15 characters. The object must have an "id" field, or the JSONException below is
                // logged and nothing changes.
                String substring = item.substring(15);
                try {
                    //通过JSONObject解析
                    JSONObject jsonObject = new JSONObject(substring);
                    yi_ji_fen_id = jsonObject.getString("id");
                    menuID = Integer.parseInt(yi_ji_fen_id);
                    // Passes "0" for category_id, the same value fenLei3 holds.
                    getPaiXuData(0, "0", yi_ji_fen_id, "", "", "");
                    List<ShopListBean.DataBean.ListBean> listBeen = listMap.get(menuID);
                    // Stored so that refresh, load more and sort reuse this category and no brand.
                    fenLei1 = yi_ji_fen_id;
                    fenLei2 = "";
                    tv_all_brand.setText("全部品牌");
                    tv_pai_xu.setText("排序");

                    menuAdapter.setSelectedItem(position);
                    menuAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        lv_shop_center = (PullListView) view.findViewById(R.id.lv_shop_center);
        // 设置ListView的条目点击事件
        lv_shop_center.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            private String goodId;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), CommodityDetailsActivity.class);
                // Reads the item the shown adapter holds (the first catalogue or paiXuListBeanList2).
                goodId = ((ShopListBean.DataBean.ListBean) parent.getItemAtPosition(position)).getId();
                intent.putExtra("goodID", goodId);
                // The details screen's answer is matched by its result code in onActivityResult,
                // not by this request code.
                startActivityForResult(intent, 306);
            }
        });

        ll_sou_suo = (LinearLayout) view.findViewById(R.id.ll_sou_suo);
        // Hides the search bar when a fling moves the list down and shows it again when a fling
        // moves it up. For example, a fling from row 3 to row 5 hides the bar, and a later fling
        // back to row 4 shows it.
        lv_shop_center.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_TOUCH_SCROLL:
                        scrollFlag = false;

                        break;
                    case SCROLL_STATE_FLING:
                        scrollFlag = true;
                        break;
                    case SCROLL_STATE_IDLE:
                        scrollFlag = false;
                        // 判断滚动到底部
                        if (lv_shop_center.getLastVisiblePosition() == (lv_shop_center.getCount() - 1)) {
                        }
                        // 判断滚动到顶部

                        if (lv_shop_center.getFirstVisiblePosition() == 0) {

                        }
                        break;


                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 隐藏或显示动画
                if (scrollFlag) {
                    if (firstVisibleItem > lastVisibleItemPosition) {

                        ll_sou_suo.setVisibility(View.GONE);
                        lastVisibleItemPosition = firstVisibleItem;
                    } else if (firstVisibleItem < lastVisibleItemPosition) {

                        ll_sou_suo.setVisibility(View.VISIBLE);
                        lastVisibleItemPosition = firstVisibleItem;
                    } else {

                    }
                }
            }

        });

        tv_search = (TextView) view.findViewById(R.id.tv_search);
        tv_search.setOnClickListener(this);
        iv_go_shop_car = (ImageView) view.findViewById(R.id.iv_go_shop_car);
        iv_go_shop_car.setOnClickListener(this);
        tv_all_brand = (TextView) view.findViewById(R.id.tv_all_brand);
        tv_pai_xu = (TextView) view.findViewById(R.id.tv_pai_xu);
        iv_shop_null = (ImageView) view.findViewById(R.id.iv_shop_null);
        iv_shop_null.setOnClickListener(this);

        //pull goodLayout
        pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.pullToRefreshLayout);
        // onRefresh and onLoadMore below receive the pull gestures from this layout.
        pullToRefreshLayout.setOnRefreshListener(this);
    }


    @Override
    public void onClick(View view) {
        // The host must be MainActivity, or this cast throws ClassCastException. A transaction is
        // begun on every click but only committed in the cart case.
        MainActivity mainActivity = (MainActivity) getActivity();
        FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (view.getId()) {
            case R.id.tv_search:
                Intent intent = new Intent(getContext(), SearchActivity.class);
                startActivityForResult(intent, 100);
                break;
            case R.id.iv_go_shop_car:
                //登陆状态判断

                if (SPUtil.getParam(getContext(), SPUtil.USER_ID, "").equals("")) {
                    final AlertDialog dialog2 = new AlertDialog.Builder(getContext())
                            .setTitle("提示").setMessage("您还没有登录，是否要登录？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Intent intentToLogin = new Intent(getContext(), LoginActivity.class);
                                    startActivity(intentToLogin);
                                    // Finishes the host activity after starting the login screen.
                                    getActivity().finish();
                                    dialogInterface.dismiss();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).create();
                    dialog2.show();

                } else {
                    // The cart fragment is kept on MainActivity and created only the first time,
                    // so later visits reuse the same instance.
                    if (mainActivity.shopCartFragment == null) {
                        mainActivity.shopCartFragment = new ShopCartFragment();
                    }
                    transaction.replace(R.id.fl_main_fragment, mainActivity.shopCartFragment);
                    transaction.commit();
                    // Passes 2 to MainActivity.checkFragment after the cart is swapped in.
                    mainActivity.checkFragment(2);
                }
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MainActivity mainActivity = (MainActivity) getActivity();
        FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Matches on the result code, not the request code, so a 305 result from either the
        // details or the search screen opens the cart.
        switch (resultCode) {
            case 305:
                if (SPUtil.getParam(getContext(), SPUtil.USER_ID, "").equals("")) {
                    ToastUtil.showTextToast(getContext(), "请先登陆");
                } else {
                    if (mainActivity.shopCartFragment == null) {
                        mainActivity.shopCartFragment = new ShopCartFragment();
                    }
                    transaction.replace(R.id.fl_main_fragment, mainActivity.shopCartFragment);
                    transaction.commit();
                    mainActivity.checkFragment(2);

                }
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void getData() {
        // An empty body asks for the default list. A failure closes the loading dialog and says
        // so; showing the tab again asks once more.
        PostNetUtilOkhttp3.post(BaseUrl.SHOP_LIST_URL, "", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                dialog.dismiss();
                if (getActivity() != null) ToastUtil.showToastInThread(getActivity(), "网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body on OkHttp's thread. parseJson therefore runs off the main
                // thread and must not touch views.
                String s = response.body().string();
                parseJson(s);
            }
        });
    }

    /**
     * Every filtered, sorted or paged load goes through here. The reply replaces paiXuListBeanList
     * and firstListLeft and is appended to the shown list by initPaiXuData.
     */
    public void getPaiXuData(int page, String category_id, String category_id1, String category_id2, String sort, String desc) {
        // Every load other than load more asks for page 0 or 1, so load more starts again from 1.
        pager = Math.max(page, 1);
        // Every value is sent as a JSON string. For example, (0, "0", "5", "", "goods_price", "1")
        // gives {"page":"0","category_id":"0","category_id1":"5",
        // "category_id2":"","sort":"goods_price","desc":"1"}.
        String s = "{\"page\":\"" + page + "\",\"category_id\":\"" + category_id + "\",\"category_id1\":\"" + category_id1 + "\", \"category_id2\":\"" + category_id2 + "\",\"sort\":\"" + sort + "\",\"desc\":\"" + desc + "\"}";
        PostNetUtilOkhttp3.post(BaseUrl.SHOP_LIST_URL, s, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Unlike getData's failure path, this one has no dialog to close and only shows a
                // toast.
                if (getActivity() != null) ToastUtil.showToastInThread(getActivity(), "网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                parseJsonFenLei(string);
            }
        });
    }

    /**
     * Replaces the current page and the brand list with this response, then signals 203. Runs on
     * the network thread; the lists themselves are refilled on the main thread, which reads them.
     */
    private void parseJsonFenLei(String string) {
        Gson gson = new Gson();
        ShopListBean shopListBean = gson.fromJson(string, ShopListBean.class);

        // Items of the requested page. They are copied into paiXuListBeanList on the main thread.
        final List<ShopListBean.DataBean.ListBean> list = shopListBean.getData().getList();
        //popup 数据
        final List<ShopListBean.DataBean.Category2Bean> category2 = shopListBean.getData().getCategory2();
        // Posted before the 203 below, so it runs first.
        handler.post(new Runnable() {
            @Override
            public void run() {
                int size = list.size();
                //中间列表数据
                paiXuListBeanList.clear();
                for (int i = 0; i < size; i++) {
                    paiXuListBeanList.add(list.get(i));
                }
                int size1 = category2.size();
                firstListLeft.clear();
                if (size1 != 0) {
                    for (int i = 0; i < size1; i++) {
                        // Brand ids are parsed to int, as SecondClassItem takes an int id. A
                        // non-numeric id throws inside this posted task on the main thread.
                        firstListLeft.add(new SecondClassItem(Integer.parseInt(category2.get(i).getId()), category2.get(i).getName()));
                    }
                }
                // The brand popup may be open; its list must show the new brands.
                if (leftLV != null) {
                    ((SecondClassAdapter) leftLV.getAdapter()).notifyDataSetChanged();
                }
            }
        });
        Message message = new Message();
        message.what = 203;
        handler.sendMessage(message);
    }

    /**
     * Runs on 203 after each filtered reply. It appends the page to the shown list and switches
     * between the list and the empty-state image.
     */
    private void initPaiXuData() {
        //实现一二三ＴＡＢ（item点击事件），每个TAB下是不同的数据列表
        OnClickListenerImpl l = new OnClickListenerImpl();
        tv_all_brand.setOnClickListener(l);
        tv_pai_xu.setOnClickListener(l);

        // Appends rather than replaces, so load more pages add up. For example, 10 rows shown plus
        // a 10-item page 2 gives 20. New filters and refresh clear this list before requesting.
        paiXuListBeanList2.addAll(paiXuListBeanList);
        // The empty-state image replaces the list only when no page shows any goods.
        if (paiXuListBeanList2.size() != 0) {
            iv_shop_null.setVisibility(View.GONE);
            lv_shop_center.setVisibility(View.VISIBLE);
        } else {
            iv_shop_null.setVisibility(View.VISIBLE);
            lv_shop_center.setVisibility(View.GONE);
        }
        // Looks only at the page just received, so a load more that returns nothing shows the
        // toast while earlier rows stay visible.
        if (paiXuListBeanList.size() < 1) {
            ToastUtil.showTextToast(getContext(), "没有更多了");
        }

        // The adapter is created once per view and then only notified, since it holds
        // paiXuListBeanList2 itself.
        if (centerAdapter == null) {
            centerAdapter = new ShopCenterAdapter(paiXuListBeanList2, getContext());
            lv_shop_center.setAdapter(centerAdapter);

        } else {
            centerAdapter.notifyDataSetChanged();
        }

    }


    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // 下拉刷新操作
        pullToRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 千万别忘了告诉控件刷新完毕了哦！
                pullToRefreshLayout.refreshFinish(true);
                // Both lists are cleared so the refreshed page 1 is not appended to the old rows.
                paiXuListBeanList.clear();
                paiXuListBeanList2.clear();
                // centerAdapter is null until the first filtered load, which this refresh starts.
                if (centerAdapter != null) {
                    centerAdapter.notifyDataSetChanged();
                }
                // Refresh sends no sort, so it lists the current category and brand in the
                // server's default order.
                getPaiXuData(1, fenLei3, fenLei1, fenLei2, "", "");
            }
        }, 1000);

    }

    /**
     * Incremented on each load more; refresh and each filter change set it back to 1 in
     * getPaiXuData.
     */
    private int pager = 1;

    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        // 加载操作
        pullToRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 千万别忘了告诉控件加载完毕了哦！
                pullToRefreshLayout.loadMoreFinish(true);
                // pager is 1 after any refresh or filter change, so the first load more asks for
                // page 2, the next for page 3.
                pager++;
                getPaiXuData(pager, fenLei3, fenLei1, fenLei2, "", "");
            }
        }, 1000);
    }

    /**
     * 初始化左侧数据
     */
    private void initPopup() {
        //初始化分类菜单
        //获取弹层整个view
        popupWindow = new PopupWindow(getContext());
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.popup_layout_right, null);
        //左右两侧的lv
        leftLV = (ListView) view.findViewById(R.id.pop_listview_right);
        //popupWindow添加整个view
        popupWindow.setContentView(view);
        //弹层背景
        popupWindow.setBackgroundDrawable(new PaintDrawable());
        // 使其聚集获取点击事件
        popupWindow.setFocusable(true);

        // The popup spans the full width and is as tall as its list.
        popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // 设置监听
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 左侧list回顶

                leftLV.setSelection(0);

            }
        });

        //设置数据
        SecondClassAdapter secondClassAdapter = new SecondClassAdapter(getContext(), firstListLeft);
        leftLV.setAdapter(secondClassAdapter);
        //弹层list中的点击事件
        leftLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                popupWindow.dismiss();
                // 根据不同位置，处理不同的事
                int firstId = firstListLeft.get(position).getId();
                String firstName = firstListLeft.get(position).getName();
                // Stored so that later sort, refresh and load more requests keep this brand.
                fenLei2 = firstId + "";
                // The brand id reaches showShopCentre's default branch unless it is 2000 to 2004,
                // which that method reads as sort options.
                handleResult(firstId, firstName);
            }
        });
    }

    /**
     * Builds the sort popup the same way as the brand popup, but over the fixed firstListRight
     * list.
     */
    private void initPopupRight() {
        //初始化分类菜单
        //获取弹层整个view
        popupWindowRight = new PopupWindow(getContext());
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.popup_layout_right, null);
        //左右两侧的lv
        rightLV = (ListView) view.findViewById(R.id.pop_listview_right);
        //popupWindow添加整个view
        popupWindowRight.setContentView(view);
        //弹层背景
        popupWindowRight.setBackgroundDrawable(new PaintDrawable());
        // 使其聚集获取点击事件
        popupWindowRight.setFocusable(true);

        popupWindowRight.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindowRight.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // 设置监听
        popupWindowRight.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // list回顶

                rightLV.setSelection(0);

            }
        });

        //设置数据
        SecondClassAdapter secondClassAdapter = new SecondClassAdapter(getContext(), firstListRight);
        rightLV.setAdapter(secondClassAdapter);
        //弹层right中的点击事件
        rightLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                popupWindowRight.dismiss();
                // 根据不同位置，处理不同的事
                int firstId = firstListRight.get(position).getId();

                String firstName = firstListRight.get(position).getName();
                // The chosen option's id (2000 to 2004) picks the sort field and direction in
                // showShopCentre.
                handleResultRight(firstId, firstName);
            }
        });
    }

    /**
     * Toggles the brand popup below the tapped tab label. A second tap while it shows closes it.
     */
    private void tab1OnClick(View v) {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            //点击出现弹层
            popupWindow.showAsDropDown(v);

            // -1 asks PopupWindow for the platform's default animation.
            popupWindow.setAnimationStyle(-1);

        }
    }

    /**
     * Toggles the sort popup below the sort label in the same way.
     */
    private void tab1OnClickRight(View v) {
        if (popupWindowRight.isShowing()) {
            popupWindowRight.dismiss();
        } else {
            //点击出现弹层
            popupWindowRight.showAsDropDown(v);

            popupWindowRight.setAnimationStyle(-1);

        }
    }

    private void handleResult(int firstId, String firstName) {
        String string = "first id:" + firstId;
        // Clears the shown rows and loads page 0 for this brand in the current category.
        showShopCentre(firstId);
        //当二级列表点击完毕，从一级列表得到该二级列表对应的类别显示
        tv_all_brand.setText(firstName);

    }

    private void handleResultRight(int firstId, String firstName) {
        // Reloads page 0 with the chosen sort while keeping the current category and brand in
        // fenLei1 and fenLei2.
        showShopCentre(firstId);
        //当二级列表点击完毕，从一级列表得到该二级列表对应的类别显示
        tv_pai_xu.setText(firstName);
    }

    /**
     * Clears the shown rows, then maps sort ids to a sort field and a desc flag ("0" ascending,
     * "1" descending). For example, 2002 sends sort "goods_price" and desc "1". Any other id is
     * sent as category_id2 with no sort.
     */
    private void showShopCentre(int i) {

        paiXuListBeanList2.clear();
        switch (i) {
            case 2000:
                getPaiXuData(0, fenLei3, fenLei1, fenLei2, "", "");
                break;
            case 2001:
                getPaiXuData(0, fenLei3, fenLei1, fenLei2, "goods_price", "0");
                break;
            case 2002:
                getPaiXuData(0, fenLei3, fenLei1, fenLei2, "goods_price", "1");
                break;
            case 2003:
                getPaiXuData(0, fenLei3, fenLei1, fenLei2, "goods_salenum", "0");
                break;
            case 2004:
                getPaiXuData(0, fenLei3, fenLei1, fenLei2, "goods_salenum", "1");
                break;
            default:
                getPaiXuData(0, fenLei3, fenLei1, i + "", "", "");
                break;

        }
    }


    /**
     * Routes taps on the brand and sort tab labels to their popups. It is attached in initData and
     * again after each filtered reply.
     */
    class OnClickListenerImpl implements View.OnClickListener {


        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_all_brand:
                    tab1OnClick(view);
                    break;
                case R.id.tv_pai_xu:
                    tab1OnClickRight(view);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops a pending 202 so a stopped fragment does not rebuild its menu and popups. A 203
        // may still arrive, and handleMessage checks getContext() for that case.
        handler.removeMessages(202);
    }
}
