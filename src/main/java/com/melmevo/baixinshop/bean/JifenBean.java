package com.melmevo.baixinshop.bean;

import java.util.List;

/**
 * Reply of the points records: one page of exchange records and the user's points.
 */
public class JifenBean {

    private int status;
    private List<DataBean> data;
    private UserBean user;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public UserBean getUser() {
        return user;
    }

    /**
     * status "1" means the return has ended.
     */
    public static class DataBean {
        private String back_no;
        private String total_score;
        private String add_time;
        private String status;

        public String getBack_no() {
            return back_no;
        }

        public String getTotal_score() {
            return total_score;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getStatus() {
            return status;
        }
    }

    public static class UserBean {
        private String score;

        /**
         * Points the user can exchange, as whole-number text.
         */
        public String getScore() {
            return score;
        }
    }
}
