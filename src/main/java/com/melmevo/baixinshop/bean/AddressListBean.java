/*
 * Holds the address-list reply: one list under data, each entry an address with id, recipient
 * name, mobile, province, city and area, and the street line. The outer class has a getter for
 * data but no setter. The inner getters and setters let screens read or edit an entry. Every field
 * is a String, including id and isdefault.
 */
package com.melmevo.baixinshop.bean;

import java.util.List;

/**
 * Reply of the address list; isdefault "1" marks the default address.
 */
public class AddressListBean {

    /**
     * Starts null, and getData returns it as is, with no empty-list default.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String user_name;
        private String mobile;
        private String province;
        private String city;
        private String area;
        private String address;
        private String isdefault;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getIsdefault() {
            return isdefault;
        }

        /**
         * Kept as a string, so a default address is found by comparing with "1", not by a boolean
         * test.
         */
        public void setIsdefault(String isdefault) {
            this.isdefault = isdefault;
        }
    }
}
