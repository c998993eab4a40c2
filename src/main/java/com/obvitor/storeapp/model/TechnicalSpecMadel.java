package com.obvitor.storeapp.model;

import java.util.ArrayList;

/**
 * One filter group (a spec, "kind", "maker" or "price") with its selectable values and how many
 * of them are selected.
 */
public class TechnicalSpecMadel {

    private String giName;
    private ArrayList<SelectedFilterModel> items;
    private int numberOfSelection;

    public String getGiName() {
        return giName;
    }

    public void setGiName(String giName) {
        this.giName = giName;
    }

    public ArrayList<SelectedFilterModel> getItems() {
        return items;
    }

    public void setItems(ArrayList<SelectedFilterModel> items) {
        this.items = items;
    }

    public int getNumberOfSelection() {
        return numberOfSelection;
    }

    public void setNumberOfSelection(int numberOfSelection) {
        this.numberOfSelection = numberOfSelection;
    }
}
