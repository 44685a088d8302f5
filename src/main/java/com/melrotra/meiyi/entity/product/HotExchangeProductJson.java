/*
 * Response wrapper for the hot-exchange product list: data holds one object whose records list
 * carries PointProductInfo items, the same item type that PointsMallProductJson uses.
 */
package com.melrotra.meiyi.entity.product;

import com.melrovel.library.entity.BaseJson;

import java.util.List;

public class HotExchangeProductJson extends BaseJson {

    private HotExchangeProductData data;

    public HotExchangeProductData getData() {
        return data;
    }

    public void setData(HotExchangeProductData data) {
        this.data = data;
    }

    public static class HotExchangeProductData {
        private List<PointProductInfo> records;

        public List<PointProductInfo> getRecords() {
            return records;
        }

        public void setRecords(List<PointProductInfo> records) {
            this.records = records;
        }
    }

}
