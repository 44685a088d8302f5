/*
 * Pairs a name with an int iconRes, which reads 0 until setIconRes runs.
 */
package com.melrotra.meiyi.entity.mall;

public class MallMenuInfo {
    private int iconRes;
    private String name;

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
