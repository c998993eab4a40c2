package com.obvitor.storeapp.model;

/**
 * One news item as the detail reply sends it; fullText is HTML.
 */
public class NewsModel {

    private String title;
    private String image;
    private String fullText;
    private String shareLink;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getFullText() {
        return fullText;
    }

    public String getShareLink() {
        return shareLink;
    }
}
