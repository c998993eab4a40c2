package com.obvitor.storeapp.model;

/**
 * A home-screen product list: its name, the list link and the picture shown for it.
 */
public class ListProductModel {

    private String name;
    private String link;
    private String mobilePic;

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public String getMobilePic() {
        return mobilePic;
    }
}
