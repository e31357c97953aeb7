/*
 * Holds the goods detail reply as nested read-only holders: the reply wraps one DataBean, which
 * carries the item's fields as text and a list of SlideImgBean entries, each holding a single URL.
 * Nothing here converts or checks values, so prices, sale counts and scores must be parsed by the
 * caller.
 */
package com.melmevo.baixinshop.bean;

import java.util.List;

/**
 * Reply of the goods detail: the item and its slide images (absolute URLs).
 */
public class GoodDetailBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String goods_name;
        private String goods_image;
        private String goods_market_price;
        private String goods_price;
        private String goods_salenum;
        private String goods_score;
        /**
         * Stays null unless the reply fills it, so callers must check it before iterating the
         * slide images.
         */
        private List<SlideImgBean> slide_img;

        public String getId() {
            return id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_image() {
            return goods_image;
        }

        public String getGoods_market_price() {
            return goods_market_price;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public String getGoods_salenum() {
            return goods_salenum;
        }

        public String getGoods_score() {
            return goods_score;
        }

        public List<SlideImgBean> getSlide_img() {
            return slide_img;
        }

        public static class SlideImgBean {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
