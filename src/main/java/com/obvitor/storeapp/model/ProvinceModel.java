package com.obvitor.storeapp.model;

import java.util.ArrayList;

/**
 * A province and its cities, read from the asset texts/cities.txt.
 */
public class ProvinceModel {

    private int ID;
    private String Name;
    private ArrayList<CityModel> Citites;

    public int getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }

    public ArrayList<CityModel> getCitites() {
        return Citites;
    }
}
