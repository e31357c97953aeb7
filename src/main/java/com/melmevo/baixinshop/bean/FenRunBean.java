package com.melmevo.baixinshop.bean;

import java.util.List;

/**
 * Reply of the profit-share records (one page).
 */
public class FenRunBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * money is the share, source where it came from.
     */
    public static class DataBean {
        private String money;
        private String source;
        private String add_time;

        public String getMoney() {
            return money;
        }

        public String getSource() {
            return source;
        }

        public String getAdd_time() {
            return add_time;
        }
    }
}
