package com.obvitor.storeapp.model;

/**
 * One cart line as the server gets it: the product, the most specific variant chosen (material,
 * else size, else colour; 0 for a product without variants) and the count. Posted as a list with
 * the shipping-method request and with the new order.
 */
public class ShoppingCartSendModel {

    private int productId;
    private int modelId;
    private double count;

    public ShoppingCartSendModel(int productId, int modelId, double count) {
        this.productId = productId;
        this.modelId = modelId;
        this.count = count;
    }
}
