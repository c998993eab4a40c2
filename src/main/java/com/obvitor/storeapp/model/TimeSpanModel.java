package com.obvitor.storeapp.model;

/**
 * One delivery time span: the week day, the hours from and to, and the orders it can still take.
 */
public class TimeSpanModel {

    private int id;
    private int day;
    private int from;
    private int to;
    private int capacity;
    private boolean selected;

    public int getId() {
        return id;
    }

    public int getDay() {
        return day;
    }

    public int getFrom() {
        return from;
    }

    public int getTo() {
        return to;
    }

    public int getCapacity() {
        return capacity;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
