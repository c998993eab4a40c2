package com.obvitor.storeapp.model;

/**
 * A shop branch: its server url (host or full URL), API key and secret key, name, sub-domain and
 * an absolute image URL.
 */
public class BranchModel {

    private String name;
    private String subDomain;
    private String url;
    private String apiKey;
    private String secretKey;
    private String image;

    public String getName() {
        return name;
    }

    public String getSubDomain() {
        return subDomain;
    }

    public String getUrl() {
        return url;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getImage() {
        return image;
    }
}
