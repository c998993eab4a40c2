/*
 * Holds a set of app and shop settings as one mutable bean: strings for colors, links, versions
 * and texts, Boolean flags, and two int values. Callers fill it through setters and read it
 * through getters; nothing is validated or derived except in three getters that turn null into a
 * default, so every other getter returns whatever was last set, null included.
 */
package com.obvitor.storeapp.model;

public class SettingModel {

    private String template;

    private String hcolor;

    private String color1;

    private String color2;

    private String gradientColor1;

    private String gradientColor2;

    private String statusBarColor;

    private String spalshScreen;

    /**
     * The Boolean flags given an initial false here read as false until a setter stores something
     * else; since the setters take a Boolean, a caller can still store null.
     */
    private Boolean fastLogin = false;

    private Boolean showPreviusPrice = false;

    private String androidVersion;

    private String iosVersion;

    /**
     * Starts at 0 until set, and no range is checked.
     */
    private int listDisplayType;

    /**
     * Unlike the other flags, forceLogin has no initial value, so getForceLogin returns null until
     * a setter runs; unboxing that result into a boolean throws a NullPointerException.
     */
    private Boolean forceLogin;

    private String androidDownloadLink;

    private String iosDownloadlink;

    private Boolean addToQuickCart = false;

    private String callForPriceLink;

    private String appAddressRange;

    private Boolean showFreeShippingProgressBar = false;

    private Boolean isShopSuperMarket = false;

    private Boolean affiliatePlan = false;

    private String shopPhoneNumber;

    /**
     * Also starts at 0 and accepts any int, negative values included.
     */
    private int minOrderPrice;

    private String chatToken;

    /**
     * currency and language start as empty strings rather than null, but setCurrency and
     * setLanguage store null if given it.
     */
    private String currency="";

    private String language="";

    private Boolean isLtr=false;

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getHcolor() {
        return hcolor;
    }

    public void setHcolor(String hcolor) {
        this.hcolor = hcolor;
    }

    public String getColor1() {
        return color1;
    }

    public void setColor1(String color1) {
        this.color1 = color1;
    }

    public String getColor2() {
        return color2;
    }

    public void setColor2(String color2) {
        this.color2 = color2;
    }

    public String getGradientColor1() {
        return gradientColor1;
    }

    public void setGradientColor1(String gradientColor1) {
        this.gradientColor1 = gradientColor1;
    }

    public String getGradientColor2() {
        return gradientColor2;
    }

    public void setGradientColor2(String gradientColor2) {
        this.gradientColor2 = gradientColor2;
    }

    public String getStatusBarColor() {
        return statusBarColor;
    }

    public void setStatusBarColor(String statusBarColor) {
        this.statusBarColor = statusBarColor;
    }

    public String getSpalshScreen() {
        return spalshScreen;
    }

    public void setSpalshScreen(String spalshScreen) {
        this.spalshScreen = spalshScreen;
    }

    public Boolean getFastLogin() {
        return fastLogin;
    }

    public void setFastLogin(Boolean fastLogin) {
        this.fastLogin = fastLogin;
    }

    public Boolean getShowPreviusPrice() { return showPreviusPrice; }

    public void setShowPreviusPrice(Boolean showPreviusPrice) { this.showPreviusPrice = showPreviusPrice; }

    /**
     * Returns an empty string when nothing was set, so callers can compare or parse the version
     * text without a null check; getIosVersion has no such fallback.
     */
    public String getAndroidVersion() { return androidVersion ==null ?"" : androidVersion; }

    public void setAndroidVersion(String androidVersion) { this.androidVersion = androidVersion; }

    public String getIosVersion() { return iosVersion; }

    public void setIosVersion(String iosVersion) { this.iosVersion = iosVersion; }

    public int getListDisplayType() { return listDisplayType; }

    public void setListDisplayType(int listDisplayType) { this.listDisplayType = listDisplayType; }

    public Boolean getForceLogin() { return forceLogin; }

    public void setForceLogin(Boolean forceLogin) { this.forceLogin = forceLogin; }

    public String getAndroidDownloadLink() { return androidDownloadLink; }

    public void setAndroidDownloadLink(String androidDownloadLink) { this.androidDownloadLink = androidDownloadLink; }

    public String getIosDownloadlink() { return iosDownloadlink; }

    public void setIosDownloadlink(String iosDownloadlink) { this.iosDownloadlink = iosDownloadlink; }

    public Boolean getAddToQuickCart() { return addToQuickCart; }

    public void setAddToQuickCart(Boolean addToQuickCart) { this.addToQuickCart = addToQuickCart; }

    public Boolean getShowFreeShippingProgressBar() { return showFreeShippingProgressBar; }

    public void setShowFreeShippingProgressBar(Boolean showFreeShippingProgressBar) {this.showFreeShippingProgressBar = showFreeShippingProgressBar;}

    public String getCallForPriceLink() {
        return callForPriceLink;
    }

    public void setCallForPriceLink(String callForPriceLink) {
        this.callForPriceLink = callForPriceLink;
    }

    public String getAppAddressRange() {
        return appAddressRange;
    }

    public void setAppAddressRange(String appAddressRange) {
        this.appAddressRange = appAddressRange;
    }

    /**
     * Reads and writes the field isShopSuperMarket; by JavaBeans naming, the property these
     * accessors expose is shopSuperMarket, so a bean-based mapper matches that name rather than
     * the field's.
     */
    public Boolean getShopSuperMarket() {
        return isShopSuperMarket;
    }

    public void setShopSuperMarket(Boolean shopSuperMarket) {
        isShopSuperMarket = shopSuperMarket;
    }

    public Boolean getAffiliatePlan() {
        // A stored null reads as false, so this getter never returns null, unlike
        // getShowFreeShippingProgressBar and the other flag getters.
        return affiliatePlan ==null? false : affiliatePlan;
    }

    public void setAffiliatePlan(Boolean affiliatePlan) {
        this.affiliatePlan = affiliatePlan;
    }

    public int getMinOrderPrice() {
        return minOrderPrice;
    }

    public void setMinOrderPrice(int minOrderPrice) {
        this.minOrderPrice = minOrderPrice;
    }

    public String getShopPhoneNumber() {
        return shopPhoneNumber;
    }

    public void setShopPhoneNumber(String shopPhoneNumber) {
        this.shopPhoneNumber = shopPhoneNumber;
    }

    public String getChatToken() {
        // Null reads as an empty string, so callers always get a non-null token value.
        return chatToken ==null ? "": chatToken;
    }

    public void setChatToken(String chatToken) {
        this.chatToken = chatToken;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * As with getShopSuperMarket, the bean property is ltr while the field is isLtr; the getter
     * returns null only if null was set.
     */
    public Boolean getLtr() {
        return isLtr;
    }

    public void setLtr(Boolean ltr) {
        isLtr = ltr;
    }
}
