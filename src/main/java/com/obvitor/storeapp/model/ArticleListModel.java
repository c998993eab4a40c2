package com.obvitor.storeapp.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * An article card of the home screen. A date of "0" means no date is shown.
 */
public class ArticleListModel {

    private int documentId;
    private String title;
    private String image;
    private String date;
    private String link;

    /**
     * Reads the article list cached as JSON under key. An unset key gives an empty list and
     * invalid JSON gives null.
     */
    public static List<ArticleListModel> getArticlesFromSP(String key) {
        String json = Snippets.getSP(key);
        if (json.equals(Constants.FALSE))
            return new ArrayList<>();
        Gson g = new Gson();
        Type listType = new TypeToken<List<ArticleListModel>>() {
        }.getType();
        List<ArticleListModel> dataList = null;

        try {
            dataList = g.fromJson(json, listType);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return dataList;
    }

    public int getDocumentId() {
        return documentId;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getDate() {
        return date;
    }

    public String getLink() {
        return link;
    }
}
