package com.melmevo.baixinshop.bean;

/**
 * Reply of order creation; status 200 means the order exists and data carries its number.
 */
public class ChuangJianDingdanBean {

    private int status;
    private String msg;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String order_no;

        public String getOrder_no() {
            return order_no;
        }
    }
}
