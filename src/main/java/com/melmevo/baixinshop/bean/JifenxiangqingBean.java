/*
 * Holds one points record's detail reply: an int status for the reply and a list of DataBean items
 * whose values, including their own status, stay as text for the caller to compare or parse.
 */
package com.melmevo.baixinshop.bean;

import java.util.List;

/**
 * Reply of one points record's details: its monthly return items.
 */
public class JifenxiangqingBean {

    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * status "0" means the item is still returning.
     */
    public static class DataBean {
        /**
         * current_item and total_item are text; a caller that shows progress or compares them must
         * parse them first.
         */
        private String current_item;
        private String total_item;
        private String score;
        private String add_time;
        private String status;

        public String getCurrent_item() {
            return current_item;
        }

        public String getTotal_item() {
            return total_item;
        }

        public String getScore() {
            return score;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getStatus() {
            return status;
        }
    }
}
