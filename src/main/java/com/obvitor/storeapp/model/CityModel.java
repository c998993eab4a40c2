package com.obvitor.storeapp.model;

/**
 * A city of a province, read from the asset texts/cities.txt.
 */
public class CityModel {

    private int ID;
    private String Name;

    public int getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }
}
