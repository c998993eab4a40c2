package com.obvitor.storeapp.model;

/**
 * A message of the message box; type 1 is a new message, 2 a link and 3 a new category.
 */
public class MessageModel {

    private String title;
    private String desc;
    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
