package com.obvitor.storeapp.model;

/**
 * One picture of an article gallery, as a path under WEB_SERVER.
 */
public class ArticleGalleryModel {

    private String image;

    public String getImage() {
        return image;
    }
}
