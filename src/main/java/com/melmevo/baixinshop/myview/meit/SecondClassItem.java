package com.melmevo.baixinshop.myview.meit;

/**
 * One row of the shop menus and popups: an id and its name.
 */
public class SecondClassItem {

    private int id;
    private String name;

    public SecondClassItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * ShopFragment parses this text after its first 15 characters as JSON, so the form stays
     * SecondClassItem{id=97, name='手机'}.
     */
    @Override
    public String toString() {
        return "SecondClassItem{" +
                "id=" + id +
                ", name='" + name + '\'' +
                '}';
    }
}
