/*
 * Gson fills this tree from the home reply in HomeFragment, matching each field to the JSON key of
 * the same name, so renaming a field leaves it null. The reply's data holds goods_list;
 * HomeFragment gives that list to its adapter and, on a row tap, stores the row's int id in
 * BaseData.HOME_TO_SHOP.
 */
package com.melmevo.baixinshop.bean;

import java.util.List;

/**
 * Reply of the home page: one entry per category with its ad and its first goods.
 */
public class HomeBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<GoodsListBean> goods_list;

        public List<GoodsListBean> getGoods_list() {
            return goods_list;
        }

        /**
         * id is the category id; ad must be present.
         */
        public static class GoodsListBean {
            /**
             * Read as an int while SubListBean ids are text, so the reply must give a whole number
             * here or parsing fails.
             */
            private int id;
            private AdBean ad;
            private List<SubListBean> sub_list;

            public int getId() {
                return id;
            }

            public AdBean getAd() {
                return ad;
            }

            public List<SubListBean> getSub_list() {
                return sub_list;
            }

            public static class AdBean {
                private String thumb;

                public String getThumb() {
                    return thumb;
                }
            }

            public static class SubListBean {
                private String id;
                private String goods_name;
                private String goods_image;
                private String goods_price;

                public String getId() {
                    return id;
                }

                public String getGoods_name() {
                    return goods_name;
                }

                public String getGoods_image() {
                    return goods_image;
                }

                public String getGoods_price() {
                    return goods_price;
                }
            }
        }
    }
}
