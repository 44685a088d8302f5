/*
 * Extends BaseJson with data, whose ShoppingCartCountData carries a single totalCount.
 */
package com.melrotra.meiyi.entity.mall.cart;

import com.melrovel.library.entity.BaseJson;

public class ShoppingCartCountJson extends BaseJson {
    private ShoppingCartCountData data;

    public ShoppingCartCountData getData() {
        return data;
    }

    public void setData(ShoppingCartCountData data) {
        this.data = data;
    }

    public static class ShoppingCartCountData {
        /**
         * totalCount is a String, so arithmetic or comparison on it needs parsing first, and it is
         * null until set.
         */
        private String totalCount;

        public String getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(String totalCount) {
            this.totalCount = totalCount;
        }
    }
}
