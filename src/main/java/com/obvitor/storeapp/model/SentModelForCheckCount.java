package com.obvitor.storeapp.model;

/**
 * The stock the server reports for one variant id.
 */
public class SentModelForCheckCount {

    private int id;
    private int count;

    public int getId() {
        return id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
