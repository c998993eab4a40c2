package com.obvitor.storeapp.model;

import java.util.List;

/**
 * Reply envelope whose list and single value have different types: valueList holds T items and
 * value holds one U.
 */
public class FeedBackModel2<T, U> {

    private int status;
    private U value;
    private List<T> valueList;

    public int getStatus() {
        return status;
    }

    public U getValue() {
        return value;
    }

    public List<T> getValueList() {
        return valueList;
    }
}
