package com.obvitor.storeapp.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of a product's technical-spec tree. Headers have parentId "0" and rows point at their
 * header's id. propertyType "-1", "0" and "1" are text rows and "2" is a True/False row.
 */
public class TechSpecModel {

    private String id;
    private String parentId;
    private String property;
    private String propertyType;
    private String value;

    /**
     * Returns the items whose parentId equals parentId, in list order; none gives an empty list.
     */
    public static List<TechSpecModel> getSubItems(List<TechSpecModel> items, String parentId) {
        List<TechSpecModel> subItems = new ArrayList<>();
        for (TechSpecModel item : items) {
            if (parentId.equals(item.parentId)) {
                subItems.add(item);
            }
        }
        return subItems;
    }

    public String getId() {
        return id;
    }

    public String getProperty() {
        return property;
    }

    public String getPropertyType() {
        return propertyType;
    }

    public String getValue() {
        return value;
    }
}
