/*
 * Holds the goods list reply: data carries the category1 and category2 menus and one page of goods
 * in list, each as its own nested holder. All ids and amounts stay text, and a caller needing a
 * number parses it. ListBean alone has setters, so search results can be copied into it and the
 * same list code can show both kinds of item.
 */
package com.melmevo.baixinshop.bean;

import java.util.List;

/**
 * Reply of the goods list: first-level categories, the brands of the chosen category and a page of
 * goods.
 */
public class ShopListBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * SecondClassItem takes an int id, so an id from here needs parsing before it can fill
         * one; non-numeric text would make Integer.parseInt throw.
         */
        private List<Category1Bean> category1;
        private List<Category2Bean> category2;
        /**
         * Stays null when the reply has no list key, so callers must check it before iterating.
         */
        private List<ListBean> list;

        public List<Category1Bean> getCategory1() {
            return category1;
        }

        public List<Category2Bean> getCategory2() {
            return category2;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * A first-level category; the id is numeric text.
         */
        public static class Category1Bean {
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        /**
         * A brand of the chosen category; the id is numeric text.
         */
        public static class Category2Bean {
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        /**
         * One goods item; also filled in code from a search result.
         */
        public static class ListBean {
            private String id;
            /**
             * Has no setter, so an item built from a search result keeps category_id1 null.
             */
            private String category_id1;
            private String goods_image;
            /**
             * Price, sale count and evaluation count are text; a copied search result keeps them
             * in the same form as a list reply.
             */
            private String goods_price;
            private String goods_name;
            private String goods_salenum;
            private String evaluation_count;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getCategory_id1() {
                return category_id1;
            }

            public String getGoods_image() {
                return goods_image;
            }

            public void setGoods_image(String goods_image) {
                this.goods_image = goods_image;
            }

            public String getGoods_price() {
                return goods_price;
            }

            public void setGoods_price(String goods_price) {
                this.goods_price = goods_price;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public void setGoods_name(String goods_name) {
                this.goods_name = goods_name;
            }

            public String getGoods_salenum() {
                return goods_salenum;
            }

            public void setGoods_salenum(String goods_salenum) {
                this.goods_salenum = goods_salenum;
            }

            public void setEvaluation_count(String evaluation_count) {
                this.evaluation_count = evaluation_count;
            }
        }
    }
}
