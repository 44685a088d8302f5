/*
 * Wraps a response whose data payload is a flat list of category entries, with no paging object in
 * between.
 */
package com.melrotra.meiyi.entity.mall.category;

import com.melrovel.library.entity.BaseJson;

import java.util.List;

public class GoodsCategoryJson extends BaseJson {

    private List<GoodsCategoryInfo> data;

    public List<GoodsCategoryInfo> getData() {
        return data;
    }

    public void setData(List<GoodsCategoryInfo> data) {
        this.data = data;
    }
}
