/*
 * Holds a set of filter choices: an availability flag, a sort code, cost bounds and the selected
 * specs, kinds and marks, all read and written through plain getters and setters.
 */
package com.obvitor.storeapp.model;

import java.util.ArrayList;

public class FilterModel {

    boolean Available;
    /**
     * Until set, sort and both cost bounds are 0 and Available is false.
     */
    int sort;
    int minCost;
    int maxCost;
    /**
     * The three lists start empty rather than null, so the getters return a usable list until a
     * setter stores something else; setters keep the passed reference, so later changes by the
     * caller show through.
     */
    ArrayList<TechnicalSpecMadel> specList = new ArrayList<>();
    ArrayList<KindModel> kindList = new ArrayList<>();
    ArrayList<MarkModel> marklist = new ArrayList<>();

    public boolean isAvailable() {
        return Available;
    }

    public void setAvailable(boolean available) {
        Available = available;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public ArrayList<MarkModel> getMarklist() {
        return marklist;
    }

    public void setMarklist(ArrayList<MarkModel> marklist) {
        this.marklist = marklist;
    }

    public ArrayList<TechnicalSpecMadel> getSpecList() {
        return specList;
    }

    public void setSpecList(ArrayList<TechnicalSpecMadel> specList) {
        this.specList = specList;
    }

    public ArrayList<KindModel> getKindList() {
        return kindList;
    }

    public void setKindList(ArrayList<KindModel> kindList) {
        this.kindList = kindList;
    }

    public int getMinCost() {
        return minCost;
    }

    public void setMinCost(int minCost) {
        this.minCost = minCost;
    }

    public int getMaxCost() {
        return maxCost;
    }

    public void setMaxCost(int maxCost) {
        this.maxCost = maxCost;
    }


}
