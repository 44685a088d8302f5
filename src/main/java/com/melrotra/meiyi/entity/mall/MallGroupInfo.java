/*
 * Groups GoodsInfo items under a title and subtitle, with an int type telling groups apart.
 */
package com.melrotra.meiyi.entity.mall;

import com.melrotra.meiyi.entity.mall.goods.GoodsInfo;

import java.util.List;

public class MallGroupInfo {
    /**
     * type is a primitive int, so a group whose type was never set reads as 0 rather than null.
     */
    private int type;
    private String title;
    private String subTitle;
    /**
     * list holds the group's goods and is null until setList runs.
     */
    private List<GoodsInfo> list;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public List<GoodsInfo> getList() {
        return list;
    }

    public void setList(List<GoodsInfo> list) {
        this.list = list;
    }
}
