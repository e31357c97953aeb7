package com.melmevo.baixinshop.bean;

import java.util.List;

/**
 * Reply of one cloud purchase item; detail image URLs are relative to BaseUrl.BASE_URL.
 */
public class YunGouDetailBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * goods_price is the total number of shares (whole number), goods_done the shares taken and
     * goods_rate the taken fraction (0 to 1).
     */
    public static class DataBean {
        private String id;
        private String goods_image;
        private String goods_name;
        private String goods_price;
        private String goods_done;
        private String goods_rate;
        private List<DetailImgBean> detail_img;
        private List<SlideImgBean> slide_img;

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

        public String getGoods_rate() {
            return goods_rate;
        }

        public List<DetailImgBean> getDetail_img() {
            return detail_img;
        }

        public List<SlideImgBean> getSlide_img() {
            return slide_img;
        }

        public static class DetailImgBean {
            private String url;

            public String getUrl() {
                return url;
            }
        }

        /**
         * Read by no screen; kept for the reply's shape.
         */
        public static class SlideImgBean {
            private String url;
        }
    }
}
