package com.obvitor.storeapp.model;

import java.util.List;

/**
 * A product row of the spec-table lists. kAvailability "0" is in stock and "1" is out of stock; a
 * kGroup of -1 marks a group header row that carries only the group name in kName.
 */
public class ProductListWithTechSpecModel {

    private int kId;
    private String kName;
    private String kEName;
    private String kPrice;
    private String kAvailability;
    private boolean kCallForPrice;
    private String kAksAdd;
    private String kMoreDesc;
    private String kUpdateDate;
    private int kGroup;
    private String consumerPrice;
    private List<Info> listInfo;

    public int getkId() {
        return kId;
    }

    public String getkName() {
        return kName;
    }

    public void setkName(String kName) {
        this.kName = kName;
    }

    public String getkEName() {
        return kEName;
    }

    public String getkPrice() {
        return kPrice;
    }

    public String getkAvailability() {
        return kAvailability;
    }

    public boolean iskCallForPrice() {
        return kCallForPrice;
    }

    public String getkAksAdd() {
        return kAksAdd;
    }

    public String getkMoreDesc() {
        return kMoreDesc;
    }

    public String getkUpdateDate() {
        return kUpdateDate;
    }

    public int getkGroup() {
        return kGroup;
    }

    public void setkGroup(int kGroup) {
        this.kGroup = kGroup;
    }

    public String getConsumerPrice() {
        return consumerPrice;
    }

    public List<Info> getListInfo() {
        return listInfo;
    }

    /**
     * One named spec value of the product, for example its dimensions.
     */
    public static class Info {

        private String infoName;
        private String infoValue;

        public String getInfoName() {
            return infoName;
        }

        public String getInfoValue() {
            return infoValue;
        }
    }
}
