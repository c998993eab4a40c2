package com.obvitor.storeapp.model;

/**
 * The server's current price and stock for one cart line. id is the variant id, or the product id
 * for a line without variants; a line is sellable only when availibility is 0 and enable is true.
 */
public class CountPriceResponseModel {

    private int id;
    private int productId;
    private int price;
    private int count;
    private int availibility;
    private boolean enable;

    public int getId() {
        return id;
    }

    public int getProductId() {
        return productId;
    }

    public int getPrice() {
        return price;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getAvailibility() {
        return availibility;
    }

    public boolean isEnable() {
        return enable;
    }
}
