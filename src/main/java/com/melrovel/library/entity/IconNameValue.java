package com.melrovel.library.entity;

/**
 * A grid entry: image resource id, string resource id and a value text shown beside them (null
 * until one is given).
 */
public class IconNameValue {
    private int iconId;
    private int nameId;
    private String value;

    public IconNameValue(int iconId, int nameId) {
        this.iconId = iconId;
        this.nameId = nameId;
    }

    public int getIconId() {
        return iconId;
    }

    public int getNameId() {
        return nameId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
