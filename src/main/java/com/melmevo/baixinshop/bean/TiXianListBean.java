package com.melmevo.baixinshop.bean;

import java.util.List;

/**
 * Reply of the withdrawal records (one page).
 */
public class TiXianListBean {

    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * status: "0" under review, "1" paid out, anything else refused.
     */
    public static class DataBean {
        private String money;
        private String status;
        private String add_time;

        public String getMoney() {
            return money;
        }

        public String getStatus() {
            return status;
        }

        public String getAdd_time() {
            return add_time;
        }
    }
}
