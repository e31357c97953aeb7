package com.melmevo.baixinshop.bean;

import java.io.Serializable;

/**
 * One goods line of an order being paid; built in code and passed as a Serializable extra.
 */
public class GoodsBean implements Serializable {

    public String id;
    public String image;
    private int num;
    private double price;
    private String goodName;

    public GoodsBean() {
    }

    public String getId() {
        return id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getGoodName() {
        return goodName;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }
}
