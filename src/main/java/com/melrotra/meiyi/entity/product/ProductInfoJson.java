/*
 * Response wrapper whose data field holds one ProductInfo, read and written through getData and
 * setData.
 */
package com.melrotra.meiyi.entity.product;

import com.melrovel.library.entity.BaseJson;

public class ProductInfoJson extends BaseJson {

    private ProductInfo data;

    public ProductInfo getData() {
        return data;
    }

    public void setData(ProductInfo data) {
        this.data = data;
    }
}
