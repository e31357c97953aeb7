package com.melmevo.baixinshop.bean;

import java.util.List;

/**
 * Reply of the order history (one page, newest first).
 */
public class LiShiDingDanBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * status has the order detail's values: "-1" cancelled, "0" unpaid, "1" paid, "2" shipped,
     * "3" done.
     */
    public static class DataBean {
        private String order_no;
        private String price;
        private String status;
        private String add_time;

        public String getOrder_no() {
            return order_no;
        }

        public String getPrice() {
            return price;
        }

        public String getStatus() {
            return status;
        }

        public String getAdd_time() {
            return add_time;
        }
    }
}
