package com.obvitor.storeapp.model;

/**
 * One past order of the user: its id and salt (together the tracking code), date, status 1 to 7,
 * amounts, and the receiver and address with province (sState) and city (sCity) ids.
 */
public class OrderModel {

    private int ordID;
    private String sSalt;
    private String date;
    private int status;
    private String cost;
    private String total;
    private String address;
    private String sReceiver;
    private int sState;
    private int sCity;

    public int getOrdID() {
        return ordID;
    }

    public String getsSalt() {
        return sSalt;
    }

    public String getDate() {
        return date;
    }

    public int getStatus() {
        return status;
    }

    public String getCost() {
        return cost;
    }

    public String getTotal() {
        return total;
    }

    public String getAddress() {
        return address;
    }

    public String getsReceiver() {
        return sReceiver;
    }

    public int getsState() {
        return sState;
    }

    public int getsCity() {
        return sCity;
    }
}
