/*
 * Holds a goods category that can nest child categories of the same type, and doubles as a row of
 * a multi-type list through MultiItemEntity. itemType starts at 2, so every instance is a category
 * row until setItemType changes it.
 */
package com.melrotra.meiyi.entity.mall.category;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * A goods category with its sub categories. On the category screen a title row has item type 1
 * and a category row type 2.
 */
public class GoodsCategoryInfo implements MultiItemEntity, Serializable {
    private String id;
    private String title;
    private String icon;
    /**
     * children reuses this class, so a category tree can nest to any depth; it is null until set.
     */
    private List<GoodsCategoryInfo> children;
    private int itemType = 2;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<GoodsCategoryInfo> getChildren() {
        return children;
    }

    public void setChildren(List<GoodsCategoryInfo> children) {
        this.children = children;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
