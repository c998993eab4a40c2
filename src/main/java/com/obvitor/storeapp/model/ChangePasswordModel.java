/*
 * Holds the four values of a password change. It has only setters and no getters, so each field
 * stays null until the caller sets it, and nothing here checks that the two passwords differ.
 */
package com.obvitor.storeapp.model;

/**
 * Request body of a password change; both passwords are sent encrypted.
 */
public class ChangePasswordModel {

    private String membershipId;
    private String userEmail;
    private String currentPassword;
    private String newPassword;

    public void setMembershipId(String membershipId) {
        this.membershipId = membershipId;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setCurrentPassword(String currentPassword) {
        this.currentPassword = currentPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
