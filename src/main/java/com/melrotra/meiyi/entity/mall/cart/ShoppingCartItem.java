/*
 * Cart row model for a multi-type list. It extends the cart goods entry with a shop name, its own
 * shop id, two temporary flags and an item type that starts as a goods row. Unlike the mall
 * models, getItemType returns the stored value unchanged, without mapping unknown kinds to a
 * fallback.
 */
package com.melrotra.meiyi.entity.mall.cart;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ShoppingCartItem extends ShoppingCartJson.ShoppingCartGoods implements MultiItemEntity {
    public static final int ITEM_TYPE_SHOP=1;
    public static final int ITEM_TYPE_GOODS=2;
    private int itemType=ITEM_TYPE_GOODS;

    private String shopName;
    private String shopId;
    /**
     * Both flags start as false and are changed only through their setters.
     */
    private boolean tempEnabled;
    private boolean tempChecked;

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    /**
     * These overrides read and write this class's own shopId field, so calls through them never
     * reach the parent's copy of the shop id.
     */
    @Override
    public String getShopId() {
        return shopId;
    }

    @Override
    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public boolean isTempEnabled() {
        return tempEnabled;
    }

    public void setTempEnabled(boolean tempEnabled) {
        this.tempEnabled = tempEnabled;
    }

    public boolean isTempChecked() {
        return tempChecked;
    }

    public void setTempChecked(boolean tempChecked) {
        this.tempChecked = tempChecked;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
