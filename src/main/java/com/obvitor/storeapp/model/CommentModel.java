package com.obvitor.storeapp.model;

import java.util.List;

/**
 * A product review; objId is the product it is about, and subReviews are the replies to it.
 */
public class CommentModel {

    private String author;
    private String title;
    private String text;
    private String email;
    private int objId;
    private List<CommentModel> subReviews;

    public CommentModel(String author, String title, String text, String email, int objId) {
        this.author = author;
        this.title = title;
        this.text = text;
        this.email = email;
        this.objId = objId;
    }

    public String getAuthor() {
        return author;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public List<CommentModel> getSubReviews() {
        return subReviews;
    }
}
