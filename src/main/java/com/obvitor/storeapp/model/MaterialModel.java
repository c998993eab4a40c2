/*
 * Mostly read-only: setPrice is its only setter, so the other fields keep whatever values they had
 * when the object was filled.
 */
package com.obvitor.storeapp.model;

/**
 * One material option under a size, with its own stock, price and picture.
 */
public class MaterialModel {

    private int id;
    private String title;
    private int qty;
    private int price;
    private String picture;
    private double orderCount;

    public int GetID() {
        return id;
    }

    public String Gettitle() {
        return title;
    }

    public int GetQty() {
        return qty;
    }

    public int GetPrice() {
        return price;
    }

    /**
     * Gives the price as plain decimal digits with no grouping, so 125000 becomes "125000".
     */
    public String GetPriceString() {
        return String.valueOf(price);
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getPicture() {
        return picture;
    }

    public double getOrderCount() {
        return orderCount;
    }
}
