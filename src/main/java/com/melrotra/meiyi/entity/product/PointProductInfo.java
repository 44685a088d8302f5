/*
 * Serves both as a points product's data and as a row of a multi-type list from the
 * BaseRecyclerViewAdapterHelper library, which calls getItemType to pick each row's layout. No
 * data field sets tempType, so it starts at 0 and getItemType returns 0 until setTempType is
 * called. clone gives a field-by-field copy, so one product can be reused for rows of different
 * types.
 */
package com.melrotra.meiyi.entity.product;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A points product. In the points mall list tempType is the row type (1 title, 2 and 3 product
 * rows) and tempTitle a title row's text.
 */
public class PointProductInfo implements MultiItemEntity, Cloneable {
    private String id;
    private String name;
    private String mainPicture;
    private String integral;
    private String price;
    private String tempTitle;
    private int tempType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMainPicture() {
        return mainPicture;
    }

    public void setMainPicture(String mainPicture) {
        this.mainPicture = mainPicture;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTempTitle() {
        return tempTitle;
    }

    public void setTempTitle(String tempTitle) {
        this.tempTitle = tempTitle;
    }

    public void setTempType(int tempType) {
        this.tempType = tempType;
    }

    @Override
    public int getItemType() {
        return tempType;
    }

    /**
     * Object.clone copies every field, and all are strings or an int, so changing the copy's
     * tempType or tempTitle leaves the original unchanged. The class implements Cloneable, so the
     * exception cannot occur.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
