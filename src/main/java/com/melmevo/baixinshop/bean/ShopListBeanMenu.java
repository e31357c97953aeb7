/*
 * Plain holder that pairs an int id with a list of ShopListBean.DataBean.ListBean items kept in
 * the field name; the no-argument constructor leaves them at 0 and null, and the setters store the
 * references they are given.
 */
package com.melmevo.baixinshop.bean;

import java.util.List;

public class ShopListBeanMenu {

    private int id;
    private List<ShopListBean.DataBean.ListBean> name;

    public ShopListBeanMenu() {
        super();
    }

    public ShopListBeanMenu(int id, List<ShopListBean.DataBean.ListBean> name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<ShopListBean.DataBean.ListBean> getName() {
        return name;
    }

    public void setName(List<ShopListBean.DataBean.ListBean> name) {
        this.name = name;
    }
}
