package com.obvitor.storeapp.model;

/**
 * A special-offer product: the list fields plus the offer's title and endDateMS, the remaining
 * time in seconds as a numeric string.
 */
public class ProductSpecialListModel extends ProductListModel {

    private String offerTitle;
    private String endDateMS;

    public String getOfferTitle() {
        return offerTitle;
    }

    public void setOfferTitle(String offerTitle) {
        this.offerTitle = offerTitle;
    }

    public String getEndDateMS() {
        return endDateMS;
    }

    public void setEndDateMS(String endDateMS) {
        this.endDateMS = endDateMS;
    }
}
