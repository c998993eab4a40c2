package com.obvitor.storeapp.model;

/**
 * One selectable value of a filter group; isSelected records the user's choice.
 */
public class SelectedFilterModel {

    private int kId;
    private String title;
    private boolean isSelected;

    public int getkId() {
        return kId;
    }

    public void setkId(int kId) {
        this.kId = kId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
