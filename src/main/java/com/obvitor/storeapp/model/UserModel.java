/*
 * A plain data holder for one account. The constructor fills the contact fields and the setters
 * fill the rest. No method checks or converts a value, so each getter returns exactly what was
 * stored, null strings and zero numbers included.
 */
package com.obvitor.storeapp.model;

/**
 * The signed-in user as the server sends it; it is also kept as JSON under USER_INFO. A credit
 * of -1 means the user has no credit account.
 */
public class UserModel {

    /**
     * Contact and sign-up fields, set only by the constructor; none has a setter, so changing one
     * means building a new instance.
     */
    private String fullName;
    private String email;
    private String password;
    private String address;
    private String postalCode;
    private String tell;
    private String mobile;
    private String introducer;
    /**
     * The constructor sets none of the fields from here on. Each stays null, 0, 0.0 or false until
     * its setter runs.
     */
    private String userId;
    private String membershipId;
    private String nationalId;
    private int credit;
    private int debt;
    /**
     * Province and city are each kept as an id and as a name, with independent setters, so keeping
     * each pair matching is up to the caller.
     */
    private int provinceId;
    private String provinceName;
    private int cityId;
    private String cityName;
    private double lat;
    private double lon;
    private boolean isEnable;

    /**
     * Takes the eight sign-up fields in declaration order. All of them are String, so swapping two
     * arguments, such as tell and mobile, still compiles and silently stores them in the wrong
     * fields.
     */
    public UserModel(String fullName, String email, String password, String address, String postalCode, String tell, String mobile, String introducer) {
        this.fullName = fullName;
        this.email = email;
        this.password = password;
        this.address = address;
        this.postalCode = postalCode;
        this.tell = tell;
        this.mobile = mobile;
        this.introducer = introducer;
    }

    public String getFullName() {
        return fullName;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getTell() {
        return tell;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMembershipId() {
        return membershipId;
    }

    public void setMembershipId(String membershipId) {
        this.membershipId = membershipId;
    }

    public String getNationalId() {
        return nationalId;
    }

    public void setNationalId(String nationalId) {
        this.nationalId = nationalId;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public int getDebt() {
        return debt;
    }

    public void setDebt(int debt) {
        this.debt = debt;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    /**
     * Getter for the isEnable field; its setter is setIsEnable, so the pair does not follow the
     * plain isX/setX naming.
     */
    public boolean isEnable() {
        return isEnable;
    }

    public void setIsEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }
}
