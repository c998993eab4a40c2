/*
 * Holds one product's listing data: prices, titles, link, timestamps and a list of colors, each
 * carrying sizes that in turn carry materials. Most string getters turn null into a default, ""
 * for text and "0" for prices, so display code gets a value without checking. The derived getters
 * walk colors, then sizes, then materials, and two of them keep one entry per distinct title.
 */
package com.obvitor.storeapp.model;

import java.util.ArrayList;
import java.util.List;

public class ProductListModel {

    public int id;
    public String title;
    public String price;
    public String prevPrice;
    public String thumbnail;
    public String englishTitle;
    public String desc;
    public String link;
    public Boolean showPrevPrice;
    public String updateDate;
    public String createDate;
    public String consumerPrice;
    public boolean callForPrice;
    public int modelId;
    public int modelQty;
    public int type;
    public boolean isSpecialOffer;
    /**
     * Package-private, unlike the other fields; getColorList may return null, while
     * getColorListSize maps null to 0.
     */
    List<ColorModel> colorList;
    public int availability;

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    /**
     * A null value reads as false instead of null.
     */
    public Boolean getShowPrevPrice() {
        return showPrevPrice == null ? false : showPrevPrice;
    }

    public void setShowPrevPrice(Boolean showPrevPrice) {
        this.showPrevPrice = showPrevPrice;
    }

    public int getAvailability() {
        return availability;
    }

    public void setAvailability(int availability) {
        this.availability = availability;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Prices are kept as strings; null yields "0", while an empty string is returned unchanged.
     */
    public String getPrice() {
        return price == null ? "0" : price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrevPrice() {
        return prevPrice == null ? "0" : prevPrice;
    }

    public void setPrevPrice(String prevPrice) {
        this.prevPrice = prevPrice;
    }

    /**
     * Spaces are encoded as %20 and written back, so the thumbnail field itself changes after the
     * first call.
     */
    public String getThumbnail() {
        if (thumbnail != null) {
            thumbnail = thumbnail.replace(" ", "%20");
        }

        return thumbnail;
    }

    public void setThumbnail(String tumbnail) {
        this.thumbnail = tumbnail;
    }

    public String getEnglishTitle() {
        return englishTitle == null ? "" : englishTitle;
    }

    public void setEnglishTitle(String englishTitle) {
        this.englishTitle = englishTitle;
    }

    public String getDesc() {
        return desc == null ? "" : desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLink() {
        return link == null ? "" : link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getConsumerPrice() {
        return consumerPrice == null ? "0" : consumerPrice;
    }

    public void setConsumerPrice(String consumerPrice) {
        this.consumerPrice = consumerPrice;
    }

    public boolean isCallForPrice() {
        return callForPrice;
    }

    public void setCallForPrice(boolean callForPrice) {
        this.callForPrice = callForPrice;
    }

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public int getModelQty() {
        return modelQty;
    }

    public void setModelQty(int modelQty) {
        this.modelQty = modelQty;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSpecialOffer() {
        return isSpecialOffer;
    }

    public void setSpecialOffer(boolean specialOffer) {
        isSpecialOffer = specialOffer;
    }

    public List<ColorModel> getColorList() {
        return colorList;
    }

    public int getColorListSize() {

        if (colorList != null)
            return colorList.size();
        else
            return 0;
    }

    public void setColorList(List<ColorModel> colorList) {
        this.colorList = colorList;
    }

    /**
     * Keeps the first size seen for each title, going through colors in order and skipping colors
     * whose size list is null; if color A has S, M and color B has M, L, the result is S and M
     * taken from A, then L from B. Each title check scans the result list built so far.
     */
    public List<SizeModel> getSizesAvailable() {

        List<SizeModel> temp = new ArrayList<>();
        if (this.getColorList() != null)
            for (ColorModel cl : this.getColorList()) {
                if (cl.getSize() == null)
                    continue;
                for (SizeModel mm : cl.getSize()) {
                    boolean isAdded = false;
                    for (SizeModel ss : temp) {
                        if (ss.getTitle().equals(mm.getTitle())) {
                            isAdded = true;
                            break;
                        }
                    }
                    if (!isAdded)
                        temp.add(mm);
                }
            }

        return temp;
    }

    /**
     * Built on getSizesAvailable, so only the materials of the first size kept for each title are
     * visited, and each material title is kept once, first seen wins; sizes M with cotton and silk
     * and L with silk give cotton, silk.
     */
    public List<MaterialModel> getMaterialsAvailable() {

        List<MaterialModel> temp = new ArrayList<>();
        if (this.getSizesAvailable() != null)
            for (SizeModel s : this.getSizesAvailable()) {
                if (s.getMaterials() == null)
                    continue;
                for (MaterialModel mm : s.getMaterials()) {
                    boolean isAdded = false;
                    for (MaterialModel ss : temp) {
                        if (ss.Gettitle().equals(mm.Gettitle())) {
                            isAdded = true;
                            break;
                        }
                    }
                    if (!isAdded)
                        temp.add(mm);
                }
            }

        return temp;
    }

    /**
     * Gathers the sizes of every color in color order, skipping colors with a null size list; a
     * size title repeated across colors appears once per color.
     */
    public List<SizeModel> getAllSizes() {

        List<SizeModel> temp = new ArrayList<>();
        if (this.getColorList() != null)
            for (ColorModel cl : this.getColorList()) {

                if (cl.getSize() == null)
                    continue;

                for (SizeModel sl : cl.getSize()) {
                    boolean isAdded = false;
                    for (SizeModel tmp : temp) {

                    }
                    if (!isAdded)
                        temp.add(sl);
                }
            }

        return temp;
    }

    /**
     * Leaves every field at its Java default; the getters cover the null strings.
     */
    public ProductListModel() {
    }

    /**
     * Stores each argument as given, nulls and the color list reference included; defaults come
     * only from the getters.
     */
    public ProductListModel(int id, String title, String price, String prevPrice, String thumbnail, String englishTitle, String desc, String link, Boolean showPrevPrice, String updateDate, String createDate, String consumerPrice, boolean callForPrice, int modelId, int modelQty, int type, boolean isSpecialOffer, List<ColorModel> colorList, int availability) {
        this.id = id;
        this.title = title;
        this.price = price;
        this.prevPrice = prevPrice;
        this.thumbnail = thumbnail;
        this.englishTitle = englishTitle;
        this.desc = desc;
        this.link = link;
        this.showPrevPrice = showPrevPrice;
        this.updateDate = updateDate;
        this.createDate = createDate;
        this.consumerPrice = consumerPrice;
        this.callForPrice = callForPrice;
        this.modelId = modelId;
        this.modelQty = modelQty;
        this.type = type;
        this.isSpecialOffer = isSpecialOffer;
        this.colorList = colorList;
        this.availability = availability;
    }
}
