/*
 * Models the order-detail reply as read-only objects: status and msg, then the goods lines, the
 * delivery address and the order record. There are no setters or constructors, so values enter
 * only by filling the private fields from outside. Every getter returns its field as is, null if
 * never filled. DingDanXiangQingAdapter consumes goods_list, and OrderBean's status codes match
 * the ones LiShiDingDanAdapter translates.
 */
package com.melmevo.baixinshop.bean;

import java.util.List;

/**
 * Reply of the order detail; its keys sit at the top level, with no data wrapper.
 */
public class DingDanXiangQingBean {

    /**
     * An int, unlike the string status inside OrderBean; the reply-level code and the order's
     * state are separate values.
     */
    private int status;
    private String msg;
    private List<GoodsListBean> goods_list;
    private AddressBean address;
    private OrderBean order;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<GoodsListBean> getGoods_list() {
        return goods_list;
    }

    public AddressBean getAddress() {
        return address;
    }

    public OrderBean getOrder() {
        return order;
    }

    /**
     * One goods line of the order: image, name, unit price and count.
     */
    public static class GoodsListBean {
        private String goods_image;
        private String goods_name;
        private String goods_price;
        private String goods_num;

        public String getGoods_image() {
            return goods_image;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public String getGoods_num() {
            return goods_num;
        }
    }

    /**
     * Only the region parts and recipient name are modelled here; unlike AddressListBean's
     * entries, there is no street line or mobile.
     */
    public static class AddressBean {
        private String province;
        private String city;
        private String area;
        private String user_name;

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getArea() {
            return area;
        }

        public String getUser_name() {
            return user_name;
        }
    }

    /**
     * status: "-1" cancelled, "0" unpaid, "1" paid, "2" shipped, "3" done.
     */
    public static class OrderBean {
        private String status;
        private String express_sn;
        private String price;
        private String express;

        public String getStatus() {
            return status;
        }

        public String getExpress_sn() {
            return express_sn;
        }

        public String getPrice() {
            return price;
        }

        public String getExpress() {
            return express;
        }
    }
}
