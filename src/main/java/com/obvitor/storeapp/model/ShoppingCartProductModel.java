/*
 * Stores a cart line as a snapshot. Title, thumbnail and the chosen colour, size and material are
 * fixed when the line is built. After that only count, price and inventoryCount can change.
 * selectedPrice and orderCount are stored but have no getter here.
 */
package com.obvitor.storeapp.model;

/**
 * One line of the shopping cart kept in shared preferences: the product, the chosen variant
 * (colour, size, material) and how many are ordered. An inventoryCount below 0 means the stock is
 * not limited.
 */
public class ShoppingCartProductModel {

    private int productId;
    /**
     * count is a double though it holds whole items. increaseCount and decreaseCount step it by
     * exactly 1.0, so 2.0 becomes 3.0 or 1.0.
     */
    private double count;
    private String title;
    /**
     * setPrice replaces this text wholesale, and nothing here parses it, so callers must convert
     * it to a number before totalling.
     */
    private String price;
    private String thumbnail;
    private String englishTitle;
    private String desc;
    private MaterialModel selectedMaterial;
    private PriceModel selectedPrice;
    private ColorModel selectedColor;
    private SizeModel selectedSize;
    private double inventoryCount;
    private double orderCount;
    private String consumerPrice;

    /**
     * Takes fourteen values in field order. count, inventoryCount and orderCount are all doubles,
     * and several arguments are Strings, so swapping two of the same type still compiles.
     */
    public ShoppingCartProductModel(int productId, double count, String title, String price, String thumbnail, String englishTitle, String desc, MaterialModel selectedMaterial, PriceModel selectedPrice, ColorModel selectedColor, SizeModel selectedSize, double inventoryCount, double orderCount, String consumerPrice) {
        this.productId = productId;
        this.count = count;
        this.title = title;
        this.price = price;
        this.thumbnail = thumbnail;
        this.englishTitle = englishTitle;
        this.desc = desc;
        this.selectedMaterial = selectedMaterial;
        this.selectedPrice = selectedPrice;
        this.selectedColor = selectedColor;
        this.selectedSize = selectedSize;
        this.inventoryCount = inventoryCount;
        this.orderCount = orderCount;
        this.consumerPrice = consumerPrice;
    }

    public int getProductId() {
        return productId;
    }

    public double getCount() {
        return count;
    }

    public void setCount(double count) {
        this.count = count;
    }

    /**
     * Adds one to the ordered count.
     */
    public void increaseCount() {
        // Nothing here checks inventoryCount: with inventoryCount 2.0 and count 2.0 this still
        // yields 3.0, so any stock limit has to be checked before this call.
        count++;
    }

    /**
     * Takes one from the ordered count; callers remove the line when it reaches 0.
     */
    public void decreaseCount() {
        // No lower bound is kept here: a count of 0.0 becomes -1.0.
        count--;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getEnglishTitle() {
        return englishTitle;
    }

    public String getDesc() {
        return desc;
    }

    public MaterialModel getSelectedMaterial() {
        return selectedMaterial;
    }

    public ColorModel getSelectedColor() {
        return selectedColor;
    }

    public SizeModel getSelectedSize() {
        return selectedSize;
    }

    public double getInventoryCount() {
        return inventoryCount;
    }

    public void setInventoryCount(double inventoryCount) {
        this.inventoryCount = inventoryCount;
    }

    public String getConsumerPrice() {
        return consumerPrice;
    }
}
