package com.melmevo.baixinshop.bean;

import java.util.List;

/**
 * Reply of the shopping cart: one entry per goods item with its count.
 */
public class ShopCarBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String goods_id;
        private String goods_name;
        private String goods_image;
        private double goods_price;
        private int goods_num;
        /**
         * Selection flag kept on the client only; the reply does not carry it.
         */
        private boolean isChose;

        public String getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_image() {
            return goods_image;
        }

        public double getGoods_price() {
            return goods_price;
        }

        public int getGoods_num() {
            return goods_num;
        }

        public boolean getIsChose() {
            return isChose;
        }

        public void setIsChose(boolean isChose) {
            this.isChose = isChose;
        }
    }
}
