package com.obvitor.storeapp.model;

/**
 * One line of a past order: product name and picture, count, unit price, description and the
 * chosen colour, size and material titles ("" when none).
 */
public class OrderItemModel {

    private String kName;
    private String kAksAdd;
    private String oCount;
    private String oPrice;
    private String oDescription;
    private String tColor;
    private String tSize;
    private String tMaterial;

    public String getkName() {
        return kName;
    }

    public String getkAksAdd() {
        return kAksAdd;
    }

    public String getoCount() {
        return oCount;
    }

    public String getoPrice() {
        return oPrice;
    }

    public String getoDescription() {
        return oDescription;
    }

    public String gettColor() {
        return tColor;
    }

    public String gettSize() {
        return tSize;
    }

    public String getTmaterial() {
        return tMaterial;
    }
}
