package com.obvitor.storeapp.model;

/**
 * Request body asking to be told when product kid is available again; uid is the membership id.
 */
public class CallMeModel {

    private int kid;
    private String uid;

    public void setKid(int kid) {
        this.kid = kid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
