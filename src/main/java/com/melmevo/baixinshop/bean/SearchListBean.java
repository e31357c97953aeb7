/*
 * Holds the search reply as a list of DataBean items with text values only. Each item has the same
 * fields as ShopListBean.DataBean.ListBean apart from category_id1, so a result can be copied into
 * that type through its setters and shown like a goods list page.
 */
package com.melmevo.baixinshop.bean;

import java.util.List;

/**
 * Reply of the goods search: the goods whose name matches the key.
 */
public class SearchListBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String goods_image;
        private String goods_price;
        private String goods_name;
        private String goods_salenum;
        private String evaluation_count;

        public String getId() {
            return id;
        }

        public String getGoods_image() {
            return goods_image;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_salenum() {
            return goods_salenum;
        }

        public String getEvaluation_count() {
            return evaluation_count;
        }
    }
}
