package com.obvitor.storeapp.model;

/**
 * Request body registering this device for a member. It is written with fastjson, which reads the
 * getters, so only getter-backed values are sent.
 */
public class DeviceRegisterModel {

    private String membershipId;

    public DeviceRegisterModel(String membershipId) {
        this.membershipId = membershipId;
    }

    public String getMembershipId() {
        return membershipId;
    }
}
