package com.obvitor.storeapp.model;

/**
 * One picture of a product's gallery, as a path under WEB_SERVER.
 */
public class ImageGalleryModel {

    private String image;

    public ImageGalleryModel(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }
}
