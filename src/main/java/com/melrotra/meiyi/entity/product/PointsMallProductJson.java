/*
 * Response wrapper for the points-mall product list, shaped like HotExchangeProductJson: data
 * wraps a records list of PointProductInfo.
 */
package com.melrotra.meiyi.entity.product;

import com.melrovel.library.entity.BaseJson;

import java.util.List;

public class PointsMallProductJson extends BaseJson {
    private PointsMallProductData data;

    public PointsMallProductData getData() {
        return data;
    }

    public void setData(PointsMallProductData data) {
        this.data = data;
    }

    public static class PointsMallProductData {
        /**
         * Left null until set, so callers should check both data and records before iterating.
         */
        private List<PointProductInfo> records;

        public List<PointProductInfo> getRecords() {
            return records;
        }

        public void setRecords(List<PointProductInfo> records) {
            this.records = records;
        }
    }
}
