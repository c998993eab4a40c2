/*
 * Holds one mark's name and id with a selection flag that starts false.
 */
package com.obvitor.storeapp.model;

public class MarkModel {


    String markName;
    int markID;
    boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getMarkName() {
        return markName;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }

    public int getMarkID() {
        return markID;
    }

    public void setMarkID(int markID) {
        this.markID = markID;
    }
}
