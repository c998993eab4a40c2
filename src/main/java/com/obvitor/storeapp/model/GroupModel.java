/*
 * Describes a product group and offers static lookups over all groups stored as one JSON array in
 * shared preferences under Constants.SP_GROUPS. Each lookup parses the whole stored string with
 * fastjson on every call and then scans the list by id or parent id. A parse exception is printed
 * and turned into a fallback result that differs per method. The image getters encode spaces and
 * write the result back into the image field.
 */
package com.obvitor.storeapp.model;

import com.alibaba.fastjson.JSON;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;

import java.util.ArrayList;
import java.util.List;

public class GroupModel {


    String desc;
    String image;
    String link;
    String title;
    String tumbnail;
    boolean hasSlider;
    int id;
    int kalaCount;
    int parentId;
    List<TagModel> tags;

    public boolean isHasSlider() {
        return hasSlider;
    }

    public void setHasSlider(boolean hasSlider) {
        this.hasSlider = hasSlider;
    }

    /**
     * Returns the first group whose id matches, or null when none matches or parsing throws; with
     * stored ids 4, 7, 7 and groupId 7, the entry at index 1 is returned.
     */
    public static GroupModel findGroupById(int groupId) {
        GroupModel group = null;
        List<GroupModel> tempModelList = null;
        try {
            tempModelList = JSON.parseArray(Snippets.getSP(Constants.SP_GROUPS), GroupModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            return group;
        }


        for (GroupModel g : tempModelList) {
            if (g.getId() == groupId) {
                group = g;
                break;
            }
        }

        return group;
    }

    /**
     * Collects every group with the given parent id, in stored order; no match gives an empty list
     * but a parse failure gives null, so callers must handle both.
     */
    public static List<GroupModel> getGroupListByParentId(int parentId) {


        List<GroupModel> tempModelList = new ArrayList<>();
        List<GroupModel> allGroups;

        try {
            allGroups = JSON.parseArray(Snippets.getSP(Constants.SP_GROUPS), GroupModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        for (GroupModel g : allGroups) {
            if (g.getParentId() == parentId) {
                tempModelList.add(g);
            }
        }


        return tempModelList;
    }

    /**
     * True when any stored group names groupsId as its parent; the loop keeps scanning after a
     * hit, and a parse failure reads as false.
     */
    public static boolean groupHasSubgroup(int groupsId) {
        boolean hasSubGroup = false;
        List<GroupModel> tempModelList;
        try {
            tempModelList = JSON.parseArray(Snippets.getSP(Constants.SP_GROUPS), GroupModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        for (GroupModel g : tempModelList) {
            if (g.getParentId() == groupsId) {
                hasSubGroup = true;
            }
        }


        return hasSubGroup;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Spaces become %20 and the result is stored back, so repeat calls return the same value; an
     * image of "a b.png" yields Constants.WEB_SERVER + "a%20b.png".
     */
    public String getImage() {
        if (image != null) {
            image = image.replace(" ", "%20");
        }
        return Constants.WEB_SERVER + image;
    }

    /**
     * Same in-place encoding as getImage, but without the server prefix.
     */
    public String GroupImage() {
        if (image != null) {
            image = image.replace(" ", "%20");
        }
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getKalaCount() {
        return kalaCount;
    }

    public void setKalaCount(int kalaCount) {
        this.kalaCount = kalaCount;
    }

    public String getTumbnail() {
        return tumbnail;
    }

    public void setTumbnail(String tumbnail) {
        this.tumbnail = tumbnail;
    }

    public List<TagModel> getTags() {
        return tags;
    }

    public void setTags(List<TagModel> tags) {
        this.tags = tags;
    }
}
