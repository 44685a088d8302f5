/*
 * Wraps a response whose data is a single after-sales entry of the MallOrderAfterSalesInfo type
 * nested in MallOrderAfterSalesJson.
 */
package com.melrotra.meiyi.entity.mall.order;

import com.melrovel.library.entity.BaseJson;

public class MallOrderAfterSalesInfoJson extends BaseJson {
    private MallOrderAfterSalesJson.MallOrderAfterSalesInfo data;

    public MallOrderAfterSalesJson.MallOrderAfterSalesInfo getData() {
        return data;
    }

    public void setData(MallOrderAfterSalesJson.MallOrderAfterSalesInfo data) {
        this.data = data;
    }
}
