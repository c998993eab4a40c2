package com.obvitor.storeapp.model;

/**
 * One product kind that can be picked in the filter; isSelected records the user's choice.
 */
public class KindModel {

    private int kId;
    private String kTitle;
    private boolean isSelected;

    public int getkId() {
        return kId;
    }

    public void setkId(int kId) {
        this.kId = kId;
    }

    public String getkTitle() {
        return kTitle;
    }

    public void setkTitle(String kTitle) {
        this.kTitle = kTitle;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
