package com.melrovel.library.entity;

/**
 * A menu entry made of an image resource id and a string resource id.
 */
public class IconNameIntroduce {
    private int iconId;
    private int nameId;

    public IconNameIntroduce(int iconId, int nameId) {
        this.iconId = iconId;
        this.nameId = nameId;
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
}
