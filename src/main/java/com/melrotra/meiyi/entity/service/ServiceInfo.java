/*
 * List item for a service menu, carrying an icon id, a name id, a view type and a tips flag;
 * getItemType is the MultiItemEntity hook that a multi-type adapter reads to choose each row's
 * layout.
 */
package com.melrotra.meiyi.entity.service;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 作用：服务列表子项
 */

public class ServiceInfo implements MultiItemEntity {
    /**
     * The two view types defined here; neither the constructors nor setItemType check that
     * itemType is one of them.
     */
    public static final int ITEM_TYPE_TITLE = 1;
    public static final int ITEM_TYPE_COMMON = 2;
    private int iconId; // 图标id
    private int nameId; // 名称id
    private int itemType = ITEM_TYPE_COMMON; // item类型
    private boolean showTips; // 是否显示tips

    /**
     * Defaults to ITEM_TYPE_COMMON with showTips false, so a plain row needs only its two ids.
     */
    public ServiceInfo(int iconId, int nameId) {
        this.iconId = iconId;
        this.nameId = nameId;
    }

    public ServiceInfo(int iconId, int nameId, int itemType) {
        this.iconId = iconId;
        this.nameId = nameId;
        this.itemType = itemType;
    }

    public ServiceInfo(int iconId, int nameId, int itemType, boolean showTips) {
        this.iconId = iconId;
        this.nameId = nameId;
        this.itemType = itemType;
        this.showTips = showTips;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public int getNameId() {
        return nameId;
    }

    public void setNameId(int nameId) {
        this.nameId = nameId;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isShowTips() {
        return showTips;
    }

    public void setShowTips(boolean showTips) {
        this.showTips = showTips;
    }
}
