/*
 * Holds one colour variant, with its sizes nested in size; price, qty and picture belong to this
 * colour alone. Neither constructor sets the numeric fields or size, so they start at 0 and null,
 * and GetSizeCount is the null-guarded way to count sizes.
 */
package com.obvitor.storeapp.model;

import java.util.List;

/**
 * One colour variant of a product with its own price, stock and sizes. A colour named "false" is
 * not a real colour: the product only has sizes.
 */
public class ColorModel {

    private int colorId;
    private String colorName;
    private String colorCode;
    private int qty;
    /**
     * sumQty is kept apart from qty and read through getsumQty and setsumQty, which callers must
     * spell with the lowercase s.
     */
    private int sumQty;
    private int price;
    private String picture;
    /**
     * orderCount is a double, unlike the int stock and price fields beside it.
     */
    private double orderCount;
    private List<SizeModel> size;

    public ColorModel() {
    }

    /**
     * Sets only name, code and id; qty, sumQty, price and orderCount stay 0, and picture and size
     * stay null.
     */
    public ColorModel(String colorName, String colorCode, int colorId) {
        this.colorName = colorName;
        this.colorCode = colorCode;
        this.colorId = colorId;
    }

    public int getColorId() {
        return colorId;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }

    public String getColorName() {
        return colorName;
    }

    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    public String getColorCode() {
        return colorCode;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public int getsumQty() {
        return sumQty;
    }

    public void setsumQty(int sumQty) {
        this.sumQty = sumQty;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public double getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(double orderCount) {
        this.orderCount = orderCount;
    }

    public List<SizeModel> getSize() {
        return size;
    }

    public void setSize(List<SizeModel> size) {
        this.size = size;
    }

    /**
     * A missing size list counts as 0.
     */
    public int GetSizeCount() {
        // Example: a list of three sizes gives 3.
        return size != null ? size.size() : 0;
    }
}
