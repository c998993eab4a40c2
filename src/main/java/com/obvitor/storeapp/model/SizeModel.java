/*
 * Describes one size entry with an id, title, quantity, price, price type, picture, order count
 * and an optional list of MaterialModel items, all held in package-visible fields that the
 * accessors read and write directly.
 */
package com.obvitor.storeapp.model;

import java.util.List;

public class SizeModel {
    int id;
    String title;
    int qyt;

    int price;
    int priceType;

    String picture;

    double orderCount;

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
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

    public SizeModel(){

    }
    /**
     * Sets only id, title and quantity; price, priceType and orderCount stay 0, and picture and
     * materials stay null.
     */
    public SizeModel(int shimProductId , String shimProductTitle , int shimPoductqyt){
        id=shimProductId;
        title=shimProductTitle;
        qyt=shimPoductqyt;

    }
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getQty() {
        return qyt;
    }

    public  int Getprice(){return price;}

    public void setQty(int qyt) {
        this.qyt = qyt;
    }

    public List<MaterialModel> getMaterials() {
        return materials;
    }

    public void SetMaterials(List<MaterialModel> value) {
        this.materials = value;
    }

    /**
     * Counts zero when no list was set, so callers need not check for null first.
     */
    public int getMaterialsCount() {
        return materials != null ? materials.size() : 0;
    }

    List<MaterialModel> materials;


    @Override
    public String toString(){
        return title;
    }
}
