/*
 * Adds to ProductListModel the fields that only the detail reply carries, while the list fields
 * stay in the parent. All fields are read through getters and none are set here.
 */
package com.obvitor.storeapp.model;

import java.util.List;

/**
 * The full product as the product detail reply sends it: the list fields plus images, long
 * description, brand, status sentence, variant captions and related products.
 */
public class ProductModel extends ProductListModel {

    private int groupId;
    private String image;
    private String tumbnail;
    private String longDesc;
    private String shareLink;
    private String status;
    private String mark;
    private String markImage;
    private String f1;
    private String f2;
    private String kVariant1;
    private String kVariant2;
    private String kVariant3;
    private boolean hasTechSpec;
    private List<ImageGalleryModel> imageGallery;
    /**
     * relatedProducts uses the lighter ProductListModel type, so related items carry only list
     * fields and none of the detail fields of this class.
     */
    private List<ProductListModel> relatedProducts;

    public int getGroupId() {
        return groupId;
    }

    public String getImage() {
        return image;
    }

    public String getTumbnail() {
        return tumbnail;
    }

    public String getLongDesc() {
        return longDesc;
    }

    public String getShareLink() {
        return shareLink;
    }

    public String getStatus() {
        return status;
    }

    public String getMark() {
        return mark;
    }

    public String getMarkImage() {
        return markImage;
    }

    public String getF1() {
        return f1;
    }

    public String getF2() {
        return f2;
    }

    public String getkVariant1() {
        return kVariant1;
    }

    public String getkVariant2() {
        return kVariant2;
    }

    public String getkVariant3() {
        return kVariant3;
    }

    /**
     * This is the getter for hasTechSpec, named without a get or is prefix.
     */
    public boolean hasTechSpec() {
        return hasTechSpec;
    }

    /**
     * Reads the inherited callForPrice field directly, which compiles only because
     * ProductListModel declares it with package or wider access.
     */
    public boolean getcallForPrice() {
        return callForPrice;
    }

    public List<ImageGalleryModel> getImageGallery() {
        return imageGallery;
    }

    public List<ProductListModel> getRelatedProducts() {
        return relatedProducts;
    }
}
