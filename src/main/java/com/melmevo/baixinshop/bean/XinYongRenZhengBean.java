package com.melmevo.baixinshop.bean;

import java.util.List;

/**
 * Reply of the credit documents' status, one entry per document type.
 */
public class XinYongRenZhengBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * status: "0" not verified, "1" verified, anything else waiting.
     */
    public static class DataBean {
        private String type_name;
        private String status;

        public String getType_name() {
            return type_name;
        }

        public String getStatus() {
            return status;
        }
    }
}
