/*
 * Carries a page of products: BaseJson's own content plus a data holder whose records list holds
 * ProductInfo items, read as getData().getRecords().
 */
package com.melrotra.meiyi.entity.product;

import com.melrovel.library.entity.BaseJson;

import java.util.List;

public class ProductJson extends BaseJson {
    private ProductData data;

    public ProductData getData() {
        return data;
    }

    public void setData(ProductData data) {
        this.data = data;
    }

    public static class ProductData {
        /**
         * Either this list or data itself stays null until set, so a read through
         * getData().getRecords() has to check both steps.
         */
        private List<ProductInfo> records;

        public List<ProductInfo> getRecords() {
            return records;
        }

        public void setRecords(List<ProductInfo> records) {
            this.records = records;
        }
    }
}
