package com.obvitor.storeapp.model;

/**
 * A push message. linkType tells what compiledLink opens: 0 a product, 1, 3 and 4 a product list,
 * 2 a web page. It is read with fastjson, which fills it through the setters.
 */
public class NotificationModel {

    private String title;
    private String text;
    private String compiledLink;
    private int linkType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCompiledLink() {
        return compiledLink;
    }

    public void setCompiledLink(String compiledLink) {
        this.compiledLink = compiledLink;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }
}
