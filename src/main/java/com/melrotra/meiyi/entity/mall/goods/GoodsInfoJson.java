/*
 * Wraps a response whose data payload is a single GoodsInfo object rather than a list.
 */
package com.melrotra.meiyi.entity.mall.goods;

import com.melrovel.library.entity.BaseJson;

public class GoodsInfoJson extends BaseJson {
    private GoodsInfo data;

    public GoodsInfo getData() {
        return data;
    }

    public void setData(GoodsInfo data) {
        this.data = data;
    }
}
