package com.obvitor.storeapp.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A news item of the home screen and the news list. A date of "0" means no date is shown.
 */
public class NewsListModel {

    private int newsId;
    private String title;
    private String image;
    private String date;
    private String link;

    /**
     * Reads the news list cached as JSON under key. An unset key gives an empty list and
     * invalid JSON gives null.
     */
    public static List<NewsListModel> getListFromSP(String key) {
        String json = Snippets.getSP(key);
        if (json.equals(Constants.FALSE))
            return new ArrayList<>();
        Gson g = new Gson();
        Type listType = new TypeToken<List<NewsListModel>>() {
        }.getType();
        List<NewsListModel> dataList = null;

        try {
            dataList = g.fromJson(json, listType);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return dataList;
    }

    public int getNewsId() {
        return newsId;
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
