/*
 * Plain data holder for one delivery address, read through its getters by AddressListAdapter and
 * turned into JSON by Gson, which writes each field under its own name.
 */
package com.obvitor.storeapp.model;

/**
 * One delivery address: the receiver, phones, province and city names, postal code and map point.
 */
public class AddressModel {

    /**
     * The field names are the JSON keys Gson uses when the list sends this model to the edit
     * screen, so renaming one changes what that screen receives.
     */
    private String address;
    private String city;
    private String province;
    private String postCode;
    private String reciver;
    private String tel;
    private String tel2;
    /**
     * As primitive doubles, lat and lon default to 0.0, so an address never given a point carries
     * 0,0 rather than null.
     */
    private double lat;
    private double lon;
    /**
     * Only ever set: a card tap sets it on every row, but the row's radio reads
     * AppController.selected_position instead.
     */
    private boolean is_selected;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getReciver() {
        return reciver;
    }

    public void setReciver(String reciver) {
        this.reciver = reciver;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getTel2() {
        return tel2;
    }

    public void setTel2(String tel2) {
        this.tel2 = tel2;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }
}
