package com.obvitor.storeapp.model;

/**
 * Request body of the quick registration; username is the e-mail address or the phone number.
 */
public class FastUserModel {

    private String name;
    private String username;
    private String password;
    private String address;
    private String introducer;

    public void setName(String name) {
        this.name = name;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setIntroducer(String introducer) {
        this.introducer = introducer;
    }
}
