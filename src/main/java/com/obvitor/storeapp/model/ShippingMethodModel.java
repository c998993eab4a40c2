package com.obvitor.storeapp.model;

import java.util.ArrayList;

/**
 * A shipping method: its id, title and price, the basket total above which shipping is free
 * (0 = never) and its delivery time spans.
 */
public class ShippingMethodModel {

    private int id;
    private String title;
    private int price;
    private int freeShipingLimit;
    private ArrayList<TimeSpanModel> times;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getPrice() {
        return price;
    }

    public int getFreeShipingLimit() {
        return freeShipingLimit;
    }

    public ArrayList<TimeSpanModel> getTimes() {
        return times;
    }

    public void setTimes(ArrayList<TimeSpanModel> times) {
        this.times = times;
    }
}
