package com.melmevo.baixinshop.bean;

import java.util.List;

/**
 * Reply of the cloud purchase list (one page).
 */
public class YunGouBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * goods_price is the total number of shares, goods_done the shares already taken.
     */
    public static class DataBean {
        private String id;
        private String goods_image;
        private String goods_name;
        private String goods_price;
        private String goods_done;

        public String getId() {
            return id;
        }

        public String getGoods_image() {
            return goods_image;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public String getGoods_done() {
            return goods_done;
        }
    }
}
