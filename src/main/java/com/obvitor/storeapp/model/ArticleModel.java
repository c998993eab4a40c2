package com.obvitor.storeapp.model;

/**
 * An article as the article list and detail replies send it; fullText is HTML and may hold a
 * "[gallery:NNNN]" tag.
 */
public class ArticleModel {

    private int documentId;
    private String title;
    private String image;
    private String link;
    private String shareLink;
    private String fullText;

    public int getDocumentId() {
        return documentId;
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

    public String getShareLink() {
        return shareLink;
    }

    public String getFullText() {
        return fullText;
    }

    public void setFullText(String fullText) {
        this.fullText = fullText;
    }
}
