package com.melmevo.baixinshop.bean;

import java.util.List;

/**
 * Reply of the client list: the users recommended by user_id, and the viewer's own group.
 */
public class MyClentBean {

    private List<DataBean> data;
    private MyBean my;

    public List<DataBean> getData() {
        return data;
    }

    public MyBean getMy() {
        return my;
    }

    /**
     * customers is the client's own client count, as whole-number text.
     */
    public static class DataBean {
        private String id;
        private String user_name;
        private String mobile;
        private String customers;

        public String getId() {
            return id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getCustomers() {
            return customers;
        }
    }

    public static class MyBean {
        private String group_id;

        public String getGroup_id() {
            return group_id;
        }
    }
}
