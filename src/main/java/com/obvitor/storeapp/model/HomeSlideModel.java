/*
 * Models one home-screen slide (image, link, text and an int type code) and loads a list of slides
 * from a Gson JSON string kept in shared preferences.
 */
package com.obvitor.storeapp.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvitor.storeapp.utilities.Snippets;

import java.lang.reflect.Type;
import java.util.List;

public class HomeSlideModel {
    /**
     * Named codes for the values the type field can hold.
     */
    public static final int PRODUCT = 0;
    public static final int PRODUCT_LIST = 1;
    public static final int WEB_URL = 2;
    public static final int GROUP = 3;
    public static final int MARK_LIST = 4;
    String image;
    String link;
    int type;
    String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Both spaces and plus signs become %20 and are written back; "a+b c.jpg" yields
     * "a%20b%20c.jpg".
     */
    public String getImage() {
        if (image != null) {
            image = image.replace(" ", "%20");
            image = image.replace("+", "%20");
        }

        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Unlike getImage, spaces in the link become "+", again stored back into the field.
     */
    public String getLink() {
        if (link != null) {
            link = link.replace(" ", "+");
        }

        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }


    /**
     * The anonymous TypeToken keeps the List<HomeSlideModel> element type so Gson builds slide
     * objects; a parse exception is printed and null is returned.
     */
    public static List<HomeSlideModel> getHomeSliderFromSP(String key) {
        Gson g = new Gson();
        Type mapType = new TypeToken<List<HomeSlideModel>>() {
        }.getType();
        List<HomeSlideModel> dataList = null;

        try {
            dataList = g.fromJson(Snippets.getSP(key), mapType);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        return dataList;
    }
}
