package com.obvitor.storeapp.model;

import java.util.List;

/**
 * Envelope of a server reply: status 1 means success, message carries the server's text, a
 * single object comes in value and a list in valueList.
 */
public class FeedBackModel<T> {

    private int status;
    private String message;
    private T value;
    private List<T> valueList;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getValue() {
        return value;
    }

    public List<T> getValueList() {
        return valueList;
    }
}
