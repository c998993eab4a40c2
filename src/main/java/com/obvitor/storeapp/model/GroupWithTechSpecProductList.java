package com.obvitor.storeapp.model;

import java.util.List;

/**
 * A product group with the spec-table rows of its products.
 */
public class GroupWithTechSpecProductList {

    private String gName;
    private List<ProductListWithTechSpecModel> listKala;

    public String getgName() {
        return gName;
    }

    public List<ProductListWithTechSpecModel> getListKala() {
        return listKala;
    }
}
