package com.obvitor.storeapp.model;

/**
 * A content page of the side menu; content holds its HTML when one page is fetched.
 */
public class MainMenuPageModel {

    private int id;
    private String title;
    private String image;
    private String link;
    private String content;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public String getContent() {
        return content;
    }
}
