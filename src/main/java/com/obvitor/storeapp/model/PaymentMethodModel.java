package com.obvitor.storeapp.model;

/**
 * A payment method: url is the payment page under WEB_SERVER and extraCost its fee; id "19" is
 * payment from credit.
 */
public class PaymentMethodModel {

    private String id;
    private String name;
    private String desc;
    private String image;
    private String url;
    private int extraCost;
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public int getExtraCost() {
        return extraCost;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
