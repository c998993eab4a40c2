package com.obvitor.storeapp.model;

/**
 * A price option stored with a cart line; the screens always pass an empty one.
 */
public class PriceModel {

    private String title;
    private int price;
    private String priceString;

    public PriceModel(String title, int price, String priceString) {
        this.title = title;
        this.price = price;
        this.priceString = priceString;
    }
}
