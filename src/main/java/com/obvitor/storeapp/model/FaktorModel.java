package com.obvitor.storeapp.model;

/**
 * The invoice totals of a past order: basket, shipping, packaging, payment fee, discount and the
 * total to pay.
 */
public class FaktorModel {

    private String sumBasket;
    private String ersalPrice;
    private String packagePrice;
    private String karmozdePrdakht;
    private String totalDiscount;
    private String totalPrice;

    public String getSumBasket() {
        return sumBasket;
    }

    public String getErsalPrice() {
        return ersalPrice;
    }

    public String getPackagePrice() {
        return packagePrice;
    }

    public String getKarmozdePrdakht() {
        return karmozdePrdakht;
    }

    public String getTotalDiscount() {
        return totalDiscount;
    }

    public String getTotalPrice() {
        return totalPrice;
    }
}
