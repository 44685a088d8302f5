/*
 * Records the choice within one spec group. The constructor fixes specKey and specName, which have
 * no setters. The chosen value's id and name, along with position and index, can change
 * afterwards.
 */
package com.melrotra.meiyi.entity.mall.goods;

import java.io.Serializable;

/**
 * The choice made in one spec group: the group (specKey, specName) and the chosen value id and
 * name, empty while nothing is chosen.
 */
public class SkuChooseSpec implements Serializable {
    private String specKey;
    private String specName;
    private String attributeValue;
    private String attributeName;
    /**
     * position and index are plain ints stored as given, with no range check.
     */
    private int position;
    private int index;

    public SkuChooseSpec(String specKey, String specName, String attributeValue, String attributeName,
                         int position, int index) {
        this.specKey = specKey;
        this.specName = specName;
        this.attributeValue = attributeValue;
        this.attributeName = attributeName;
        this.position = position;
        this.index = index;
    }

    public String getSpecKey() {
        return specKey;
    }

    public String getSpecName() {
        return specName;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    /**
     * attributeValue and attributeName have separate setters, so changing or clearing a choice
     * must set both to keep them matched.
     */
    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
