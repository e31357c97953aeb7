/*
 * Stand-in for the shop's server: its state (loaded from seed.json) and its rules. ShopServer
 * turns each request into a call of this class.
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The shop's state and rules. Every list is public so that tests can check what the server holds.
 */
public class Store {

    static final String IMG = "http://127.0.0.1:" + ShopServer.PORT + "/images/";
    /** Credit document types and their names, in the order the app lists them. */
    static final String[][] DOCS = {{"shenfenzheng", "身份证"}, {"hukouben", "户口本"}, {"jiehunzheng", "结婚证"},
            {"fangchanzheng", "房产证"}, {"xingchezheng", "行车证"}, {"gongzuozhengming", "工作证明"}};
    static final int PAGE = 10;

    public static class Category {
        public String id, name, thumb;
        /** A section of the home page, which draws six goods slots and the title art of eight categories. */
        public boolean home;
    }

    public static class Brand {
        public String id, category_id, name;
    }

    public static class Goods {
        public String id, category_id1, category_id2, goods_name, goods_price, goods_market_price,
                goods_salenum, goods_score, evaluation_count, goods_image;
        public List<String> slide_img = new ArrayList<>();
    }

    /** A cloud-purchase item: goods_price is the number of shares, goods_done the shares taken. */
    public static class YunGou {
        public String id, goods_name, goods_image, goods_price, goods_done;
        public List<String> detail_img = new ArrayList<>(), slide_img = new ArrayList<>();
    }

    public static class User {
        public String id, mobile, password, cash_pwd, user_name, true_name, avatar, group_id,
                recommend_id, baixin_score;
        public BigDecimal amount, credit, credit_used, consume_credit, cash_credit;
        public int score;
        /** Document type to status: "0" none, "1" verified, "2" uploaded and waiting. */
        public Map<String, String> docs = new HashMap<>();
        public boolean fundApplied;
    }

    /** A record that belongs to one user. */
    public static class Owned {
        public String user_id;
    }

    public static class Address extends Owned {
        public int id;
        public String user_name, mobile, province, city, area, address, postcode, isdefault;
    }

    public static class CartItem extends Owned {
        public String goods_id;
        public int goods_num;
    }

    public static class Line {
        public String goods_id;
        public int goods_num;
        public String goods_price;
    }

    public static class Order extends Owned {
        public String order_no, status, add_time, express = "", express_sn = "";
        public List<Line> lines = new ArrayList<>();
        public BigDecimal price;
        public Address address;
    }

    public static class FenRun extends Owned {
        public String money, source, add_time;
    }

    public static class JiFen extends Owned {
        public String back_no, add_time;
        public int total_score;
    }

    public static class TiXian extends Owned {
        public String status, add_time;
        public BigDecimal money;
    }

    public List<Category> categories = new ArrayList<>();
    public List<Brand> brands = new ArrayList<>();
    public List<Goods> goods = new ArrayList<>();
    public List<YunGou> yungou = new ArrayList<>();
    public List<User> users = new ArrayList<>();
    public List<Address> addresses = new ArrayList<>();
    public List<CartItem> cart = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public List<FenRun> fenrun = new ArrayList<>();
    public List<JiFen> jifen = new ArrayList<>();
    public List<TiXian> tixian = new ArrayList<>();
    /** "mobile/type" to the latest SMS code. */
    public Map<String, String> codes = new HashMap<>();
    /** "user_id/type" to the uploaded document. */
    public Map<String, byte[]> files = new HashMap<>();
    private transient int seq;
    private transient Random random = new Random();

    /** Loads a fresh store from seed.json on the class path. */
    public static Store load() {
        return new Gson().fromJson(new InputStreamReader(Store.class.getResourceAsStream("/seed.json"),
                StandardCharsets.UTF_8), Store.class);
    }

    /** Runs the endpoint api/{name}; null when there is no such endpoint. */
    public synchronized Map<String, Object> call(String name, JsonObject b) {
        switch (name) {
            case "login": return login(b);
            case "register": return register(b);
            case "verify_code": return verifyCode(b);
            case "amend_pwd_for_verify": return resetPwd(b);
            case "amend_login_pwd": return amendLoginPwd(b);
            case "amend_pay_pwd": return amendPayPwd(b);
            case "user": return userInfo(b);
            case "home": return home();
            case "shop_list": return shopList(b);
            case "sou_suo": return search(b);
            case "good_details": return goodDetails(b);
            case "add_to_shop_car": return addToCart(b);
            case "shop_car": return cartList(b);
            case "amend_shop_car": return amendCart(b);
            case "delete_good": return deleteCart(b);
            case "address": return addressList(b);
            case "add_address": return addAddress(b);
            case "delete_address": return deleteAddress(b);
            case "set_default": return setDefault(b);
            case "chuangjiandingdan": return createOrder(b);
            case "eduzhifu": return creditPay(b);
            case "dingdanxingqing": return orderDetail(b);
            case "my_li_shi_dingdan": return orderList(b);
            case "my_clent": return clients(b);
            case "my_fen_run": return profits(b);
            case "my_yun_gou_list": return yunGouList(b);
            case "yun_gou_comm": return yunGouDetail(b);
            case "jifenfanxian": return pointRecords(b);
            case "jifenfanxian_xiangqing": return pointItems(b);
            case "duihuanjifen": return exchangePoints(b);
            case "shenqingtixian": return withdraw(b);
            case "tixianjilu": return withdrawals(b);
            case "renzhengzhuangtai": return docStatus(b);
            case "shenqingzhuyejin": return applyFund(b);
            default: return null;
        }
    }

    // ---- users ----

    Map<String, Object> login(JsonObject b) {
        User u = byMobile(s(b, "mobile"));
        if (u == null) return err("该手机号未注册");
        if (!u.password.equals(s(b, "password"))) return err("密码错误");
        return ok("登录成功", "data", profile(u));
    }

    Map<String, Object> register(JsonObject b) {
        String mobile = s(b, "mobile"), rm = s(b, "recommend_mobile");
        if (!mobile.matches("\\d{11}")) return err("请输入正确的手机号");
        if (byMobile(mobile) != null) return err("该手机号已注册");
        if (s(b, "password").isEmpty()) return err("请输入密码");
        if (!s(b, "code").equals(codes.get(mobile + "/register"))) return err("验证码错误");
        User rec = byMobile(rm);
        if (!rm.isEmpty() && rec == null) return err("推荐人不存在");
        User u = new User();
        u.id = String.valueOf(Integer.parseInt(users.get(users.size() - 1).id) + 1);
        u.mobile = mobile;
        u.password = s(b, "password");
        u.cash_pwd = "";
        u.user_name = s(b, "user_name");
        u.true_name = "";
        u.avatar = "images/avatar.png";
        u.group_id = "102";
        u.recommend_id = rec == null ? "" : rec.id;
        u.baixin_score = "0";
        u.amount = u.credit = u.credit_used = u.consume_credit = u.cash_credit = new BigDecimal("0.00");
        users.add(u);
        return ok("注册成功");
    }

    /** Stands in for the SMS gateway: the code is kept and printed. */
    Map<String, Object> verifyCode(JsonObject b) {
        String mobile = s(b, "mobile");
        if (!mobile.matches("\\d{11}")) return err("请输入正确的手机号");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile + "/" + s(b, "type"), code);
        System.out.println("[shop server] SMS code for " + mobile + " (" + s(b, "type") + "): " + code);
        return ok("验证码已发送");
    }

    Map<String, Object> resetPwd(JsonObject b) {
        User u = byMobile(s(b, "mobile"));
        String pwd = s(b, "password");
        if (u == null) return err("该手机号未注册");
        if (!s(b, "code").equals(codes.get(u.mobile + "/findpwd"))) return err("验证码错误");
        if (pwd.isEmpty()) return err("请输入新密码");
        if (s(b, "findtype").equals("cash")) {
            u.cash_pwd = pwd;
            return ok("交易密码修改成功");
        }
        u.password = pwd;
        return ok("登录密码修改成功，请重新登录");
    }

    Map<String, Object> amendLoginPwd(JsonObject b) {
        User u = user(s(b, "user_id"));
        if (u == null) return err("用户不存在");
        if (!u.password.equals(s(b, "old_pwd"))) return err("原密码错误");
        if (s(b, "new_pwd").isEmpty()) return err("请输入新密码");
        u.password = s(b, "new_pwd");
        return ok("修改成功");
    }

    Map<String, Object> amendPayPwd(JsonObject b) {
        User u = user(s(b, "user_id"));
        if (u == null) return err("用户不存在");
        if (!u.password.equals(s(b, "login_pwd"))) return err("登录密码错误");
        if (!u.cash_pwd.equals(s(b, "cash_pwd_old"))) return err("原交易密码错误");
        if (s(b, "cash_pwd_new").isEmpty()) return err("请输入新交易密码");
        u.cash_pwd = s(b, "cash_pwd_new");
        return ok("交易密码修改成功");
    }

    Map<String, Object> userInfo(JsonObject b) {
        User u = user(s(b, "user_id"));
        return u == null ? err("用户不存在") : ok("获取成功", "data", profile(u));
    }

    Map<String, Object> profile(User u) {
        User rec = user(u.recommend_id);
        return m("id", u.id, "mobile", u.mobile, "avatar", u.avatar, "amount", u.amount.toPlainString(),
                "credit", u.credit.toPlainString(), "credit_used", u.credit_used.toPlainString(),
                "group_id", u.group_id, "user_name", u.user_name,
                "recommend_name", rec == null ? "" : rec.user_name, "recommend_mobile", rec == null ? "" : rec.mobile,
                "true_name", u.true_name, "consume_credit", u.consume_credit.toPlainString(),
                "cash_credit", u.cash_credit.toPlainString(), "baixin_score", u.baixin_score);
    }

    // ---- goods ----

    Map<String, Object> home() {
        List<Object> rows = new ArrayList<>();
        for (Category c : categories) {
            if (!c.home) continue;
            List<Object> sub = new ArrayList<>();
            for (Goods g : goods) {
                if (g.category_id1.equals(c.id) && sub.size() < 6) {
                    sub.add(m("id", g.id, "goods_name", g.goods_name, "goods_image", IMG + g.goods_image,
                            "goods_price", g.goods_price));
                }
            }
            rows.add(m("id", Integer.parseInt(c.id), "ad", m("thumb", IMG + c.thumb), "sub_list", sub));
        }
        return ok("获取成功", "data", m("goods_list", rows));
    }

    /** An empty body gives every goods item; otherwise filter, sort and page. */
    Map<String, Object> shopList(JsonObject b) {
        List<Object> cats = new ArrayList<>(), brandList = new ArrayList<>(), list = new ArrayList<>();
        if (b.size() == 0) {
            for (Category c : categories) cats.add(m("id", c.id, "name", c.name));
            for (Goods g : goods) list.add(goodsItem(g));
            return ok("获取成功", "data", m("category1", cats, "category2", brandList, "list", list));
        }
        String c1 = s(b, "category_id1"), c2 = s(b, "category_id2");
        final String sort = s(b, "sort");
        final boolean desc = s(b, "desc").equals("1");
        for (Brand br : brands) {
            if (all(c1) || br.category_id.equals(c1)) brandList.add(m("id", br.id, "name", br.name));
        }
        List<Goods> found = new ArrayList<>();
        for (Goods g : goods) {
            if ((all(c1) || g.category_id1.equals(c1)) && (all(c2) || g.category_id2.equals(c2))) found.add(g);
        }
        if (sort.equals("goods_price") || sort.equals("goods_salenum")) {
            Collections.sort(found, new Comparator<Goods>() {
                @Override
                public int compare(Goods x, Goods y) {
                    int c = sort.equals("goods_price")
                            ? new BigDecimal(x.goods_price).compareTo(new BigDecimal(y.goods_price))
                            : Integer.compare(Integer.parseInt(x.goods_salenum), Integer.parseInt(y.goods_salenum));
                    return desc ? -c : c;
                }
            });
        }
        for (Goods g : page(found, s(b, "page"))) list.add(goodsItem(g));
        return ok("获取成功", "data", m("category2", brandList, "list", list));
    }

    Map<String, Object> search(JsonObject b) {
        List<Goods> found = new ArrayList<>();
        for (Goods g : goods) {
            if (g.goods_name.contains(s(b, "key"))) found.add(g);
        }
        List<Object> list = new ArrayList<>();
        for (Goods g : page(found, s(b, "page"))) list.add(goodsItem(g));
        return ok("获取成功", "data", list);
    }

    Map<String, Object> goodsItem(Goods g) {
        return m("id", g.id, "category_id1", g.category_id1, "category_id2", g.category_id2,
                "goods_name", g.goods_name, "goods_image", IMG + g.goods_image, "goods_price", g.goods_price,
                "goods_market_price", g.goods_market_price, "goods_salenum", g.goods_salenum,
                "evaluation_count", g.evaluation_count);
    }

    Map<String, Object> goodDetails(JsonObject b) {
        Goods g = goods(s(b, "id"));
        if (g == null) return err("商品不存在");
        return ok("获取成功", "data", m("id", g.id, "goods_name", g.goods_name, "goods_image", IMG + g.goods_image,
                "goods_market_price", g.goods_market_price, "goods_price", g.goods_price,
                "goods_salenum", g.goods_salenum, "goods_score", g.goods_score, "slide_img", urls(g.slide_img, IMG)));
    }

    // ---- cart ----

    Map<String, Object> addToCart(JsonObject b) {
        String uid = s(b, "user_id"), gid = s(b, "goods_id");
        if (user(uid) == null) return err("请先登录");
        if (goods(gid) == null) return err("商品不存在");
        CartItem c = cartItem(uid, gid);
        if (c == null) {
            c = new CartItem();
            c.user_id = uid;
            c.goods_id = gid;
            cart.add(c);
        }
        c.goods_num += Integer.parseInt(s(b, "goods_num"));
        return ok("加入购物车成功");
    }

    Map<String, Object> cartList(JsonObject b) {
        List<Object> list = new ArrayList<>();
        for (CartItem c : cart) {
            if (!c.user_id.equals(s(b, "user_id"))) continue;
            Goods g = goods(c.goods_id);
            list.add(m("goods_id", g.id, "goods_name", g.goods_name, "goods_image", IMG + g.goods_image,
                    "goods_price", new BigDecimal(g.goods_price), "goods_num", c.goods_num));
        }
        return ok("获取成功", "data", list);
    }

    Map<String, Object> amendCart(JsonObject b) {
        CartItem c = cartItem(s(b, "user_id"), s(b, "goods_id"));
        if (c == null) return err("购物车中没有该商品");
        c.goods_num = Integer.parseInt(s(b, "goods_num"));
        return ok("修改成功");
    }

    Map<String, Object> deleteCart(JsonObject b) {
        for (String gid : s(b, "goods_id").split(",")) cart.remove(cartItem(s(b, "user_id"), gid));
        return ok("删除成功");
    }

    // ---- addresses ----

    Map<String, Object> addressList(JsonObject b) {
        List<Object> list = new ArrayList<>();
        for (Address a : addresses) {
            if (a.user_id.equals(s(b, "user_id"))) list.add(address(a));
        }
        return ok("获取成功", "data", list);
    }

    Map<String, Object> address(Address a) {
        return m("id", String.valueOf(a.id), "user_name", a.user_name, "mobile", a.mobile, "province", a.province,
                "city", a.city, "area", a.area, "address", a.address, "postcode", a.postcode, "isdefault", a.isdefault);
    }

    /** A default address clears the others; a user's first address is always the default. */
    Map<String, Object> addAddress(JsonObject b) {
        String uid = s(b, "user_id");
        if (user(uid) == null) return err("用户不存在");
        Address a = new Address();
        a.id = addresses.isEmpty() ? 1 : addresses.get(addresses.size() - 1).id + 1;
        a.user_id = uid;
        a.user_name = s(b, "user_name");
        a.mobile = s(b, "mobile");
        a.province = s(b, "province");
        a.city = s(b, "city");
        a.area = s(b, "area");
        a.address = s(b, "address");
        a.postcode = s(b, "postcode");
        a.isdefault = "0";
        boolean first = true;
        for (Address o : addresses) first &= !o.user_id.equals(uid);
        addresses.add(a);
        if (first || s(b, "isdefault").equals("1")) makeDefault(a);
        return ok("操作成功");
    }

    Map<String, Object> deleteAddress(JsonObject b) {
        Address a = address(s(b, "user_id"), s(b, "address_id"));
        if (a == null) return err("地址不存在");
        addresses.remove(a);
        return ok("删除成功");
    }

    Map<String, Object> setDefault(JsonObject b) {
        Address a = address(s(b, "user_id"), s(b, "address_id"));
        if (a == null) return err("地址不存在");
        makeDefault(a);
        return ok("设置成功");
    }

    void makeDefault(Address a) {
        for (Address o : addresses) {
            if (o.user_id.equals(a.user_id)) o.isdefault = o == a ? "1" : "0";
        }
    }

    // ---- orders ----

    /** goods_info is "id-num-price|id-num-price"; the order waits for payment (status "0"). */
    Map<String, Object> createOrder(JsonObject b) {
        String uid = s(b, "user_id");
        if (user(uid) == null) return err("用户不存在");
        Address a = address(uid, s(b, "addr_id"));
        if (a == null) return err("请选择收货地址");
        Order o = new Order();
        for (String part : s(b, "goods_info").split("\\|")) {
            if (part.isEmpty()) continue;
            String[] f = part.split("-");
            if (goods(f[0]) == null) return err("商品不存在");
            Line l = new Line();
            l.goods_id = f[0];
            l.goods_num = Integer.parseInt(f[1]);
            l.goods_price = f[2];
            o.lines.add(l);
        }
        if (o.lines.isEmpty()) return err("请选择商品");
        o.order_no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++seq);
        o.user_id = uid;
        o.price = new BigDecimal(s(b, "total_price"));
        o.address = a;
        o.status = "0";
        o.add_time = now();
        orders.add(o);
        return ok("订单创建成功", "data", m("order_no", o.order_no));
    }

    /** Pays with the credit line; the paid amount also becomes points. */
    Map<String, Object> creditPay(JsonObject b) {
        User u = user(s(b, "user_id"));
        Order o = order(s(b, "user_id"), s(b, "order_no"));
        if (u == null || o == null) return err("订单不存在");
        if (!o.status.equals("0")) return err("订单已支付");
        if (u.credit.subtract(u.credit_used).compareTo(o.price) < 0) return err("可用额度不足");
        u.credit_used = u.credit_used.add(o.price);
        u.score += o.price.intValue();
        o.status = "1";
        return ok("支付成功");
    }

    Map<String, Object> orderList(JsonObject b) {
        List<Object> list = new ArrayList<>();
        for (Order o : page(newest(orders, s(b, "uid")), s(b, "page"))) {
            list.add(m("order_no", o.order_no, "price", o.price.toPlainString(), "status", o.status,
                    "add_time", o.add_time));
        }
        return ok("获取成功", "data", list);
    }

    /** Top-level keys: order, address, goods_list (no data wrapper). */
    Map<String, Object> orderDetail(JsonObject b) {
        Order o = order(s(b, "user_id"), s(b, "order_no"));
        if (o == null) return err("订单不存在");
        List<Object> list = new ArrayList<>();
        for (Line l : o.lines) {
            Goods g = goods(l.goods_id);
            list.add(m("goods_id", g.id, "goods_name", g.goods_name, "goods_image", IMG + g.goods_image,
                    "goods_price", l.goods_price, "goods_num", String.valueOf(l.goods_num)));
        }
        return ok("获取成功", "order", m("order_no", o.order_no, "status", o.status, "price", o.price.toPlainString(),
                "express", o.express, "express_sn", o.express_sn, "add_time", o.add_time),
                "address", address(o.address), "goods_list", list);
    }

    // ---- clients, profit shares ----

    Map<String, Object> clients(JsonObject b) {
        List<User> found = new ArrayList<>();
        for (User u : users) {
            if (u.recommend_id.equals(s(b, "user_id"))) found.add(u);
        }
        List<Object> list = new ArrayList<>();
        for (User u : page(found, s(b, "page"))) {
            int n = 0;
            for (User c : users) n += c.recommend_id.equals(u.id) ? 1 : 0;
            list.add(m("id", u.id, "user_name", u.user_name, "mobile", u.mobile, "customers", String.valueOf(n)));
        }
        User me = user(s(b, "my_id"));
        return ok("获取成功", "data", list, "my", m("group_id", me == null ? "" : me.group_id));
    }

    Map<String, Object> profits(JsonObject b) {
        List<Object> list = new ArrayList<>();
        for (FenRun f : page(newest(fenrun, s(b, "uid")), s(b, "page"))) {
            list.add(m("money", f.money, "source", f.source, "add_time", f.add_time));
        }
        return ok("获取成功", "data", list);
    }

    // ---- cloud purchase ----

    Map<String, Object> yunGouList(JsonObject b) {
        List<Object> list = new ArrayList<>();
        for (YunGou y : page(yungou, s(b, "page"))) {
            list.add(m("id", y.id, "goods_name", y.goods_name, "goods_image", IMG + y.goods_image,
                    "goods_price", y.goods_price, "goods_done", y.goods_done));
        }
        return ok("获取成功", "data", list);
    }

    Map<String, Object> yunGouDetail(JsonObject b) {
        YunGou y = null;
        for (YunGou o : yungou) y = o.id.equals(s(b, "id")) ? o : y;
        if (y == null) return err("商品不存在");
        String rate = new BigDecimal(y.goods_done).divide(new BigDecimal(y.goods_price), 4, RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString();
        return ok("获取成功", "data", m("id", y.id, "goods_image", IMG + y.goods_image, "goods_name", y.goods_name,
                "goods_price", y.goods_price, "goods_done", y.goods_done, "goods_rate", rate,
                "detail_img", urls(y.detail_img, "images/"), "slide_img", urls(y.slide_img, IMG)));
    }

    // ---- points ----

    Map<String, Object> pointRecords(JsonObject b) {
        User u = user(s(b, "user_id"));
        if (u == null) return err("用户不存在");
        List<Object> list = new ArrayList<>();
        for (JiFen j : page(newest(jifen, u.id), s(b, "page"))) {
            List<Map<String, Object>> items = items(j);
            list.add(m("back_no", j.back_no, "total_score", String.valueOf(j.total_score), "add_time", j.add_time,
                    "status", items.get(items.size() - 1).get("status")));
        }
        return ok("获取成功", "data", list, "user", m("score", String.valueOf(u.score)));
    }

    Map<String, Object> pointItems(JsonObject b) {
        for (JiFen j : jifen) {
            if (j.back_no.equals(s(b, "back_no")) && j.user_id.equals(s(b, "user_id"))) {
                return ok("获取成功", "data", items(j));
            }
        }
        return err("记录不存在");
    }

    /** The points come back in 10 monthly items; an item whose date has passed is "1". */
    List<Map<String, Object>> items(JiFen j) {
        List<Map<String, Object>> list = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(format().parse(j.add_time));
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
        String score = new BigDecimal(j.total_score).divide(BigDecimal.TEN).toPlainString();
        for (int i = 1; i <= 10; i++) {
            c.add(Calendar.MONTH, 1);
            list.add(m("current_item", String.valueOf(i), "total_item", "10", "score", score,
                    "add_time", format().format(c.getTime()), "status", c.getTime().before(new Date()) ? "1" : "0"));
        }
        return list;
    }

    Map<String, Object> exchangePoints(JsonObject b) {
        User u = user(s(b, "user_id"));
        if (u == null) return err("用户不存在");
        int score;
        try {
            score = Integer.parseInt(s(b, "score"));
        } catch (NumberFormatException e) {
            return err("请输入正确的积分");
        }
        if (score <= 0) return err("请输入正确的积分");
        if (score > u.score) return err("积分不足");
        u.score -= score;
        JiFen j = new JiFen();
        j.back_no = "JF" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++seq);
        j.user_id = u.id;
        j.total_score = score;
        j.add_time = now();
        jifen.add(j);
        return ok("兑换成功");
    }

    // ---- withdrawal, credit ----

    Map<String, Object> withdraw(JsonObject b) {
        User u = user(s(b, "user_id"));
        if (u == null) return err("用户不存在");
        BigDecimal money;
        try {
            money = new BigDecimal(s(b, "money"));
        } catch (NumberFormatException e) {
            return err("请输入正确的金额");
        }
        if (money.signum() <= 0) return err("请输入正确的金额");
        if (money.compareTo(u.amount) > 0) return err("余额不足");
        u.amount = u.amount.subtract(money);
        TiXian t = new TiXian();
        t.user_id = u.id;
        t.money = money;
        t.status = "0";
        t.add_time = now();
        tixian.add(t);
        return ok("提现申请已提交");
    }

    Map<String, Object> withdrawals(JsonObject b) {
        List<Object> list = new ArrayList<>();
        for (TiXian t : page(newest(tixian, s(b, "user_id")), s(b, "page"))) {
            list.add(m("money", t.money.toPlainString(), "status", t.status, "add_time", t.add_time));
        }
        return ok("获取成功", "data", list);
    }

    Map<String, Object> docStatus(JsonObject b) {
        User u = user(s(b, "user_id"));
        if (u == null) return err("用户不存在");
        List<Object> list = new ArrayList<>();
        for (String[] d : DOCS) {
            list.add(m("type_name", d[1], "status", u.docs.containsKey(d[0]) ? u.docs.get(d[0]) : "0"));
        }
        return ok("获取成功", "data", list);
    }

    /** Stores an uploaded document; it then waits for review (status "2"). */
    public synchronized Map<String, Object> upload(String uid, String type, byte[] file) {
        User u = user(uid);
        if (u == null) return err("用户不存在");
        boolean known = false;
        for (String[] d : DOCS) known |= d[0].equals(type);
        if (!known || file == null) return err("上传失败");
        files.put(uid + "/" + type, file);
        u.docs.put(type, "2");
        return ok("上传成功");
    }

    Map<String, Object> applyFund(JsonObject b) {
        User u = user(s(b, "user_id"));
        if (u == null) return err("用户不存在");
        if (u.fundApplied) return err("您已提交过申请，请耐心等待审核");
        u.fundApplied = true;
        return ok("申请已提交");
    }

    // ---- lookups and helpers ----

    public User user(String id) {
        for (User u : users) {
            if (u.id.equals(id)) return u;
        }
        return null;
    }

    public User byMobile(String mobile) {
        for (User u : users) {
            if (u.mobile.equals(mobile)) return u;
        }
        return null;
    }

    public Goods goods(String id) {
        for (Goods g : goods) {
            if (g.id.equals(id)) return g;
        }
        return null;
    }

    public Order order(String uid, String no) {
        for (Order o : orders) {
            if (o.user_id.equals(uid) && o.order_no.equals(no)) return o;
        }
        return null;
    }

    CartItem cartItem(String uid, String gid) {
        for (CartItem c : cart) {
            if (c.user_id.equals(uid) && c.goods_id.equals(gid)) return c;
        }
        return null;
    }

    Address address(String uid, String id) {
        for (Address a : addresses) {
            if (a.user_id.equals(uid) && String.valueOf(a.id).equals(id)) return a;
        }
        return null;
    }

    /** The user's records, newest first (records are kept oldest first). */
    static <T extends Owned> List<T> newest(List<T> records, String uid) {
        List<T> found = new ArrayList<>();
        for (T r : records) {
            if (r.user_id.equals(uid)) found.add(0, r);
        }
        return found;
    }

    /** Page 1 (or 0) is the first ten. */
    static <T> List<T> page(List<T> list, String page) {
        int p = page.matches("\\d+") ? Math.max(1, Integer.parseInt(page)) : 1;
        int from = Math.min(list.size(), (p - 1) * PAGE);
        return list.subList(from, Math.min(list.size(), from + PAGE));
    }

    static List<Object> urls(List<String> images, String prefix) {
        List<Object> list = new ArrayList<>();
        for (String i : images) list.add(m("url", prefix + i));
        return list;
    }

    static boolean all(String id) {
        return id.isEmpty() || id.equals("0");
    }

    /** A body value as text ("" when absent), whether it was sent quoted or not. */
    static String s(JsonObject b, String k) {
        JsonElement e = b.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    static String now() {
        return format().format(new Date());
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static Map<String, Object> ok(String msg, Object... more) {
        Map<String, Object> r = m("status", 200, "msg", msg);
        r.putAll(m(more));
        return r;
    }

    static Map<String, Object> err(String msg) {
        return m("status", 400, "msg", msg);
    }
}
